// Stand-in for Firebase Auth's com.google.firebase.auth.GetTokenResult (Firebase Auth is a host
// service).
package com.google.firebase.auth;

public class GetTokenResult {
    private String token;

    public String getToken() {
        return token;
    }
}
