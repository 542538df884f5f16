// Stand-in for Firebase messaging (no push service here): the topic subscription is recorded.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void rather than the SDK's Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
