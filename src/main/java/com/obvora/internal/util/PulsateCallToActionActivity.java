/*
 * Runs a call to action in a fixed order: read the current user's row, then either park the action
 * or record the click, fire the in-app events and open the destination. getIntent packs the action
 * into extras that handleCTAClick reads back; onCreate passes its own intent and finishes at once,
 * so the activity shows nothing. Direct callers such as the quick-reply service pass their intent
 * straight to handleCTAClick.
 */
package com.obvora.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out a call to action from a card, an in-app notification or a push notification: records
 * the click, sends the action's in-app events, then opens the destination (a link, or the feed for
 * card and thread destinations). Started as an activity from notifications; called directly
 * otherwise. While the user is not authorized the action is kept for showLastUnauthorizedMessage.
 */
public class PulsateCallToActionActivity extends Activity {
    /**
     * Stored by name; in this code it is only read back for the debug log.
     */
    public enum CTAOrigin {
        CUSTOM_CARD, IN_APP_NOTIFICATION, PUSH_NOTIFICATION
    }

    private static final String EXTRA_ORIGIN = "CTA_ORIGIN";
    private static final String EXTRA_GUID = "CTA_GUID";
    private static final String EXTRA_ACTION_INDEX = "CTA_ACTION_INDEX";
    private static final String EXTRA_DESTINATION = "CTA_DESTINATION";
    private static final String EXTRA_DESTINATION_TYPE = "CTA_DESTINATION_TYPE";
    private static final String EXTRA_IN_APP_EVENTS = "CTA_IN_APP_EVENTS";

    public static Intent getIntent(CTAOrigin ctaOrigin, String guid, String actionIndex, String destination, String destinationType, List<String> inAppEvents) {
        Intent intent = new Intent(Pulsate.mPulsateDaggerComponent.application(), PulsateCallToActionActivity.class);
        // The intent targets the application context, so NEW_TASK is needed to start it from
        // outside an activity, such as from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ORIGIN, ctaOrigin.name());
        intent.putExtra(EXTRA_GUID, guid);
        intent.putExtra(EXTRA_ACTION_INDEX, actionIndex);
        intent.putExtra(EXTRA_DESTINATION, destination);
        intent.putExtra(EXTRA_DESTINATION_TYPE, destinationType);
        // Copied into an ArrayList, empty for null, since the extra accepts only that type; later
        // changes to the caller's list do not reach the intent.
        intent.putStringArrayListExtra(EXTRA_IN_APP_EVENTS, inAppEvents == null ? new ArrayList<>() : new ArrayList<>(inAppEvents));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCTAClick(this, getApplication(), getIntent());
        // finish runs before the user row is read, so the screen closes at once while the
        // asynchronous handling carries on.
        finish();
    }

    /**
     * activity may be null; the destination is then opened from the application in a new task.
     */
    public static void handleCTAClick(Activity activity, Application application, Intent intent) {
        final String guid = intent.getStringExtra(EXTRA_GUID);
        final String destination = intent.getStringExtra(EXTRA_DESTINATION);
        final String destinationType = intent.getStringExtra(EXTRA_DESTINATION_TYPE);
        final List<String> inAppEvents = intent.getStringArrayListExtra(EXTRA_IN_APP_EVENTS);
        final PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER,
                "CTA " + intent.getStringExtra(EXTRA_ORIGIN) + " " + guid + " " + destinationType + " " + destination);
        dataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateUserDataDBO userData) {
                // The copy gets NEW_TASK so it can be started later from any context; a newer
                // unauthorized action replaces the one kept, and nothing is recorded or opened.
                if (!userData.isAuthorized) {
                    PulsateInboxManager.mUnauthorizedIntent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (PulsateInboxManager.mUserUnauthorizedListener != null) {
                        PulsateInboxManager.mUserUnauthorizedListener.onUnauthorizedAction();
                    }
                    return;
                }
                // Without a guid, as from a quick reply that lacks one, no click is recorded but
                // the destination still opens.
                if (guid != null) {
                    dataManager.insertUserAction(guid, "click", System.currentTimeMillis() / 1000 + "")
                            .subscribe(() -> { }, Throwable::printStackTrace);
                }
                if (inAppEvents != null && !inAppEvents.isEmpty()) {
                    Pulsate.mPulsateDaggerComponent.pulsateManager().createEvents(inAppEvents);
                }
                // An activity opens the link in its own task; a null activity means the
                // application context, which needs NEW_TASK.
                openDestination(activity != null ? activity : application, activity == null, destination, destinationType);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private static void openDestination(Context context, boolean newTask, String destination, String destinationType) {
        // A null type becomes empty because switching on a null String throws; empty then falls
        // through to the link branch.
        String type = destinationType == null ? "" : destinationType;
        switch (type) {
            // These four types show the feed and ignore destination; e.g. type card with a link
            // still opens the feed.
            case "card":
            case "card_thread":
            case "thread":
            case "feed":
                Pulsate.mPulsateDaggerComponent.pulsateManager().showFeed();
                return;
            default:
                // Any other type, unknown ones included, is treated as a link; a missing or empty
                // link does nothing.
                if (destination == null || destination.isEmpty()) {
                    return;
                }
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
                if (newTask) {
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(view);
                } catch (ActivityNotFoundException e) {
                    // A link no app can open is only logged; the click was already recorded above.
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "No app opens " + destination);
                }
        }
    }
}
