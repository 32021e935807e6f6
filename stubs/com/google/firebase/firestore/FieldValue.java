package com.google.firebase.firestore;

/** Stand-in for Firestore's special field values (see FirebaseFirestore). */
public final class FieldValue {

    static final FieldValue DELETE = new FieldValue();
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /** Drops the field. */
    public static FieldValue delete() {
        return DELETE;
    }

    /** Stores the time of the write. */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
