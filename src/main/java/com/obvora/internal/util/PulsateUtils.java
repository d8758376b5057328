/*
 * Gathers the SDK's helper code: device-derived or random GUIDs, SHA-256 hex digests used as the
 * API access token and the database secret, job-count housekeeping, initials, intents that open
 * system settings, and routing of call-to-action clicks. Static helpers reach the application and
 * Gson through the static Pulsate.mPulsateDaggerComponent, so that component must be set before
 * any of them run. The injected instance holds the Application and the PulsateRoomManager.
 * generateApiAccessToken uses the room manager's stored settings when the manifest meta-data lacks
 * credentials. handleFeedClick turns inbox items into intents that
 * PulsateCallToActionActivity.handleCTAClick processes.
 */
package com.obvora.internal.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.fcm.PulsateNotificationQuickReplyService;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateUtils {

    public static final String TAG = "PulsateUtils";

    /**
     * Builds a UUID that stays the same across calls from the app label, Build.SERIAL and
     * ANDROID_ID. The most significant half is the int sum of the three hash codes, which wraps on
     * overflow before being widened to long. The least significant half shifts the serial hash
     * into the upper 32 bits and ORs the ANDROID_ID hash into the lower bits.
     */
    public static UUID createOldGUID() {
        return new UUID(getAppName().hashCode() + getSerial().hashCode() + getAndroidID().hashCode(),
                ((long)getSerial().hashCode() << 32) | getAndroidID().hashCode());
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Reads ANDROID_ID from Settings.Secure through the application's content resolver.
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(Pulsate.mPulsateDaggerComponent.application().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the app's user-visible label as resolved by the package manager, not its package
     * name.
     */
    public static String getAppName() {
        Application application = Pulsate.mPulsateDaggerComponent.application();
        return application.getPackageManager().getApplicationLabel(application.getApplicationInfo()).toString();
    }

    /**
     * On API 28 (P) and above each call returns a fresh random UUID. Below that it returns the
     * device-derived value from createOldGUID, which repeats as long as the label, serial and
     * ANDROID_ID stay the same.
     */
    public static String createGUID() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return UUID.randomUUID().toString();
        }
        return createOldGUID().toString();
    }

    /**
     * SHA-256 hashes the fixed id and key below, concatenated as decimal text followed by the key.
     * It renders the 32-byte digest as 64 lowercase hex characters and returns those characters
     * Base64-encoded. With Base64.DEFAULT, the 64 hex bytes become 88 characters, wrapped after 76
     * and ending with a newline.
     */
    public static String getDatabaseSecret() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        try {
            int appId = 229895530;
            String appKey = "PeOFmwjrAf";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(String.format("%s%s", appId, appKey).getBytes());

            byte[] bytes = digest.digest();
            for(byte aByte :  bytes) {
                // The mask turns a signed byte into 0..255, and adding 0x100 forces three hex
                // digits so substring(1) keeps a zero-padded pair. For example, 0x0A gives "10a"
                // and then "0a", and -1 gives "1ff" and then "ff".
                builder.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Rethrows as an unchecked exception carrying the original's cause, so callers only
            // need to handle UnsupportedEncodingException.
            throw new IllegalArgumentException("NoSuchAlgorithmExceptions", e.getCause());
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new IllegalStateException("getDatabaseSecretBuilder failed");
        }

        return Base64.encodeToString(builder.toString().getBytes("UTF-8"), Base64.DEFAULT);
    }

    /**
     * On API 21 and above, counts the jobs and job requests known to the JobManager. When either
     * count exceeds 75, it logs each one and cancels all of them. Below API 21 it only logs the
     * entry message.
     */
    public static void checkPulsateJobs() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, "checkPulsateJobs");
        JobManager jobManager = JobManager.create(Pulsate.mPulsateDaggerComponent.application());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Set<Job> jobs = jobManager.getAllJobs();
            Set<JobRequest> jobRequests = jobManager.getAllJobRequests();
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, "checkPulsateJobs - getAllJobs - " + jobs.size());
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, "checkPulsateJobs - getAllJobRequests - " + jobRequests.size());
            if(jobs.size() > 75 || jobRequests.size() > 75) {
                for(Job job : jobs) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, job.toString());
                }
                for(JobRequest jobRequest : jobRequests) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, jobRequest.toString());
                }
                jobManager.cancelAll();
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER, PulsateLogTag.PULSATE_JOB_MANAGER, "Job scheduled was above 75, cancelling all");
            }
        }
    }

    public static Gson getGson() {
        return Pulsate.mPulsateDaggerComponent.gson();
    }

    /**
     * Splits on single spaces and keeps the first character of each nonempty piece, so repeated
     * spaces are skipped: "big  red dog" gives "brd". Case is kept as written, there is no length
     * cap, and a null value throws.
     */
    public static String getInitials(String value) {
        if(value.isEmpty()) {
            return "";
        }
        String initials = "";
        String[] words = value.split(" ");
        for(String word : words) {
            if(!word.isEmpty()) {
                initials = initials + word.substring(0, 1);
            }
        }
        return initials;
    }

    /**
     * Source of the stored settings used as the credential fallback in generateApiAccessToken.
     */
    private final PulsateRoomManager mPulsateRoomManager;

    /**
     * Used for package meta-data lookup and as the context for handling call-to-action clicks.
     */
    private final Application mApplication;

    /**
     * Built by Dagger through PulsateUtils_Factory.
     */
    @Inject
    public PulsateUtils(Application application, PulsateRoomManager pulsateRoomManager) {
        mApplication = application;
        mPulsateRoomManager = pulsateRoomManager;

        createGUID();
    }

    /**
     * Each subscription queries the stored settings once, then emits a single token and completes,
     * or emits one error. Errors from the settings query are passed through unchanged. A failed
     * lookup or hash becomes an IllegalArgumentException or IllegalStateException carrying the
     * original's cause.
     */
    public Observable<String> generateApiAccessToken() {
        return Observable.create(emitter -> mPulsateRoomManager.getPulsateSettings()
                .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                        String secret = null;
                        try {
                            ApplicationInfo app = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
                            Bundle bundle = app.metaData;
                            String appId = bundle != null ? bundle.getString("PulsateAppId") : null;
                            String authKey = bundle != null ? bundle.getString("PulsateAppKey") : null;
                            // Fall back to the stored settings when the manifest does not define the credentials
                            if(appId == null || authKey == null) {
                                appId = pulsateSettingsDBO.appId;
                                authKey = pulsateSettingsDBO.apiKey;
                            }
                            // Produces a 64-character hex SHA-256 digest of the app id followed by
                            // the key.
                            secret = createApiAccessTokenWith(appId, authKey);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            emitter.onError(new IllegalArgumentException("PackageManager.NameNotFoundException", e.getCause()));
                            // Returning here keeps onNext and onComplete from following an error.
                            return;
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            emitter.onError(new IllegalArgumentException("NoSuchAlgorithmException", e.getCause()));
                            return;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            emitter.onError(new IllegalStateException("PULSATE_APP_KEY or PULSATE_APP_ID was not found in Manifest.xml file", e.getCause()));
                            return;
                        }
                        emitter.onNext(secret);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                }));
    }

    /**
     * Returns 64 lowercase hex characters of the SHA-256 digest over appId followed by authKey,
     * using the same byte-to-hex step as getDatabaseSecret. String.format turns a null argument
     * into the text "null" rather than throwing. getBytes uses the default charset, which is UTF-8
     * on Android.
     */
    public static String createApiAccessTokenWith(String appId, String authKey) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(String.format("%s%s", appId, authKey).getBytes());

        byte[] bytes = digest.digest();

        StringBuilder builder = new StringBuilder();
        for(byte aByte : bytes) {
            builder.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }

        return builder.toString();
    }

    /**
     * Builds, but does not start, an intent for PulsateNotificationQuickReplyService with the
     * campaign guid under "guid" and the destination under "d".
     */
    public static Intent getCallToActionService(Context context, String guid, String destinationValue) {
        Intent callToActionIntent = new Intent(context, PulsateNotificationQuickReplyService.class);
        callToActionIntent.putExtra("guid", guid);
        callToActionIntent.putExtra("d", destinationValue);
        return callToActionIntent;
    }

    /**
     * Wraps the same intent that handleCallToAction builds in an activity PendingIntent on the
     * application context. The requestCode keeps otherwise equal intents from collapsing into one
     * PendingIntent, and the flags are passed through unchanged.
     */
    public static PendingIntent createCallToActionPendingIntent(PulsateCallToActionActivity.CTAOrigin ctaOrigin, String guid, String actionIndex, String destination, String destinationType, List<String> inAppEvents, int requestCode, int flags) {
        return PendingIntent.getActivity(Pulsate.mPulsateDaggerComponent.application(), requestCode, PulsateCallToActionActivity.getIntent(ctaOrigin, guid, actionIndex, destination, destinationType, inAppEvents), flags);
    }

    public void handleCallToAction(PulsateCallToActionActivity.CTAOrigin ctaOrigin, String campaignGUID, String actionIndex, String destination, String destinationType, List<String> inAppEvents) {
        Intent intent = PulsateCallToActionActivity.getIntent(ctaOrigin, campaignGUID, actionIndex, destination, destinationType, inAppEvents);
        // Handles the click immediately in-process with a null first argument and the application
        // as context, without launching through a PendingIntent.
        PulsateCallToActionActivity.handleCTAClick(null, mApplication, intent);
    }

    /**
     * For cards, VIEW_MORE uses the card's call-to-action destination and in-app events and does
     * nothing when the card has none; REPLY targets "card_thread" and CARD targets "card". Talk
     * items always target "thread" with their own guid, whatever the destination. Other item types
     * or destination values do nothing, and the action index is always "0".
     */
    public void handleFeedClick(PulsateInboxItem pulsateInboxItem, int destination) {
        if(pulsateInboxItem instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard)pulsateInboxItem;
            PulsateInboxAttrFrontResponse pulsateInboxAttrFrontResponse = getAttrs(pulsateInboxItemCard);
            if(destination == PulsateCardDestination.VIEW_MORE) {
                if(pulsateInboxAttrFrontResponse == null) {
                    return;
                }
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", pulsateInboxAttrFrontResponse.destination, pulsateInboxAttrFrontResponse.destinationType, getInAppEvents(pulsateInboxAttrFrontResponse));
            } else if (destination == PulsateCardDestination.REPLY) {
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", "card_thread", "card_thread", new ArrayList<>());
            } else if (destination == PulsateCardDestination.CARD) {
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", "card", "card", new ArrayList<>());
            }
        } else if(pulsateInboxItem instanceof PulsateInboxItemTalk) {
            PulsateInboxItemTalk pulsateInboxItemTalk = (PulsateInboxItemTalk)pulsateInboxItem;
            handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemTalk.guid, "0", "thread", "thread", new ArrayList<>());
        }
    }

    /**
     * Returns the first attrs entry of the last front part whose type is "call_to_action", because
     * the loop does not stop at the first match. Returns null when front is null or no part
     * matches.
     */
    private PulsateInboxAttrFrontResponse getAttrs(PulsateInboxItemCard pulsateInboxItemCard) {
        if(pulsateInboxItemCard.front == null) {
            return null;
        }
        PulsateInboxFrontResponse callToAction = null;
        for(int i = 0; i < pulsateInboxItemCard.front.size(); i++) {
            PulsateInboxFrontResponse front = pulsateInboxItemCard.front.get(i);
            if(front.type.equals("call_to_action")) {
                callToAction = front;
            }
        }
        if(callToAction == null) {
            return null;
        }
        return callToAction.attrs.get(0);
    }

    /**
     * Collects each in-app event's value in list order. A null event list yields an empty list, so
     * callers can pass the result on directly.
     */
    private List<String> getInAppEvents(PulsateInboxAttrFrontResponse pulsateInboxAttrFrontResponse) {
        List<PulsateInboxInAppEventResponse> inAppEventResponses = pulsateInboxAttrFrontResponse.inAppEvents;
        List<String> result = new ArrayList<>();
        if(inAppEventResponses == null) {
            return result;
        }
        for (int i = 0; i < inAppEventResponses.size(); i++) {
            PulsateInboxInAppEventResponse attr = inAppEventResponses.get(i);
            result.add(attr.value);
        }
        return result;
    }

    public static void openAppNotificationSettings() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        Intent intent = new Intent();
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 26 and above uses the public package extra. API 21 to 25 sends the same action with
        // the package and uid under plain "app_package" and "app_uid" keys. Older versions fall
        // back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }

    /**
     * Opens this app's system details screen through a "package" URI; it does not open a
     * location-specific settings page.
     */
    public static void openAppLocationSettings() {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Values for handleFeedClick's destination argument.
     */
    public static class PulsateCardDestination {
        public static final int VIEW_MORE = 0;
        public static final int REPLY = 1;
        public static final int CARD = 2;
    }
}
