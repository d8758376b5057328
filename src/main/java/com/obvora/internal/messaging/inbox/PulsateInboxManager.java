package com.obvora.internal.messaging.inbox;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.obvora.R;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the feed and clears the SDK's notifications. Also holds the action kept back while the user
 * is not authorized, and who to tell about it.
 */
@Singleton
public class PulsateInboxManager {
    public static Intent mUnauthorizedIntent;
    public static IPulsateUserUnauthorizedListener mUserUnauthorizedListener;

    private final Application mApplication;

    @Inject
    public PulsateInboxManager(Application application) {
        mApplication = application;
    }

    public void startInbox() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "startInbox");
        Intent intent = new Intent(mApplication, PulsateFeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * Removes the notifications posted on the SDK's channel; the app's own stay.
     */
    public void clearNotificationBar() {
        NotificationManager notificationManager = mApplication.getSystemService(NotificationManager.class);
        if (notificationManager == null) return;
        String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            if (channelId.equals(notification.getNotification().getChannelId())) {
                notificationManager.cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
