package com.google.firebase.database;

/** Stand-in for a Realtime Database failure (see FirebaseDatabase); nothing here fails. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
