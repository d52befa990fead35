/* Stand-in for Google sign-in's options (sign-in service, not rebuilt). */
package com.google.android.gms.auth.api.signin;

/**
 * Its builder keeps nothing: requestEmail and the options passed in are ignored, unlike Google's
 * builder, which asks for the email.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
