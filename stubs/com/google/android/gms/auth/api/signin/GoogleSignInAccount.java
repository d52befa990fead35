/* Stand-in for Google sign-in's account (sign-in service, not rebuilt). */
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only the id, email and given and family names, unlike Google's account, which also carries
 * a display name, photo and tokens.
 */
public class GoogleSignInAccount {
    private final String mId, mEmail, mGivenName, mFamilyName;

    GoogleSignInAccount(String id, String email, String givenName, String familyName) {
        mId = id;
        mEmail = email;
        mGivenName = givenName;
        mFamilyName = familyName;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }
}
