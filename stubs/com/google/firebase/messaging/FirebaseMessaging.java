// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package com.google.firebase.messaging;

import com.google.firebase.a_2;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    // Every topic subscribed through any instance, in order.
    public static final List<String> subscribedTopics = new ArrayList<>();

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Topics h = new Topics();

    public static FirebaseMessaging getInstance(a_2 app) {
        return INSTANCE;
    }

    public static class Topics {
        // Records the topic and hands back a task that has already succeeded.
        public a6.h_2<Void> m(m7.p_2 operation) {
            synchronized (subscribedTopics) {
                subscribedTopics.add(operation.topic);
            }
            return new a6.h_2<>();
        }
    }
}
