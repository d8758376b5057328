/*
 * Sends one geofence enter/exit event to the server when a broadcast arrives, and records every
 * step and the final status in a stored geofence log. createIntent packs the event into extras,
 * and onReceive unpacks them on an io thread. It loads the log and geofence records, blocking and
 * falling back to placeholders. Events older than 15 minutes are rejected unless forced; otherwise
 * three steps run in order: the active-geofence check, the current user data lookup, then
 * sendGeofenceEvent. Retryable failures go to PulsateSendGeofenceJob, which rebroadcasts the event
 * with scheduleJob false so the retry cannot queue a further job.
 */
package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class PulsateSendGeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared by createIntent and onReceive; a key renamed in one place but not the
     * other makes onReceive fall back to its defaults.
     */
    private static final String GEOFENCE_LOG_UUID = "GEOFENCE_LOG_UUID";
    private static final String GEOFENCE_GUID = "GEOFENCE_GUID";
    private static final String GEOFENCE_NAME = "GEOFENCE_NAME";
    private static final String GEOFENCE_EVENT = "GEOFENCE_EVENT";
    private static final String GEOFENCE_EVENT_TIME = "GEOFENCE_EVENT_TIME";
    private static final String GEOFENCE_TRIGGERING_LAT = "GEOFENCE_TRIGGERING_LAT";
    private static final String GEOFENCE_TRIGGERING_LNG = "GEOFENCE_TRIGGERING_LNG";
    private static final String GEOFENCE_SCHEDULE_JOB = "GEOFENCE_SCHEDULE_JOB";
    private static final String GEOFENCE_FORCE_EVENT = "GEOFENCE_FORCE_EVENT";

    /**
     * Action set on every intent built by createIntent; a receiver only gets these intents if it
     * is registered for this action string.
     */
    public static final String PULSATE_SEND_GEOFENCE_BROADCAST = "com.obvora.internal.broadcast.GEOFENCE_EVENT";

    /**
     * forceEvent skips the 15-minute age check, the already-active check and the location-enabled
     * check. scheduleJob only decides whether a failed send may queue a retry job.
     */
    public static Intent createIntent(String geofenceLogUuid, String geofenceGuid, String name, int geofenceEvent, long geofenceEventTime, double triggeringLat, double triggeringLng, boolean scheduleJob, boolean forceEvent) {
        Intent intent = new Intent(PULSATE_SEND_GEOFENCE_BROADCAST);
        Bundle extras = new Bundle();
        extras.putString(GEOFENCE_LOG_UUID, geofenceLogUuid);
        extras.putString(GEOFENCE_GUID, geofenceGuid);
        extras.putString(GEOFENCE_NAME, name);
        extras.putInt(GEOFENCE_EVENT, geofenceEvent);
        extras.putLong(GEOFENCE_EVENT_TIME, geofenceEventTime);
        extras.putDouble(GEOFENCE_TRIGGERING_LAT, triggeringLat);
        extras.putDouble(GEOFENCE_TRIGGERING_LNG, triggeringLng);
        extras.putBoolean(GEOFENCE_SCHEDULE_JOB, scheduleJob);
        extras.putBoolean(GEOFENCE_FORCE_EVENT, forceEvent);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // Keep the broadcast alive while the event is processed asynchronously
        final PendingResult result = goAsync();
        // The body runs on an io thread because of the subscribeOn below, so the blockingGet calls
        // in it never block the main thread.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) {
                // With no intent or no extras, the emitter still completes, so the async broadcast
                // is still finished.
                if(intent!= null && intent.getExtras() != null) {
                    Bundle extras = intent.getExtras();
                    String geofenceLogUuid = extras.getString(GEOFENCE_LOG_UUID, "");
                    final String geofenceGuid = extras.getString(GEOFENCE_GUID, "");
                    final String name  = extras.getString(GEOFENCE_NAME, "");
                    final int geofenceEvent = extras.getInt(GEOFENCE_EVENT, 0);
                    // A missing event time defaults to now, so such an event always passes the
                    // 15-minute age check.
                    final long geofenceEventTime = extras.getLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());
                    final double triggeringLat = extras.getDouble(GEOFENCE_TRIGGERING_LAT, 0);
                    final double triggeringLng = extras.getDouble(GEOFENCE_TRIGGERING_LNG, 0);
                    // Defaults to true, so intents without this extra may schedule a retry; the
                    // job's rebroadcast sets it to false explicitly.
                    final boolean scheduleJob = extras.getBoolean(GEOFENCE_SCHEDULE_JOB, true);
                    final boolean forceEvent = extras.getBoolean(GEOFENCE_FORCE_EVENT, false);

                    long currentTimeMillis = System.currentTimeMillis();

                    final PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

                    // If no log exists for this uuid, or the lookup fails, a new log is built from
                    // the intent fields, so every later step has a record to append to and save.
                    final PulsateGeofenceLogDBO pulsateGeofenceLogDBO = dataManager.getPulsateGeofenceLog(geofenceLogUuid)
                            .onErrorResumeNext(throwable -> Single.just(new PulsateGeofenceLogDBO(geofenceGuid, name, geofenceEvent, geofenceEventTime, "", "", "")))
                            .blockingGet();

                    // The lookup uses the log's stored guid, not the intent's. The placeholder on
                    // failure only feeds the distance calculation after a successful send.
                    final PulsateGeofenceDBO pulsateGeofenceDBO = Pulsate.mPulsateDaggerComponent.dataManager().getGeofenceWithGuid(pulsateGeofenceLogDBO.geofenceGuid)
                            .onErrorResumeNext(throwable -> Single.just(new PulsateGeofenceDBO(geofenceGuid, "0", "0", name, 0, "0")))
                            .blockingGet();

                    // Triggering coordinates from the intent replace any already stored on the log
                    // before it is saved.
                    pulsateGeofenceLogDBO.geofenceTriggeringLat = triggeringLat;
                    pulsateGeofenceLogDBO.geofenceTriggeringLng = triggeringLng;
                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "PULSATE_SEND_GEOFENCE_BROADCAST - onReceive - " + PulsateDebugUtils.getReadableTime(currentTimeMillis) + "\n";
                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Geofence Event Data - LogUuid: " + geofenceLogUuid + "\nGuid: " + geofenceGuid + " Name: " + name + " Event: " + geofenceEvent + "\nEventTime: " + PulsateDebugUtils.getReadableTime(geofenceEventTime) + "\nScheduleJob: " + scheduleJob + " ForceEvent: " + forceEvent + "\n\n";
                    // Example: if now is 1,000,000,000 ms, the cutoff is 1,000,000,000 − 900,000 =
                    // 999,100,000. An event at 999,000,000 is rejected. An event exactly at the
                    // cutoff is accepted, because the test is strictly less-than.
                    long fifteenMinutesAgo = currentTimeMillis - TimeUnit.MINUTES.toMillis(15);
                    // A stale event is saved as failed and completes without any network call or
                    // retry job.
                    if(!forceEvent && geofenceEventTime < fifteenMinutesAgo) {
                        String currentTimeData = " - CurrentDate: " + PulsateDebugUtils.getReadableTime(currentTimeMillis);
                        String createdTimeData = " - EventDate: " + PulsateDebugUtils.getReadableTime(geofenceEventTime);
                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Event happened more than 15 mins ago" + currentTimeData + createdTimeData +"\n";
                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT FAIL";
                        pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT FAIL";
                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "Event happened more than 15 mins ago";

                        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);

                        emitter.onComplete();
                    } else {
                        // isActiveGeofence emits a flag that is mapped to the user data, then to
                        // the send request. Either check can end the chain early with an error
                        // whose message starts with "Pulsate Error".
                        dataManager.isActiveGeofence(pulsateGeofenceLogDBO, geofenceGuid, geofenceEvent)
                                .flatMapSingle(isActive -> {
                                    // An event already marked active is rejected unless forced.
                                    // The "Pulsate Error" text in the message is what later stops
                                    // a retry job being scheduled for it.
                                    if(!forceEvent && isActive)
                                        return Single.error(new Throwable("Pulsate Error - Geofence is active."));
                                    else
                                        return dataManager.getPulsateCurrentUserData();
                                })
                                .flatMap((Function<PulsateUserDataDBO, ObservableSource<Object>>) pulsateUserDataDBO -> {
                                    boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                                    // When the user has location disabled and the event is not
                                    // forced, the send is refused. This error also carries the
                                    // no-retry "Pulsate Error" prefix.
                                    if(!forceEvent && !isLocationEnabled)
                                        return Observable.error(new Throwable("Pulsate Error - Location Updates are disabled."));
                                    else
                                        return Pulsate.mPulsateDaggerComponent.dataManager().sendGeofenceEvent(pulsateGeofenceLogDBO, geofenceGuid, geofenceEvent, triggeringLat, triggeringLng);
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new PulsateRequestObserver<Object>() {
                                    // Every failure in the chain lands here, whether from the two
                                    // checks or from the network send. The log is always saved as
                                    // failed before the emitter completes.
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        long currentTime = System.currentTimeMillis();
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + e.getMessage() + "\n";
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT FAIL - " + PulsateDebugUtils.getReadableTime(currentTime) + "\n\n";
                                        // Connectivity and internet details are appended so a
                                        // failed log shows the network state at the time of
                                        // failure.
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Connectivity Data - " + PulsateDebugUtils.getConnectivityData().toString() + "\n\n";
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Has access to the Internet - " + PulsateDebugUtils.getInternetConnection() + "\n";
                                        pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT FAIL";
                                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "" + e.getMessage();
                                        // Retry starts from the intent's flag. It is turned off
                                        // for an HTTP 404 and for the chain's own "Pulsate Error"
                                        // rejections. Other HTTP codes and other errors, such as
                                        // I/O failures, keep it.
                                        boolean jobAllowed = scheduleJob;
                                        if(e instanceof HttpException) {
                                            if(((HttpException) e).code() == 404)
                                                jobAllowed = false;
                                        } else if(e.getMessage() != null && e.getMessage().contains("Pulsate Error")) {
                                            jobAllowed = false;
                                        }
                                        // When a retry is queued, the status set above is
                                        // overwritten with the job-scheduled status, so the saved
                                        // log shows the retry rather than the failure.
                                        if(jobAllowed) {
                                            pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Sending Geofence Event immediately failed. Scheduling Job.\n";
                                            pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT JOB SCHEDULED" + "\n\n";
                                            pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT JOB SCHEDULED";
                                            pulsateGeofenceLogDBO.geofenceEventStatusMessage = "Sending Geofence Event immediately failed. Scheduling Job.";
                                            // The log uuid is passed on, so the job and its
                                            // rebroadcast append to this same log record instead
                                            // of creating a new one.
                                            PulsateSendGeofenceJob.scheduleJob(pulsateGeofenceLogDBO.getLogUuid(), geofenceGuid, name, geofenceEvent, geofenceEventTime, triggeringLat, triggeringLng, forceEvent);
                                        }
                                        // Saved after the retry decision, so the stored status
                                        // matches whichever branch was taken.
                                        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
                                        emitter.onComplete();
                                    }

                                    // A successful send response arrives here. The log is marked
                                    // successful before the optional distance details are added.
                                    @Override
                                    public void onNext(Object o) {
                                        super.onNext(o);
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "PULSATE_SEND_GEOFENCE_BROADCAST - sendGeofenceEvent onComplete\n";
                                        long currentTime = System.currentTimeMillis();
                                        pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT SUCCESS - " + PulsateDebugUtils.getReadableTime(currentTime) + "\n\n";
                                        pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT SUCCESS";
                                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "GEOFENCE EVENT SUCCESS";

                                        // The geofence lat/lng are stored as strings; if parsing
                                        // fails, the exception is caught, and the log keeps its
                                        // plain success message and is still saved.
                                        try {
                                            Location geofenceLocation = new Location("");
                                            geofenceLocation.setLatitude(Double.parseDouble(pulsateGeofenceDBO.lat));
                                            geofenceLocation.setLongitude(Double.parseDouble(pulsateGeofenceDBO.lng));

                                            Location pulsateLocation = new Location("");
                                            pulsateLocation.setLatitude(triggeringLat);
                                            pulsateLocation.setLongitude(triggeringLng);

                                            // Location.distanceTo returns the distance in metres
                                            // between the geofence centre and the triggering
                                            // point. It is logged next to the radius so the two
                                            // can be compared.
                                            float distance = geofenceLocation.distanceTo(pulsateLocation);
                                            pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT SUCCESS - Distance between location and geofence " + distance + "\n";
                                            pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "GEOFENCE EVENT SUCCESS - Geofence Radius " + pulsateGeofenceDBO.radius + "\n";
                                            pulsateGeofenceLogDBO.geofenceEventStatusMessage = "SUCCESS - Distance: " + distance + " Radius: " + pulsateGeofenceDBO.radius;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
                                        // After a successful send, the guid and event pair is
                                        // recorded as active through the location manager.
                                        Pulsate.mPulsateDaggerComponent.locationManager().insertActiveGeofence(geofenceGuid, geofenceEvent);
                                        emitter.onComplete();
                                    }

                                    // Handles a send that completes without emitting anything.
                                    // After onNext has already completed the emitter, this second
                                    // completion is ignored by the emitter.
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        emitter.onComplete();
                                    }
                                });
                    }
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Finishing the PendingResult from goAsync releases the broadcast once processing is
            // done.
            @Override
            public void onComplete() {
                if(result != null)
                    result.finish();
            }

            // If the subscribe body throws, it ends here, and the broadcast is still finished so
            // it is not left pending.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(result != null)
                    result.finish();
            }
        });
    }
}
