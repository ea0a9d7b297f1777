// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (Firebase Auth is a host
// service): sign-in fails, sign-out does nothing.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Firebase Auth is not available"));
    }

    public void signOut() {
    }
}
