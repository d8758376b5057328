/*
 * Defers a beacon event that could not be sent right away. scheduleJob packs the event into
 * persisted extras and queues a job that needs a network connection. When the job runs, onRunJob
 * unpacks the extras, appends a run marker to the stored beacon log and broadcasts the event
 * locally again, using an intent from PulsateSendBeaconBroadcastReceiver.createIntent. The
 * extra-key strings below match the literals that PulsateSendBeaconSubscriber reads from its
 * intent.
 */
package com.obvora.internal.location.beacon;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateDebugUtils;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class PulsateSendBeaconJob extends PulsateJob {

    /**
     * Job tag shared by the request builder and whatever maps tags to this job class; it is also
     * prefixed to the log line written on each run.
     */
    public static final String PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB";
    /**
     * Keys into the persisted extras; scheduleJob writes and onRunJob reads them, so renaming one
     * side alone makes onRunJob fall back to its defaults.
     */
    private static final String BEACON_LOG_UUID = "BEACON_LOG_UUID";
    private static final String BEACON_UUID = "BEACON_UUID";
    private static final String BEACON_MAJOR = "BEACON_MAJOR";
    private static final String BEACON_MINOR = "BEACON_MINOR";
    private static final String BEACON_EVENT = "BEACON_EVENT";
    private static final String BEACON_EVENT_TIME = "BEACON_EVENT_TIME";
    private static final String BEACON_FORCE_EVENT = "BEACON_FORCE_EVENT";


    /**
     * Queues one deferred send; eventTime is the original event time in epoch milliseconds, so the
     * receiver's 15-minute staleness check still measures from the real event.
     */
    public static void scheduleJob(String logUuid, String beaconUuid,
                                   String major, String minor, String beaconEvent,
                                   long eventTime, boolean forceEvent) {

        PulsateJob.scheduleJob();

        final PersistableBundleCompat persistableBundle = new PersistableBundleCompat();
        persistableBundle.putString(BEACON_LOG_UUID, logUuid);
        // beaconUuid must be non-null here because it is upper-cased before being stored.
        persistableBundle.putString(BEACON_UUID, beaconUuid.toUpperCase());
        persistableBundle.putString(BEACON_MAJOR, major);
        persistableBundle.putString(BEACON_MINOR, minor);
        persistableBundle.putString(BEACON_EVENT, beaconEvent);
        persistableBundle.putLong(BEACON_EVENT_TIME, eventTime);
        persistableBundle.putBoolean(BEACON_FORCE_EVENT, forceEvent);

        // The job may start between 1 and 15 minutes from now, and only while the device reports a
        // connected network.
        new JobRequest.Builder(PULSATE_SEND_BEACON_JOB)
                .setExecutionWindow(TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(persistableBundle)
                .build()
                .schedule();
    }

    /**
     * Always returns SUCCESS, so a failed resend is retried only if the receiver side schedules a
     * new job, never by returning RESCHEDULE here.
     */
    @Override
    protected Result onRunJob(final Params params) {
        final PersistableBundleCompat extras = params.getExtras();
        // Missing extras fall back to empty strings, and a missing event time falls back to the
        // current time.
        final String logUuid = extras.getString(BEACON_LOG_UUID, "");
        final String beaconUuid = extras.getString(BEACON_UUID, "");
        final String beaconMajor = extras.getString(BEACON_MAJOR, "");
        final String beaconMinor = extras.getString(BEACON_MINOR, "");
        final String beaconEvent = extras.getString(BEACON_EVENT, "");
        final long eventTime = extras.getLong(BEACON_EVENT_TIME, System.currentTimeMillis());
        final boolean forceEvent = extras.getBoolean(BEACON_FORCE_EVENT, false);
        // Loads the log written when the event first failed; if the lookup errors, a fresh log is
        // built from the extras, so the run is still recorded.
        final PulsateBeaconLogDBO pulsateBeaconLogDBO = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateBeaconLog(logUuid)
                .onErrorResumeNext(throwable -> {
                    return Single.just(new PulsateBeaconLogDBO(beaconUuid, beaconMajor, beaconMinor, beaconEvent,
                            eventTime, "", "", ""));
                })
                .blockingGet();
        // Appends a timestamped run marker to the details and saves the log before the broadcast,
        // so the receiver's own lookup by logUuid sees it.
        pulsateBeaconLogDBO.beaconEventDetails += PULSATE_SEND_BEACON_JOB + " - onRunJob()" + " - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n";
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);

        Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent(logUuid, beaconUuid, beaconMajor,
                beaconMinor, beaconEvent, eventTime, false, forceEvent);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Blocks the job thread for five seconds after the broadcast before reporting success;
        // blockingGet returns a throwable only if the timer fails.
        Throwable throwable = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
        if (throwable != null) {
            throwable.printStackTrace();
        }

        return Result.SUCCESS;
    }

    /**
     * Left empty, so a rescheduled job needs no extra bookkeeping.
     */
    @Override
    protected void onReschedule(int newJobId) {

    }

    /**
     * Only logs the cancellation; the pending broadcast and the stored log are not touched.
     */
    @Override
    protected void onCancel() {
        super.onCancel();
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconJob onCancel");
    }
}
