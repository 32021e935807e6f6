package com.firebase.ui.auth;

import android.content.Intent;

/** Stand-in for FirebaseUI's sign-in result (see AuthUI): null where the screen returned no data. */
public class IdpResponse {

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : new IdpResponse();
    }
}
