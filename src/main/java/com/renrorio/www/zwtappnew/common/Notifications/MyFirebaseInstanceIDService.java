/*
 * Saves the device's refreshed Firebase registration token into the app's shared preferences each
 * time Firebase reports a new token, so other code can read it later.
 */
package com.renrorio.www.zwtappnew.common.Notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    ZWTSharedPreferences sharedPreferences;
    @Override
    public void onTokenRefresh() {
        sharedPreferences= ZWTSharedPreferences.getInstance(this);
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences.setRegistrationId(refreshedToken);
    }
}
