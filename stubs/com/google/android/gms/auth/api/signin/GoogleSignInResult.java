/* Stand-in for Google sign-in's result (sign-in service, not rebuilt). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;

    GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
