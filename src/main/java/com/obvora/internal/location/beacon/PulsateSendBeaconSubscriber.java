/*
 * Carries out the send-or-defer logic for one beacon event read from an intent, as the body of a
 * Completable. It loads or creates the beacon log and appends the event data, then rejects events
 * older than 15 minutes. Otherwise it chains the active, valid and location-enabled checks into
 * the network send, and the force flag skips each of these checks. The observer records the
 * outcome in the log and reschedules failures through PulsateSendBeaconJob unless they are 404
 * responses or the chain's own rejections. It completes the emitter on every outcome path.
 */
package com.obvora.internal.location.beacon;

import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.debug.PulsateDebugUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

import retrofit2.HttpException;

class PulsateSendBeaconSubscriber implements CompletableOnSubscribe {

    final PulsateSendBeaconBroadcastReceiver receiver;
    final Intent intent;

    PulsateSendBeaconSubscriber(final PulsateSendBeaconBroadcastReceiver receiver,
                                final Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    /**
     * Without an intent or extras there is nothing to send, so the emitter simply completes.
     */
    @Override
    public void subscribe(final CompletableEmitter e) {
        if (intent != null && intent.getExtras() != null) {
            final Bundle extras = intent.getExtras();
            final String logUuid = extras.getString("BEACON_LOG_UUID", "");
            final String beaconUuid = extras.getString("BEACON_UUID", "");
            final String beaconMajor = extras.getString("BEACON_MAJOR", "");
            final String beaconMinor = extras.getString("BEACON_MINOR", "");
            final String beaconEvent = extras.getString("BEACON_EVENT", "");
            final long eventTime = extras.getLong("BEACON_EVENT_TIME", System.currentTimeMillis());
            // The schedule flag defaults to true, so callers that omit it get a deferred retry on
            // failure; a false value suppresses any new job.
            final boolean isScheduleJob = extras.getBoolean("BEACON_SCHEDULE_JOB", true);
            final boolean forceEvent = extras.getBoolean("BEACON_FORCE_EVENT", false);

            // Captured once so the staleness check and its log text use the same instant.
            final long systemTimeNow = System.currentTimeMillis();

            PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
            // Same load-or-create step as the job: a failed lookup yields a new log built from the
            // intent values, so later appends never run on a missing log.
            final PulsateBeaconLogDBO pulsateBeaconLogDBO = pulsateDataManager.getPulsateBeaconLog(logUuid)
                    .onErrorResumeNext(throwable -> {
                        return Single.just(new PulsateBeaconLogDBO(beaconUuid, beaconMajor, beaconMinor, beaconEvent,
                                eventTime, "", "", ""));
                    })
                    .blockingGet();
            pulsateBeaconLogDBO.beaconEventDetails += "PULSATE_SEND_BEACON_BROADCAST" + " - onReceive" + "\n";
            pulsateBeaconLogDBO.beaconEventDetails += "Beacon Event Data - " +
                    "LogUuid: " + logUuid + "\n" +
                    "Uuid: " + beaconUuid + " " +
                    "Major: " + beaconMajor + " " +
                    "Minor: " + beaconMinor + " " +
                    "Event: " + beaconEvent + "\n" +
                    "EventTime: " + PulsateDebugUtils.getReadableTime(eventTime) + "\n" +
                    "ScheduleJob: " + isScheduleJob + " " +
                    "ForceEvent: " + forceEvent + "\n\n";

            // The three identifiers become id1 to id3; the later getId() + "" calls turn them back
            // into strings for the data-manager lookups.
            final Beacon beacon = new Beacon.Builder()
                    .setId1(beaconUuid)
                    .setId2(beaconMajor)
                    .setId3(beaconMinor)
                    .build();

            // Example: at now = 1,000,000,000 ms the cutoff is 999,100,000, so an event at
            // 999,000,000 fails unless forced, while one at 999,200,000 goes on to the checks.
            final long fifteenMinsAgo = systemTimeNow - TimeUnit.MINUTES.toMillis(15);
            if (!forceEvent && eventTime < fifteenMinsAgo) {
                final String eventTimeThen = " - EventDate: " + PulsateDebugUtils.getReadableTime(eventTime);
                final String systemTimeNowThen = " - CurrentDate: " + PulsateDebugUtils.getReadableTime(systemTimeNow);
                pulsateBeaconLogDBO.beaconEventDetails += "Event happened more than 15 mins ago" + systemTimeNowThen + eventTimeThen + "\n";
                pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT FAIL";
                pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT FAIL";
                pulsateBeaconLogDBO.beaconEventStatusMessage = "Event happened more than 15 mins ago";
                pulsateDataManager.insertPulsateBeaconLog(pulsateBeaconLogDBO);
                // Even a stale event is recorded as active for this beacon and event before the
                // emitter completes.
                Pulsate.mPulsateDaggerComponent.locationManager().insertActiveBeacon(beacon, beaconEvent);
                e.onComplete();
                return;
            }

            // Each check failure raises a Throwable whose message contains "Pulsate Error";
            // onError matches on that text to skip rescheduling, so keep the prefix if you change
            // a message.
            pulsateDataManager.isActiveBeacon(pulsateBeaconLogDBO, beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + "", beaconEvent)
                    .flatMap(aBoolean -> {
                        if (!forceEvent && aBoolean) {
                            return Observable.error(new Throwable("Pulsate Error - Beacon is active."));
                        }
                        return pulsateDataManager.isValidBeacon(beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + "");
                    })
                    .flatMapSingle(aBoolean -> {
                        if (!forceEvent && !aBoolean) {
                            return Single.error(new Throwable("Pulsate Error - Beacon is not valid."));
                        }
                        // Switches from the Observable of checks to a Single user-data read; the
                        // following flatMap turns it back into an Observable for the send.
                        return pulsateDataManager.getPulsateCurrentUserData();
                    })
                    .flatMap(pulsateUserDataDBO -> {
                        final boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                        if (!forceEvent && !isLocationEnabled) {
                            return Observable.error(new Throwable("Pulsate Error - Location Updates are disabled."));
                        }

                        // Only this network call can produce HttpException or connectivity errors,
                        // and onError reschedules only those kinds.
                        return Pulsate.mPulsateDaggerComponent.dataManager().sendBeaconEvent(pulsateBeaconLogDBO, beacon, beaconEvent);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new PulsateRequestObserver<Object>() {
                        // Example: an IOException with the schedule flag true schedules a job with
                        // the same log UUID; a 404 or an "Active" rejection only saves the FAIL
                        // log.
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            pulsateBeaconLogDBO.beaconEventDetails += throwable.getMessage() + "\n";
                            pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT FAIL" + " - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n\n";
                            // Connectivity data and internet reachability are captured at failure
                            // time to explain why the send did not go through.
                            pulsateBeaconLogDBO.beaconEventDetails += "Connectivity Data - " + PulsateDebugUtils.getConnectivityData().toString() + "\n\n";
                            pulsateBeaconLogDBO.beaconEventDetails += "Has access to the Internet - " + PulsateDebugUtils.getInternetConnection() + "\n";
                            pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT FAIL";
                            pulsateBeaconLogDBO.beaconEventStatusMessage = throwable.getMessage() + "";
                            boolean scheduleJob = isScheduleJob;
                            if (throwable instanceof HttpException) {
                                if (((HttpException) throwable).code() == 404) {
                                    scheduleJob = false;
                                }
                            } else if (throwable.getMessage() != null && throwable.getMessage().contains("Pulsate Error")) {
                                scheduleJob = false;
                            }
                            if (scheduleJob) {
                                pulsateBeaconLogDBO.beaconEventDetails += "Sending Beacon Event immediately failed. Scheduling Job.\n";
                                pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT JOB SCHEDULED" + "\n\n";
                                pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT JOB SCHEDULED";
                                pulsateBeaconLogDBO.beaconEventStatusMessage = "Sending Beacon Event immediately failed. Scheduling Job.";
                                // Passes the log's own UUID, so the job later finds and extends
                                // this same log instead of starting a new one.
                                PulsateSendBeaconJob.scheduleJob(pulsateBeaconLogDBO.getLogUuid(), beaconUuid, beaconMajor, beaconMinor, beaconEvent, eventTime, forceEvent);
                            }
                            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);
                            e.onComplete();
                        }

                        // A sent event is saved as SUCCESS and marks the beacon and event active,
                        // which the next isActiveBeacon check reads for the same beacon.
                        @Override
                        public void onNext(Object object) {
                            super.onNext(object);
                            pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT SUCCESS" + " - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis());
                            pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT SUCCESS";
                            pulsateBeaconLogDBO.beaconEventStatusMessage = "BEACON EVENT SUCCESS";
                            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);
                            Pulsate.mPulsateDaggerComponent.locationManager().insertActiveBeacon(beacon, beaconEvent);
                            e.onComplete();
                        }

                        // If the send completes without emitting a value, only the emitter
                        // completes and no outcome is written to the log.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            e.onComplete();
                        }

                    });

        } else {
            e.onComplete();
        }
    }

}
