/*
 * Holds global debug switches and two helpers. showLog writes a tagged message to Timber and
 * stores it in the database twice, once under its own tag and once under the catch-all
 * PULSATE_FULL tag. showNotification posts a high-priority notification built from a title and a
 * message.
 */
package com.obvora.internal.debug;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvora.R;
import com.obvora.internal.Pulsate;

import timber.log.Timber;

public class PulsateDebugLogs {

    /**
     * Public mutable switches that stay false until something assigns them; none of them is read
     * inside this class.
     */
    public static boolean TEST_MODE;

    public static boolean MULTI_LOGIN_MODE;

    public static boolean LOG_PULSATE_MANAGER;
    public static boolean LOG_PULSATE_MANAGER_LOW;

    public static boolean LOG_PULSATE_FCM;
    public static boolean LOG_PULSATE_JOB_MANAGER;
    public static boolean LOG_BEACON_MANAGER;

    public static boolean LOG_LOCATION_MANAGER;
    public static boolean LOG_BEACON_EVENTS;
    public static boolean LOG_ACTIVITY_LIFE;

    public static boolean LOG_GEOFENCE_MANAGER;
    public static boolean LOG_GEOFENCE_EVENTS;

    public static boolean LOG_ROOM;
    public static boolean LOG_ROOM_MIGRATION;

    public static boolean LOG_SESSION_MANAGER;
    public static boolean LOG_INBOX_MANAGER;
    public static boolean LOG_IN_APP_MANAGER;

    public static boolean LOG_NETWORK;

    public static void checkLogSettings() {
    }

    /**
     * Does nothing when debugEnabled is false; otherwise logs at error level with the tag string
     * as a prefix, so tag PULSATE_FCM and message "x" print "PULSATE_FCM x".
     */
    public static void showLog(boolean debugEnabled, final PulsateLogTag pulsateLogTag, final String message) {
        if (debugEnabled) {
            Timber.e(pulsateLogTag.mTag + " " + message);
            // Insert log to Database
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(pulsateLogTag.mTag, message);
            // The second insert also files every message under PULSATE_FULL, so the PULSATE_FULL
            // upload holds all enabled messages; a message already tagged PULSATE_FULL is stored
            // twice.
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(PulsateLogTag.PULSATE_FULL.mTag, message);
        }
    }

    public static void showNotification(String title, String message) {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        int smallIconRes = R.drawable.ic_notification;
        // The large icon is decoded from resources on every call, because nothing is cached
        // between notifications.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large);

        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), 0);
        String channelId = context.getString(R.string.pulsate_notification_channel_id);

        // The vibration pattern waits 1000 ms and then vibrates for 1000 ms; BigTextStyle lets a
        // long message expand past the single content line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pi)
                .setSmallIcon(smallIconRes)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        String notificationTag = "PULSATE";
        // The id hashes the title, the message and the current millisecond, so repeated calls
        // normally get distinct ids and each one posts a new notification instead of replacing the
        // last one under the shared "PULSATE" tag.
        notificationManagerCompat.notify(notificationTag, (title + message + System.currentTimeMillis()).hashCode(), builder.build());
    }

}
