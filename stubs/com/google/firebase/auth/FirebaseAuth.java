/*
 * Accounts and the signed-in user are held only in this process's memory, so both are gone when
 * the app restarts, whereas Firebase keeps the signed-in user between launches.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase Authentication, a sign-in service not served here: email accounts kept in
 * memory on this device. Each answer comes later on the main thread as a Task.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        return StandIn.later(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws Exception {
                if (accounts.containsKey(email)) {
                    // A plain Exception is thrown here, where Firebase gives a
                    // FirebaseAuthUserCollisionException, and the email's format is never checked,
                    // unlike Firebase, which rejects a badly formatted address.
                    throw new Exception("The email address is already in use by another account.");
                }
                if (password.length() < 6) {
                    throw new Exception("The password must be 6 characters long or more.");
                }
                FirebaseUser user = new FirebaseUser(FirebaseAuth.this,
                        UUID.randomUUID().toString().replace("-", ""), email);
                accounts.put(email, user);
                passwords.put(email, password);
                currentUser = user;
                return new AuthResult();
            }
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        return StandIn.later(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws Exception {
                if (!accounts.containsKey(email)) {
                    throw new Exception("There is no user record corresponding to this email.");
                }
                if (!passwords.get(email).equals(password)) {
                    throw new Exception("The password is invalid.");
                }
                currentUser = accounts.get(email);
                return new AuthResult();
            }
        });
    }
}
