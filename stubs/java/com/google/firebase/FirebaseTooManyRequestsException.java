// Stand-in for Firebase's com.google.firebase.FirebaseTooManyRequestsException (Firebase is a host
// service).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
