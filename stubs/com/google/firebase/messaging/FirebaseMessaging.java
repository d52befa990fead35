/* Stand-in for Firebase's FirebaseMessaging (a messaging service, not rebuilt): keeps the topics the app subscribes to. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
    }

    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(mTopics);
    }
}
