/*
 * Builds the Intent from the recorded terms URL and logo alone; setAvailableProviders drops its
 * list, unlike FirebaseUI, where the providers decide which sign-in options appear.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.StandIn;

import java.util.List;

/**
 * Stand-in for FirebaseUI's sign-in flow, not served here: its Intent opens AuthUIActivity, a
 * plain email and password screen working through the FirebaseAuth stand-in, whatever the
 * providers asked for.
 */
public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private IdpConfig() {
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {
        private String tosUrl;
        private int logo;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public SignInIntentBuilder setTosUrl(String tosUrl) {
            this.tosUrl = tosUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Intent build() {
            return new Intent(StandIn.context(), AuthUIActivity.class)
                    .putExtra(AuthUIActivity.EXTRA_TOS_URL, tosUrl)
                    .putExtra(AuthUIActivity.EXTRA_LOGO, logo);
        }
    }
}
