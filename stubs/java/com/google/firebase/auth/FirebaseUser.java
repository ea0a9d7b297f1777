// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (Firebase Auth is a host
// service). Sign-in always fails here, so none is ever made.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getPhoneNumber();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
