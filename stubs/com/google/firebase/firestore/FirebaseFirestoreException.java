package com.google.firebase.firestore;

/** Stand-in for a failed Firestore call (see FirebaseFirestore). */
public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
