// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    // Every topic subscribed through any instance, in order.
    public static final List<String> subscribedTopics = new ArrayList<>();

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    // Records the topic and hands back a task that has already succeeded.
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (subscribedTopics) {
            subscribedTopics.add(topic);
        }
        return new Task<>();
    }
}
