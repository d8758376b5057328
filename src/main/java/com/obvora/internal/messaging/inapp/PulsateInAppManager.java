/*
 * Shows server-sent in-app notifications over whichever activity is in the foreground, either as a
 * small snackbar-style bar or as a large full-screen card in a PopupWindow, and can also show
 * location-permission prompts. A notification enters through showInAppMessage, which stores it in
 * mPulsateInAppNotification, checks the current activity and the user's in-app setting, then
 * branches on its size field to build the small or big view from its ordered "front" parts. The
 * stored notification and the mPopupvisible flag are shared by every path: resuming an activity
 * re-shows the stored notification, and dismissInAppMessage clears both and closes any popup.
 * Call-to-action taps forward the part's destination and event values to
 * PulsateUtils.handleCallToAction and then dismiss.
 */
package com.obvora.internal.messaging.inapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.R;
import com.obvora.databinding.BigInAppMessageWhiteBinding;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAdmin;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttr;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttrEvents;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppFront;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inapp.entities.PulsateBigInAppLocation;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per injection graph, so the stored notification, the visibility flag and the popup
 * reference are shared by every caller and by both lifecycle subscriptions.
 */
@Singleton
public class PulsateInAppManager {

    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateUtils mPulsateUtils;
    private final LayoutInflater mLayoutInflater;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    /**
     * Holds only the big card's popup; small messages are shown as PulsateSmallInApp instead. It
     * is replaced on each big message and is not cleared on dismiss, so dismissInAppMessage can
     * call dismiss on an already dismissed window.
     */
    private PopupWindow mPopupWindow;
    /**
     * The pending or currently shown notification. It is null when nothing is pending, and null
     * makes the resume path and all click handlers do nothing or just dismiss.
     */
    private PulsateInAppNotification mPulsateInAppNotification = null;
    /**
     * True while any in-app view (small bar, big card or location prompt) counts as on screen;
     * while true, showInAppMessage and both permission prompts return early.
     */
    private boolean mPopupvisible = false;

    /**
     * Sample small, corporate notification with an image header part and a deeplink call-to-action
     * part, parsed by testSmallInApp.
     */
    public static final String smallJson = "{\n" +
            "    \"created_at\": 1570455310,\n" +
            "    \"guid\": \"hYDyPbBd\",\n" +
            "    \"position\": \"top\",\n" +
            "    \"size\": \"small\",\n" +
            "    \"type\": \"corporate\",\n" +
            "    \"campaign_guid\": \"bNXYd17V\",\n" +
            "    \"allow_reply\": true,\n" +
            "    \"front\": [\n" +
            "      {\n" +
            "        \"type\": \"image_header_with_message\",\n" +
            "        \"position\": 0,\n" +
            "        \"attrs\": [\n" +
            "          {\n" +
            "            \"message\": \"Small In App Test\",\n" +
            "            \"layout\": \"\",\n" +
            "            \"in_app_events\": null,\n" +
            "            \"name\": \"androidimage.jpg\",\n" +
            "            \"image_url\": \"https://media.example/system/mobile/app/campaign/parts/images/5d9b/3f0e/636f/6eaa/ac6e/1500/original/androidimage.jpg?1570455310\",\n" +
            "            \"width\": 800,\n" +
            "            \"height\": 800\n" +
            "          }\n" +
            "        ]\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"call_to_action\",\n" +
            "        \"position\": 1,\n" +
            "        \"attrs\": [\n" +
            "          {\n" +
            "            \"destination_type\": \"deeplink\",\n" +
            "            \"in_app_events\": null,\n" +
            "            \"destination\": \"pulsate://settings/\",\n" +
            "            \"destination_app\": \"pulsate://settings/\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    ]\n" +
            "  }";
    /**
     * Sample large, personal notification whose parts cover every big-card type (admin header,
     * image, headline, text and call to action), parsed by testBigInApp.
     */
    public static final String json = "{\"created_at\":1575461206,\"guid\":\"rBqhCD7W\",\"position\":\"top\",\"size\":\"large\",\"type\":\"personal\",\"campaign_guid\":\"vHaPmFdI\",\"allow_reply\":true,\"front\":[{\"type\":\"admin_header_with_message\",\"position\":-1,\"attrs\":[{\"admin\":{\"job_title\":\"Loyalty Manager\",\"name\":\"Jordan\",\"s_id\":\"535a47bb20096982ef000001\",\"avatar_url\":\"https://media.example/system/admins/avatars/535a/47bb/2009/6982/ef00/0001/small/handsome-young-man-outdoors-portrait-52759287.jpg?1508245047\"},\"message\":\"Test In App\",\"placeholder\":\"Hello, advertise your campaign with a personal message!\"}]},{\"type\":\"image\",\"position\":0,\"attrs\":[{\"name\":\"bugimage.jpg\",\"message\":\"\",\"layout\":\"\",\"in_app_events\":null,\"image_url\":\"https://media.example/system/mobile/app/campaign/parts/images/5de7/a155/636f/6e47/4ac4/0000/original/bugimage.jpg?1575461205\",\"width\":335,\"height\":220}]},{\"type\":\"headline\",\"position\":1,\"attrs\":[{\"text\":\"Test In App\",\"placeholder\":\"Grab your users attention\"}]},{\"type\":\"text\",\"position\":2,\"attrs\":[{\"text\":\"Test In App\",\"placeholder\":\"Add 1 or 2 extra lines to make your notification tempting to tap!\"}]},{\"type\":\"call_to_action\",\"position\":3,\"attrs\":[{\"label\":\"View More\",\"destination_type\":\"card\",\"in_app_events\":null}]}]}";

