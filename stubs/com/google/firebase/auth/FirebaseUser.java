package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandIn;

import java.util.concurrent.Callable;

/** Stand-in for a Firebase Authentication account (see FirebaseAuth). */
public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private String displayName;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(final UserProfileChangeRequest request) {
        return StandIn.later(new Callable<Void>() {
            @Override
            public Void call() {
                displayName = request.displayName;
                return null;
            }
        });
    }

    /** Removes the account, then signs it out. */
    public Task<Void> delete() {
        // This never fails, unlike Firebase, which can refuse the deletion with a
        // FirebaseAuthRecentLoginRequiredException when the sign-in is not recent.
        return StandIn.later(new Callable<Void>() {
            @Override
            public Void call() {
                auth.accounts.remove(email);
                if (auth.currentUser == FirebaseUser.this) {
                    auth.signOut();
                }
                return null;
            }
        });
    }
}
