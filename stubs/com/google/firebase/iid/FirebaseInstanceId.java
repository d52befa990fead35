/* Stand-in for Firebase's FirebaseInstanceId (a messaging service, not rebuilt): the app's registration token, made here on first use or set by a test or run (setToken). */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String sToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Sets the token handed out next; null makes a new one on the next getToken. */
    public static synchronized void setToken(String token) {
        sToken = token;
    }

    /**
     * Never null here; Firebase returns null until a token has been made.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (sToken == null) {
                sToken = UUID.randomUUID().toString().replace("-", "");
            }
            return sToken;
        }
    }
}
