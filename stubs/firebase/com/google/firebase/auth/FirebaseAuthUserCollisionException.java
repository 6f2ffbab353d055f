// Stand-in for Firebase Authentication's taken-e-mail failure (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