    /**
     * Injected constructor; the inflater comes from the Application context, so inflated views
     * carry no activity theme, and the lifecycle subscriptions are registered before any message
     * can be shown.
     */
    @Inject
    public PulsateInAppManager(
            Application application,
            PulsateDataManager dataManager,
            PulsateUtils utils,
            PulsateLifecycleManager pulsateLifecycleManager
    ) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "PulsateInAppManager()");
        mApplication = application;
        mPulsateDataManager = dataManager;
        mPulsateUtils = utils;
        mPulsateLifecycleManager = pulsateLifecycleManager;
        mLayoutInflater = (LayoutInflater) this.mApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must run once per instance; calling it again would add a second pair of subscriptions
        // and show or dismiss each message twice.
        setupLifecycleManager();
    }

    /**
     * Hooks the manager to app lifecycle events. Subscription work is requested on the io
     * scheduler and results are observed on the main thread, so both handlers may touch views. The
     * Disposables are not kept, so the subscriptions stay active for as long as the subjects emit.
     */
    private void setupLifecycleManager() {
        mPulsateLifecycleManager.mOnActivityResumeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Activity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Activity activity) {
                        // The emitted activity is ignored; showInAppMessage reads the current
                        // activity itself, so a notification that arrived while no activity was
                        // usable is shown on the next resume.
                        showInAppMessage(mPulsateInAppNotification);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        mPulsateLifecycleManager.mOnApplicationStopSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        // Only a true emission dismisses; false is ignored. Dismissing clears the
                        // stored notification, so a message that was showing is not brought back
                        // on the next resume.
                        if (aBoolean) {
                            dismissInAppMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resets the visibility flag first, so the sample is shown even if something is already marked
     * visible; the old view is not dismissed.
     */
    public void testSmallInApp() {
        mPopupvisible = false;
        showInAppMessage(
                PulsateUtils
                        .getGson()
                        .fromJson(smallJson, PulsateInAppNotification.class
                        )
        );
    }

    /**
     * Same as testSmallInApp but with the large sample, which ends in createBigInAppMessage
     * because its size is not "small".
     */
    public void testBigInApp() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "PulsateInAppManager - testBigInApp()");
        mPopupvisible = false;
        showInAppMessage(
                PulsateUtils
                        .getGson()
                        .fromJson(json, PulsateInAppNotification.class
                        )
        );
    }

    /**
     * Re-runs the show flow with whatever is stored; does nothing if the last message was
     * dismissed, because dismissal sets the stored value to null.
     */
    public void showLastInAppNotification() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "PulsateInAppManager - showLastInAppNotification()");
        showInAppMessage(mPulsateInAppNotification);
    }

    /**
     * Entry point for showing a notification. Guard order matters: null input is dropped without
     * touching state, the notification is stored, and only then are visibility, activity state and
     * required fields checked, so a message rejected at a later guard is still kept for the next
     * activity resume. The user's settings are then loaded asynchronously, and the view is built
     * inside a post on the content view, which runs it on the UI thread.
     */
    public void showInAppMessage(PulsateInAppNotification pulsateInAppNotification) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "showInAppMessage()");

        if (pulsateInAppNotification == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification == null");
            return;
        }

        // Stored before the visibility check, so the resume subscription and
        // showLastInAppNotification can retry this message later.
        mPulsateInAppNotification = pulsateInAppNotification;

        // Stops a second view from stacking on one already marked visible.
        if (mPopupvisible) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        final Activity currentActivity = mPulsateLifecycleManager.mCurrentActivity;

        // If there's no running activity, ignore
        if (currentActivity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        // If activity is finishing, ignore
        if (currentActivity.isChangingConfigurations() || currentActivity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        // Type selects personal or corporate styling and size selects small or big; both are
        // dereferenced later without further checks, so either being null ends the flow here.
        if (mPulsateInAppNotification.type == null || mPulsateInAppNotification.size == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification.type == null || mPulsateInAppNotification.size == null");
            return;
        }

        // No scheduler is set here, so the callback runs on whatever thread the data manager's
        // Single emits on; the view work is handed to the UI thread below through post.
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                // A user-level switch that is re-read on every show attempt; when off, the
                // notification stays stored but nothing is displayed.
                if (!pulsateUserDataDBO.isInAppEnabled) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "!inAppEnabled");
                    return;
                }

                // If there's no running activity, ignore
                if (mPulsateLifecycleManager.mCurrentActivity == null) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
                    return;
                }

                // If activity is finishing, ignore
                if (mPulsateLifecycleManager.mCurrentActivity.isChangingConfigurations() || mPulsateLifecycleManager.mCurrentActivity.isFinishing()) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
                    return;
                }
                // The activity is read again rather than reusing currentActivity, because another
                // activity may have resumed while user data was loading.
                final ViewGroup viewGroup = (ViewGroup) mPulsateLifecycleManager.mCurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

                // The posted block reads the stored field, not the method argument, so a dismiss
                // in the meantime (field set to null) cancels display.
                viewGroup.post(() -> {
                    if (mPulsateInAppNotification == null) {
                        return;
                    }

                    // Any size containing "small" (for example "small") builds the bar; every
                    // other value, such as "large", builds the full card.
                    if (mPulsateInAppNotification.size.contains("small")) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification.size.contains(small)");
                        createSmallInApp(viewGroup);
                    } else {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification.size.contains(big)");
                        createBigInAppMessage();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads settings to get the display duration and then shows the bar on the UI thread of the
     * then-current activity. The passed viewGroup belongs to the activity that was current when
     * the flow started, and the bar is attached to it.
     */
    private void createSmallInApp(ViewGroup viewGroup) {
        if (
                mPulsateInAppNotification == null ||
                        mPulsateInAppNotification.front == null
        ) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification == null || mPulsateInAppNotification.front == null");
            return;
        }

        // The activity checks are repeated inside the callback because settings load
        // asynchronously and the activity may have finished meanwhile.
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                // If there's no running activity, ignore
                if (mPulsateLifecycleManager.mCurrentActivity == null) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
                    return;
                }

                // If activity is finishing, ignore
                if (mPulsateLifecycleManager.mCurrentActivity.isChangingConfigurations() || mPulsateLifecycleManager.mCurrentActivity.isFinishing()) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
                    return;
                }

                mPulsateLifecycleManager.mCurrentActivity
                        .runOnUiThread(() -> {
                            // The settings hold seconds and the bar takes milliseconds; an
                            // inAppDuration of 5 gives 5000.
                            final int pulsateDuration = (pulsateSettingsDBO.inAppDuration) * 1000;

                            if (mPulsateInAppNotification != null) {
                                // Checked again because the notification may have been dismissed
                                // between the settings load and this UI-thread run.
                                createCustomSnackBar(viewGroup, pulsateDuration).show();
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds, but does not show, the small bar. It picks personal or corporate styling, fills it
     * from each supported front part, wires a call-to-action tap and swipe-to-dismiss, and links
     * the bar's shown and dismissed events to the shared flag and state. Parts of any other type
     * are skipped.
     */
    private PulsateSmallInApp createCustomSnackBar(ViewGroup viewGroup, int pulsateDuration) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "createSmallInAppViews()");

        // Substring match, so any type containing "personal" uses the personal layout and
        // everything else uses the corporate one.
        boolean isPersonal = mPulsateInAppNotification.type.contains("personal");

        PulsateSmallInApp snackbar_custom = null;
        // Ties the bar's lifecycle to shared state: the flag becomes true only once the bar is
        // actually on screen, and any dismissal, including a timeout, clears the stored
        // notification.
        BaseTransientBottomBar.BaseCallback<PulsateSmallInApp> callback = new BaseTransientBottomBar.BaseCallback<PulsateSmallInApp>() {

            @Override
            public void onDismissed(PulsateSmallInApp transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                dismissInAppMessage();
            }

            @Override
            public void onShown(PulsateSmallInApp transientBottomBar) {
                super.onShown(transientBottomBar);
                mPopupvisible = true;
            }
        };
        if (isPersonal) {
            snackbar_custom = PulsateSmallInApp
                    .makePersonal(mApplication, viewGroup, pulsateDuration, mPulsateInAppNotification.position, callback);
        } else {
            snackbar_custom = PulsateSmallInApp
                    .makeCorporate(mApplication, viewGroup, pulsateDuration, mPulsateInAppNotification.position, callback);
        }


        // Parts are used in list order without sorting; if two parts both set the image or
        // message, the later one wins.
        for (int i = 0; i < mPulsateInAppNotification.front.size(); i++) {
            final PulsateInAppFront pulsateInAppFront = mPulsateInAppNotification.front.get(i);


            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "Creating " + pulsateInAppFront.type);
            final PulsateSmallInApp finalSnackbar_custom = snackbar_custom;
            switch (pulsateInAppFront.type) {
                case "admin_header_with_message": {
                    // Only the first attribute of each part is read; an empty attrs list would
                    // throw here.
                    final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                    final PulsateFrontAdmin pulsateFrontAdmin = pulsateFrontAttr.admin;

                    String urlImage =  pulsateFrontAdmin.avatarUrl;
                    String name =  pulsateFrontAdmin.name;
                    String jobTitle =  pulsateFrontAdmin.getJobTitle();
                    String message =  pulsateFrontAttr.message;

                    // With name N and job title T the header is "N, " followed by T in grey; with
                    // an empty title it is just N.
                    String textHeader = name;
                    String textHeaderColor = "<font color='#999999'>" + jobTitle + "</font>";

                    if (jobTitle.isEmpty()) {
                        textHeaderColor = "";
                    } else {
                        textHeader = name + ", ";
                    }
                    finalSnackbar_custom.setAdminTitle(Html.fromHtml(textHeader + textHeaderColor));

                    finalSnackbar_custom.setImage(urlImage);

                    finalSnackbar_custom.setMessage(message);
                    break;
                }
                case "image_header_with_message": {
                    final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);

                    String message = pulsateFrontAttr.message;
                    String urlImage = pulsateFrontAttr.imageUrl;

                    finalSnackbar_custom.setImage(urlImage);

                    finalSnackbar_custom.setMessage(message);
                    break;
                }
                case "call_to_action": {
                    final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                    // The lambda captures this part's attributes, while the campaign id is read
                    // from the stored notification at tap time; a null stored notification means
                    // the message was already dismissed, so the tap does nothing.
                    finalSnackbar_custom.setAction(v -> {
                        if (mPulsateInAppNotification == null) return;

                        // Collects only each event's value string; a null event list gives an
                        // empty list rather than null.
                        List<String> inAppEvents = new ArrayList<>();

                        if (pulsateFrontAttr.inAppEvents != null) {
                            for (PulsateFrontAttrEvents events : pulsateFrontAttr.inAppEvents) {
                                inAppEvents.add(events.value);
                            }
                        }

                        mPulsateUtils.handleCallToAction(
                                PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                mPulsateInAppNotification.campaignGuid,
                                "0",
                                pulsateFrontAttr.destination,
                                pulsateFrontAttr.destinationType,
                                inAppEvents);

                        // Dismisses the bar and also resets shared state directly, so the flag is
                        // cleared even if the bar's own dismiss callback has not yet fired.
                        finalSnackbar_custom.dismiss();
                        dismissInAppMessage();
                    });
                    break;
                }
            }
        }

        // Bars at the top can be swiped away only from end to start; bars at any other position
        // accept swipes in any direction.
        int swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;

        if (mPulsateInAppNotification.position.equals("top")) {
            swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START;
        }

        final PulsateSmallInApp customSnackbar = snackbar_custom;
        // The listener calls back here when a swipe should dismiss the bar; a plain swipe movement
        // needs no extra handling.
        snackbar_custom.setOnTouchListener(new PulsateInAppSwipeListener(swipeDirection) {
            @Override
            public void onSwipeEvent() {

            }

            @Override
            public void onDismissEvent() {
                customSnackbar.dismiss();
                dismissInAppMessage();
            }
        });

        return snackbar_custom;
    }


    /**
     * Create view after card is visible
     */
    private void createBigInAppMessage() {
        // Inflates the card, opens it in a full-width popup anchored to the bottom of the content
        // view, and fills it in a post after the root is attached. The root stays invisible until
        // the last part has been laid out, so partly built content is not shown.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "createBigInAppMessage()");
        // Inflated before the activity checks, so an early return simply discards the unattached
        // binding.
        BigInAppMessageWhiteBinding binding = BigInAppMessageWhiteBinding.inflate(mLayoutInflater);

        // Hidden until every part is added; the post on the last part turns it visible.
        binding.getRoot().setVisibility(View.INVISIBLE);

        // If there's no running activity, ignore
        if (mPulsateLifecycleManager.mCurrentActivity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        // If activity is finishing, ignore
        if (mPulsateLifecycleManager.mCurrentActivity.isChangingConfigurations() || mPulsateLifecycleManager.mCurrentActivity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        // The display size sets the popup size; height is the display height minus 10, so with a
        // height of 2000 the popup is 1990 tall, while the width matches exactly.
        Display display = mPulsateLifecycleManager.mCurrentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final View contentView = mPulsateLifecycleManager.mCurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Configure PopupWindow
        mPopupWindow =
                new PopupWindow(
                        binding.getRoot(),
                        size.x,
                        size.y - 10,
                        true);

        // Any way the card goes away, including the back key, resets the stored state.
        mPopupWindow.setOnDismissListener(this::dismissInAppMessage);

        // Show popup!
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Set synchronously right after showing, unlike the small bar, which waits for its onShown
        // callback.
        mPopupvisible = true;

        // Show views
        binding.getRoot().post(() -> {
            // Runs after the popup is attached; the stored notification may have been dismissed by
            // then, in which case the hidden card is left as is.
            if (
                    mPulsateInAppNotification == null ||
                            mPulsateInAppNotification.front == null
            ) {
                return;
            }

            // Order views
            Collections.sort(mPulsateInAppNotification.front, (o1, o2) -> Double.compare(o1.position.intValue(), o2.position.intValue()));

            // Parts are sorted by position in place on the stored list; positions -1, 0, 1, 2, 3
            // put the admin header first and the call to action last. Each part is added with
            // VISIBLE.
            for (int i = 0; i < mPulsateInAppNotification.front.size(); i++) {
                addViewToCard(
                        mPulsateInAppNotification.front.get(i),
                        binding.contentAdminHeader,
                        binding.contentLayout,
                        binding.getRoot(),
                        View.VISIBLE);

                // Posting from the last index waits for the content layout to handle the newly
                // added views before the root is shown.
                if (i == mPulsateInAppNotification.front.size() - 1) {
                    binding.contentLayout.post(() -> binding.getRoot().setVisibility(View.VISIBLE));
                }
            }

            // Dismiss popup handling
            binding.imageClose.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Closing clears state and dismisses the popup, which also fires the popup's
                    // dismiss listener and calls dismissInAppMessage a second time.
                    dismissInAppMessage();
                }
            });
        });
    }

    /**
     * Adds one front part to the big card. Header parts go into viewHeader and image, headline and
     * text parts are appended to viewContent, each inflated with the container as root.
     * Call-to-action parts do not add views: they reveal buttons already present in inAppRootView.
     * Unknown types are ignored, and each part reads only the attributes at index 0, plus index 1
     * for a two-button call to action.
     */
    private void addViewToCard(
            final PulsateInAppFront pulsateInAppFront,
            LinearLayout viewHeader,
            LinearLayout viewContent,
            View inAppRootView,
            int visibility) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "addViewToCard() " + pulsateInAppFront.type);
        switch (pulsateInAppFront.type) {
            case "admin_header_with_message": {
                // A null target container skips the part instead of failing.
                if (viewHeader == null) {
                    return;
                }

                final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                final PulsateFrontAdmin pulsateFrontAdmin = pulsateFrontAttr.admin;

                String urlImage = pulsateFrontAdmin.avatarUrl;
                String name =  pulsateFrontAdmin.name;
                String jobTitle =  pulsateFrontAdmin.getJobTitle();
                String message =  pulsateFrontAttr.message;

                // inflate with a root attaches the layout and returns the root, so the lookups
                // below search the whole header container.
                View view = mLayoutInflater.inflate(R.layout.big_in_app_item_admin_header, viewHeader);

                ImageView imageView = view.findViewById(R.id.image_avatar);
                Glide
                        .with(mApplication)
                        .load(urlImage)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);

                TextView textAdminTitle = view.findViewById(R.id.text_admin_title);

                String textHeader = name;
                // The name uses the name color and the job title is wrapped in a font tag built
                // from another resource color; an empty title drops the tag and the comma, as in
                // the small bar.
                String textHeaderColor = "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_title_text_color) + "'>" + jobTitle + "</font>";

                if (jobTitle.isEmpty()) {
                    textHeaderColor = "";
                } else {
                    textHeader = name + ", ";
                }
                textAdminTitle.setTextColor(ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_name_text_color));
                textAdminTitle.setText(
                        Html.fromHtml(textHeader + textHeaderColor)
                );

                TextView textMessage = view.findViewById(R.id.text_message);
                textMessage.setText(message);
                break;
            }
            case "image": {
                if (viewContent == null) {
                    return;
                }

                final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                String imageUrl = pulsateFrontAttr.imageUrl;

                // Because the returned view is viewContent itself, setting visibility here applies
                // to the whole content container, not just the new image item.
                View view = mLayoutInflater.inflate(R.layout.card_item_image, viewContent);
                view.setVisibility(visibility);

                ImageView imageView = view.findViewById(R.id.item_image);
                ProgressBar progressBar = view.findViewById(R.id.item_progress);

                Glide
                        .with(mApplication)
                        .load(imageUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide handle the failure normally; the progress
                            // bar is left visible in that case.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Hides the spinner once the image is ready; returning false still
                                // lets Glide put the drawable into imageView.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
                break;
            }
            case "headline": {
                if (viewContent == null) {
                    return;
                }

                final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                String text = pulsateFrontAttr.text;

                View view = mLayoutInflater.inflate(R.layout.big_in_app_item_headline, viewContent);
                view.setVisibility(visibility);

                TextView textHeader = view.findViewById(R.id.item_text_header);
                textHeader.setText(text);
                textHeader.setGravity(Gravity.CENTER);

                break;
            }
            case "text": {
                if (viewContent == null) {
                    return;
                }

                final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                String text = pulsateFrontAttr.text;

                View view = mLayoutInflater.inflate(R.layout.big_in_app_item_text, viewContent);
                view.setVisibility(visibility);

                TextView textMessage = view.findViewById(R.id.item_text);
                textMessage.setText(text);
                textMessage.setGravity(Gravity.CENTER);
                break;
            }
            case "call_to_action": {
                final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);

                // One attribute shows only the middle button; with two or more, the first goes to
                // the right button and the second to the left, and any further attributes are
                // ignored.
                if (pulsateInAppFront.attrs.size() == 1) {
                    initButton(pulsateFrontAttr, inAppRootView, R.id.button_inapp_mid);
                } else {
                    final PulsateFrontAttr pulsateFrontAttr1Button = pulsateInAppFront.attrs.get(0);
                    initButton(pulsateFrontAttr1Button, inAppRootView, R.id.button_inapp_right);

                    final PulsateFrontAttr pulsateFrontAttr2Button = pulsateInAppFront.attrs.get(1);
                    initButton(pulsateFrontAttr2Button, inAppRootView, R.id.button_inapp_left);
                }

                break;
            }
        }
    }

    /**
     * Shows the button with the given id, sets its label, and on tap either just dismisses (if the
     * message was already cleared) or runs the call-to-action with the campaign id read at tap
     * time and then dismisses.
     */
    private void initButton(final PulsateFrontAttr pulsateFrontAttr, View inAppRootView, int id) {
        final Button view = inAppRootView.findViewById(id);
        view.setVisibility(View.VISIBLE);

        view.setText(pulsateFrontAttr.label);
        view.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // mPulsateInAppNotification could be already cleared, so dismiss the popup if so. Else, handle the CTA
                if (mPulsateInAppNotification == null) {
                    dismissInAppMessage();
                } else {
                    List<String> inAppEvents = new ArrayList<>();

                    if (pulsateFrontAttr.inAppEvents != null) {
                        for (PulsateFrontAttrEvents events : pulsateFrontAttr.inAppEvents) {
                            inAppEvents.add(events.value);
                        }
                    }

                    // Same call-to-action arguments as the small bar: origin, campaign id, "0",
                    // the part's destination, its destination type and the collected event values.
                    mPulsateUtils.handleCallToAction(
                            PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                            mPulsateInAppNotification.campaignGuid,
                            "0",
                            pulsateFrontAttr.destination,
                            pulsateFrontAttr.destinationType,
                            inAppEvents);

                    // Dismisses after handing off the action, clearing state and closing the
                    // popup.
                    dismissInAppMessage();
                }
            }
        });
    }

    /**
     * Shows a fine-location prompt on the given activity unless another in-app view is marked
     * visible, the activity is unusable or the permission is already granted. On every SDK branch
     * the same ACCESS_FINE_LOCATION check decides. Once shown, the flag blocks in-app messages
     * until the prompt's button calls dismissInAppMessage.
     */
    public void askForLocationPermission(Activity activity, int requestCode) {
        // The visibility guard comes first, so a visible message suppresses the prompt; nothing is
        // stored for a later retry.
        if (mPopupvisible) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        // If there's no running activity, ignore
        if (activity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        // If activity is finishing, ignore
        if (activity.isChangingConfigurations() || activity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // Create an instance of Location Manager InApp and show it
        PulsateBigInAppLocation pulsateInAppBigLocation = new PulsateBigInAppLocation(activity, requestCode);
        // The click listener is the only path here that clears the flag; the prompt object is not
        // kept by this manager.
        pulsateInAppBigLocation.createLocationPermissionInApp(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismissInAppMessage();
            }
        });


        // Set after the prompt is created, so in-app messages and further prompts are blocked
        // while it shows.
        mPopupvisible = true;
    }

    /**
     * Like askForLocationPermission, but for background location, and only on API level R and
     * above; earlier versions return without showing anything.
     */
    public void askForBackgroundLocationPermission(Activity activity, int requestCode) {
        if (mPopupvisible) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        // If there's no running activity, ignore
        if (activity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        // If activity is finishing, ignore
        if (activity.isChangingConfigurations() || activity.isFinishing()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        // On R and newer, an already granted background permission skips the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // only for R and newer versions
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else { // below R
            // Below R the method always returns here, so no prompt is shown and the flag is not
            // changed.
            return;
        }

        // Create an instance of Location Manager InApp and show it
        PulsateBigInAppLocation pulsateInAppBigLocation = new PulsateBigInAppLocation(activity, requestCode);
        // The dismiss button routes through dismissInAppMessage, which resets the flag set below.
        pulsateInAppBigLocation.createBackgroundLocationPermissionInApp(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismissInAppMessage();
            }
        });

        // Blocks in-app messages and other prompts until the prompt's button clears the flag.
        mPopupvisible = true;
    }

    /**
     * Shared reset used by every close path: it clears the stored notification so a resume will
     * not re-show it, clears the visibility flag, and dismisses the big popup if one was ever
     * created. It does not dismiss a small bar; the small-bar paths dismiss the bar themselves.
     */
    public void dismissInAppMessage() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "dismissInAppMessage()");
        mPulsateInAppNotification = null;
        mPopupvisible = false;
        // The popup reference is kept after dismiss, so later calls dismiss an already dismissed
        // window again; the popup's dismiss listener also calls back here.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
