/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no package
 * registry here serves: only the members the application calls, written from its callers. There
 * is no push service on this machine, so subscribing to a topic has nothing to reach.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
