/*
 * Stand-in for the service side of Firebase Cloud Messaging (com.google.firebase:firebase-messaging),
 * which no package registry here serves: only what the application uses, written from its callers.
 * There is no push service on this machine: a message reaches the service as Android delivers it,
 * an intent of the action com.google.firebase.MESSAGING_EVENT whose extras are the message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Hands the message the intent carries to onMessageReceived.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
