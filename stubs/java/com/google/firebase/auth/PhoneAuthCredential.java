// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthCredential (Firebase Auth is a host
// service).
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
