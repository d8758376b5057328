/*
 * Carries a beacon event through a local broadcast and sends it off the main thread. createIntent
 * writes eight extras under fixed keys; onReceive takes a pending result with goAsync, runs the
 * send Completable on io threads and finishes the result when it completes or fails.
 */
package com.obvora.internal.location.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Receives the local beacon-event broadcast and sends the event (see PulsateSendBeaconSubscriber),
 * keeping the broadcast open until that is done.
 */
public class PulsateSendBeaconBroadcastReceiver extends BroadcastReceiver {
    public static final String PULSATE_SEND_BEACON_BROADCAST = "com.obvora.internal.broadcast.BEACON_EVENT";

    /**
     * The time is stored as a long and the two switches as booleans, so a reader must use the same
     * keys with the matching typed getters to get them back.
     */
    public static Intent createIntent(String logUuid, String beaconUuid, String major, String minor, String beaconEvent,
                                      long eventTime, boolean scheduleJob, boolean forceEvent) {
        Intent intent = new Intent(PULSATE_SEND_BEACON_BROADCAST);
        Bundle extras = new Bundle();
        extras.putString("BEACON_LOG_UUID", logUuid);
        extras.putString("BEACON_UUID", beaconUuid);
        extras.putString("BEACON_MAJOR", major);
        extras.putString("BEACON_MINOR", minor);
        extras.putString("BEACON_EVENT", beaconEvent);
        extras.putLong("BEACON_EVENT_TIME", eventTime);
        extras.putBoolean("BEACON_SCHEDULE_JOB", scheduleJob);
        extras.putBoolean("BEACON_FORCE_EVENT", forceEvent);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync lets onReceive return at once while the work continues; each outcome below has
        // to call finish once, or the broadcast stays pending.
        final PendingResult result = goAsync();
        Completable.create(new PulsateSendBeaconSubscriber(this, intent))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        if (result != null) result.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only printed; the event is not sent again from here.
                        e.printStackTrace();
                        if (result != null) result.finish();
                    }
                });
    }
}
