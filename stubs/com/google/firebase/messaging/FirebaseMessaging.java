// Stand-in for Firebase Cloud Messaging, whose support-library-era versions are not available here
// (no push server): keeps the topics the app subscribes to.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic locally; Firebase sends the subscription to its servers.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }
}
