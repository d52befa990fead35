/* Stand-in for Firebase's FirebaseMessagingService (a messaging service, not rebuilt): a plain Service whose onMessageReceived a test or run calls with a message. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
