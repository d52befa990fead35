/* Stand-in for Firebase's FirebaseMessaging (a messaging service, not rebuilt): takes the topics the app subscribes to; nothing is sent to a topic, so it keeps none. */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
