// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (Firebase Auth is a host service).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
