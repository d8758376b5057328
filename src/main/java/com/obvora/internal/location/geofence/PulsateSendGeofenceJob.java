/*
 * Retries a geofence event send that the broadcast receiver could not complete. scheduleJob stores
 * the event in persistable extras and requests a run between 1 and 15 minutes later, once a
 * network connection is available. onRunJob reads the extras back, notes the run in the same
 * geofence log, and rebroadcasts the event locally to PulsateSendGeofenceBroadcastReceiver with
 * scheduleJob false. It then waits five seconds and reports success whatever the send's outcome,
 * so one failure leads to at most one job.
 */
package com.obvora.internal.location.geofence;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.debug.PulsateDebugUtils;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class PulsateSendGeofenceJob extends PulsateJob {

    /**
     * Tag given to JobRequest.Builder that identifies this job type when scheduled.
     */
    public static final String PULSATE_SEND_GEOFENCE_JOB = "PULSATE_SEND_GEOFENCE_JOB";

    /**
     * Keys for the job's own persisted extras; scheduleJob and onRunJob must use the same names.
     * There is no schedule-job key, because the rerun always disables further retries.
     */
    private static final String GEOFENCE_LOG_UUID = "GEOFENCE_LOG_UUID";
    private static final String GEOFENCE_GUID = "GEOFENCE_GUID";
    private static final String GEOFENCE_NAME = "GEOFENCE_NAME";
    private static final String GEOFENCE_EVENT = "GEOFENCE_EVENT";
    private static final String GEOFENCE_EVENT_TIME = "GEOFENCE_EVENT_TIME";
    private static final String GEOFENCE_TRIGGERING_LAT = "GEOFENCE_TRIGGERING_LAT";
    private static final String GEOFENCE_TRIGGERING_LNG = "GEOFENCE_TRIGGERING_LNG";
    private static final String GEOFENCE_FORCE_EVENT = "GEOFENCE_FORCE_EVENT";

    public static void scheduleJob(String geofenceLogUuid, String geofenceGuid, String name, int geofenceEvent, long geofenceEventTime, double triggeringLat, double triggeringLng, boolean forceEvent) {
        PulsateJob.scheduleJob();

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(GEOFENCE_LOG_UUID, geofenceLogUuid);
        extras.putString(GEOFENCE_GUID, geofenceGuid);
        extras.putString(GEOFENCE_NAME, name);
        extras.putInt(GEOFENCE_EVENT, geofenceEvent);
        extras.putLong(GEOFENCE_EVENT_TIME, geofenceEventTime);
        extras.putDouble(GEOFENCE_TRIGGERING_LAT, triggeringLat);
        extras.putDouble(GEOFENCE_TRIGGERING_LNG, triggeringLng);
        extras.putBoolean(GEOFENCE_FORCE_EVENT, forceEvent);

        // The job may run from 1 to 15 minutes after scheduling, and only while the device has a
        // connected network.
        new JobRequest.Builder(PULSATE_SEND_GEOFENCE_JOB)
                .setExecutionWindow(TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .build()
                .schedule();
    }

    @Override
    protected void onReschedule(int newJobId) {
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        PersistableBundleCompat extras = params.getExtras();
        String geofenceLogUuid = extras.getString(GEOFENCE_LOG_UUID,"");
        String geofenceGuid = extras.getString(GEOFENCE_GUID, "");
        String name = extras.getString(GEOFENCE_NAME, "");
        int geofenceEvent = extras.getInt(GEOFENCE_EVENT, 0);
        // A missing event time defaults to the run time, so the receiver's 15-minute age check
        // passes for such a rerun.
        long geofenceEventTime = extras.getLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());
        double triggeringLat = extras.getDouble(GEOFENCE_TRIGGERING_LAT, 0);
        double triggeringLng = extras.getDouble(GEOFENCE_TRIGGERING_LNG, 0);
        boolean forceEvent = extras.getBoolean(GEOFENCE_FORCE_EVENT, false);

        // If the log cannot be loaded, a new one is built from the extras so the run note below
        // still has a record to go into.
        PulsateGeofenceLogDBO pulsateGeofenceLogDBO = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateGeofenceLog(geofenceLogUuid)
                .onErrorResumeNext(throwable -> Single.just(new PulsateGeofenceLogDBO(geofenceGuid, name, geofenceEvent, geofenceEventTime, "", "", "")))
                .blockingGet();

        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "PULSATE_SEND_GEOFENCE_JOB - onRunJob() - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n";
        // The run note is stored before the broadcast, because the receiver loads the log by the
        // same uuid and appends to it.
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);

        // Passing false for scheduleJob means a failure during this rerun is logged but never
        // queues another job.
        Intent intent = PulsateSendGeofenceBroadcastReceiver.createIntent(geofenceLogUuid, geofenceGuid, name, geofenceEvent, geofenceEventTime, triggeringLat, triggeringLng, false, forceEvent);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // Give the broadcast time to be handled before the job finishes
        Throwable error = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
        // blockingGet returns null when the timer completes normally; a non-null value means the
        // wait was cut short.
        if (error != null) {
            error.printStackTrace();
        }
        // Success is reported even if the send failed, so the job library does not run this job
        // again on its own.
        return Job.Result.SUCCESS;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }
}
