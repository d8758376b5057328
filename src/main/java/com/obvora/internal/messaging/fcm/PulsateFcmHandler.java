/*
 * Entry points for the app's own Firebase messaging code. onMessageReceived decides ownership from
 * the data at once and returns, while the notification is built later, after the current user's
 * row has been read; onNewToken forwards the token to the data manager's settings update.
 */
package com.obvora.internal.messaging.fcm;

import android.app.Application;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Push messages and push tokens handed over by the app. A message is the SDK's when its data has a
 * "campaign_guid"; it is shown on the SDK's channel (title "title", text "alert") and opens the call
 * to action ("destination", "destination_type") when tapped. Nothing is posted while the user has
 * push switched off.
 */
public class PulsateFcmHandler {
    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String guid = data.get("campaign_guid");
        // false hands the message back so the app can show it itself.
        if (guid == null) {
            return false;
        }
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "onMessageReceived " + data);
        Application application = Pulsate.mPulsateDaggerComponent.application();
        // The true below is returned before this callback runs, so it means claimed, not shown; a
        // read error or push switched off drops the message without notice.
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateCurrentUserData().subscribe((userData, error) -> {
            if (userData == null || !userData.isPushEnabled) {
                return;
            }
            // The guid's hash is both the notification id and an argument to the intent helper;
            // the same id makes a later push for the campaign replace the earlier notification,
            // e.g. two pushes leave one, with the newer text.
            int id = guid.hashCode();
            PendingIntent contentIntent = PulsateUtils.createCallToActionPendingIntent(
                    PulsateCallToActionActivity.CTAOrigin.PUSH_NOTIFICATION, guid, "0",
                    data.get("destination"), data.get("destination_type"), new ArrayList<>(), id,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(application, application.getString(R.string.pulsate_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(data.get("title"))
                    .setContentText(data.get("alert"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("alert")))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            NotificationManagerCompat.from(application).notify(id, builder.build());
        });
        return true;
    }

    public static void onNewToken(String token) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "onNewToken");
        // A failed update is only printed; the token is not retried here.
        Pulsate.mPulsateDaggerComponent.dataManager().updateSettings("UPDATE_FCM_TOKEN", token)
                .subscribe(() -> { }, Throwable::printStackTrace);
    }
}
