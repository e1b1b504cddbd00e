package com.galvira.base.support.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galvira.base.R;
import com.galvira.base.support.config.GalviraApplicationSettings;

import java.util.Date;

/**
 * Helpers for the application's system notifications.
 */
public class NotificationUtils {

    private static final String NOTIFICATION_CHANNEL_ID = "com.galvira.base.notifications";

    /**
     * Creates the channel the notifications are posted on (Android 8 and later need one) and stores
     * its creation date, which the splash screen reads so that this runs once.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_NOTICATION_CHANNEL_CREATION_DATE, new Date());
    }

    /**
     * Removes the application's notifications from the status bar.
     */
    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
