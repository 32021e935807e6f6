package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's result of a sign-in (see FirebaseAuth). */
public final class AuthResult {

    AuthResult() {
    }
}
