package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Authentication's profile change (see FirebaseAuth). */
public class UserProfileChangeRequest {

    final String displayName;

    private UserProfileChangeRequest(Builder builder) {
        displayName = builder.displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        /** The photo is not kept: nothing in the app reads an account's photo back. */
        public Builder setPhotoUri(Uri photoUri) {
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
