package com.google.firebase.firestore;

/** Stand-in for a Firestore collection (see FirebaseFirestore). */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(firestore, path, documentId);
    }
}
