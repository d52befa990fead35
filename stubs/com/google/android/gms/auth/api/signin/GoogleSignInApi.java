/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt). The sign-in screen is the
 * account picker's: the intent it hands out names it, and its answer comes back as the
 * activity result, whose extras carry the account (id, email, given_name, family_name).
 * No answer, or one without an email, is a failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("email"), data.getStringExtra("given_name"),
                data.getStringExtra("family_name")));
    }
}
