/* Stand-in for Firebase's FirebaseInstanceIdService (a messaging service, not rebuilt): a plain Service whose onTokenRefresh a test or run calls when the token changes. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
