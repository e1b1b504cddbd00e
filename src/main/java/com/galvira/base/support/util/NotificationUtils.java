package com.galvira.base.support.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galvira.base.R;
import com.galvira.base.support.config.GalviraApplicationSettings;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Helpers for the application's system notifications.
 */
public class NotificationUtils {

    /**
     * Posting uses this same id, so the channel and the notifications must keep it alike.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.galvira.base.notifications";

    /**
     * One id for every message, so a newer one takes the place of the one shown.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Creates the channel the notifications are posted on (Android 8 and later need one) and stores
     * its creation date, which the splash screen reads so that this runs once.
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist from Android 8; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Stored on every version, so the splash screen's check passes on older ones too.
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_NOTICATION_CHANNEL_CREATION_DATE, new Date());
    }

    /**
     * Removes the application's notifications from the status bar.
     */
    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * True unless a process in the foreground runs this application.
     */
    public static boolean isAppIsInBackground(Context context) {
        // A null list is treated as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not foreground process is
                // reported as background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a notification dated by the time stamp (milliseconds, as text) that opens the result
     * intent when tapped, and goes away then.
     */
    public static void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent resultIntent) {
        // FLAG_CANCEL_CURRENT replaces the earlier pending intent with request code 0, so a tap
        // opens the latest result intent; FLAG_IMMUTABLE stops whoever fires it from changing it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The time stamp must be plain digits, such as "1700000000000"; null or other text makes
        // parseLong throw.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(Long.parseLong(timeStamp))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
