/*
 * Monitors Bluetooth beacon regions through the AltBeacon library and turns region entries and
 * exits into local broadcasts. start() binds to the AltBeacon scanning service; once it connects,
 * onBeaconServiceConnect() subscribes to the stored beacon list. On each non-empty emission it
 * replaces the monitored regions with one region per stored beacon. The class is its own
 * MonitorNotifier, so didEnterRegion and didExitRegion receive the callbacks and rebuild a Beacon
 * to broadcast. A one-minute timer switches between foreground and background scan modes from the
 * app's lifecycle state, and stop() cancels the subscriptions, removes the regions and unbinds.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;

@Singleton
public class PulsateBeaconManager implements BeaconConsumer, MonitorNotifier {

    /**
     * Emits true once the service has connected and the monitoring setup call returned without
     * throwing. As a BehaviorSubject it replays the last value to subscribers that arrive later,
     * and being static the value outlives any single manager instance.
     */
    public static final BehaviorSubject<Boolean> mBeaconManagerBindTestSubject = BehaviorSubject.create();
    /**
     * Emits true two seconds after each non-empty beacon list has been turned into monitored
     * regions; as a PublishSubject, only subscribers present at that moment see it.
     */
    public static final PublishSubject<Boolean> mBeaconManagerMonitorTestSubject = PublishSubject.create();

    private final Application mApplication;

    private final PulsateDataManager mPulsateDataManager;

    private final PulsateLifecycleManager mPulsateLifecycleManager;

    /**
     * Holds the subscription to the stored beacon list; cleared on each service connect and on
     * stop() so only one list subscription is live.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Timer subscription from setupBackgroundPowerSaver(); kept separately so start() can tell
     * whether a disposed timer needs restarting.
     */
    private Disposable mPowerSaverDisposable;

    /**
     * With this and the next value, one foreground scan cycle lasts 20 seconds: 5 seconds scanning
     * followed by a 15-second pause.
     */
    private final long FOREGROUND_BEACON_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(5);

    private final long FOREGROUND_BETWEEN_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(15);

    /**
     * Guards start() against a second bind; set before binding and put back to false if binding
     * throws or stop() runs.
     */
    private boolean mIsManagerActive = false;

    /**
     * Event type text placed in the broadcast intent for region entries; exits use the sibling
     * constant.
     */
    private final String BEACON_ENTER_EVENT = "enter";
    private final String BEACON_EXIT_EVENT = "exit";

    public final BeaconManager mAltBeaconManager;

    /**
     * Created only on API 27 (O_MR1) and above and stays null otherwise, so every use must repeat
     * the same version check.
     */
    private RegionBootstrap mRegionBootstrap;

    @Inject
    PulsateBeaconManager(
            Application application,
            PulsateDataManager pulsateDataManager,
            PulsateLifecycleManager pulsateLifecycleManager) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                PulsateLogTag.PULSATE_BEACON_MANAGER,
                "PulsateBeaconManager is initializing");

        this.mApplication = application;
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateLifecycleManager = pulsateLifecycleManager;

        // One AltBeacon manager is shared per application, so the settings below apply to every
        // user of that instance.
        mAltBeaconManager = BeaconManager.getInstanceForApplication(application);

        // Static setting: a region counts as exited once no matching beacon has been seen for 30
        // seconds.
        BeaconManager.setRegionExitPeriod(TimeUnit.SECONDS.toMillis(30));
        mAltBeaconManager.setForegroundScanPeriod(FOREGROUND_BEACON_SCAN_PERIOD);
        mAltBeaconManager.setForegroundBetweenScanPeriod(FOREGROUND_BETWEEN_SCAN_PERIOD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // The region has a random unique id and all three identifiers null, so it matches any
            // beacon. This class is passed as the notifier, and the null-identifier check in
            // didEnterRegion and didExitRegion drops that region's callbacks.
            mRegionBootstrap = new RegionBootstrap(application, this, new Region(UUID.randomUUID().toString(), null, null, null));
        }
    }

    /**
     * Every minute, with the first check one minute after the call, moves scanning to foreground
     * or background mode to follow the app state. Each call replaces the previous timer; stop()
     * ends it and a later start() runs it again.
     */
    public void setupBackgroundPowerSaver() {
        // Ticks are delivered on the main thread, so the lifecycle query and the mode switch run
        // there; the tick value itself is ignored.
        Observable.interval(1, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the earlier timer before storing the new one keeps at most one
                        // timer running when this method is called again.
                        if (mPowerSaverDisposable != null) {
                            mPowerSaverDisposable.dispose();
                        }
                        mPowerSaverDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mPulsateLifecycleManager.isAppInForeground()) {
                            switchToForegroundScanning();
                        } else {
                            switchToBackgroundScanning();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the timer ends after printing the trace, and scanning stays in
                        // whichever mode it last had.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onBeaconServiceConnect() {
        // Called by AltBeacon once bind() has connected its service; region monitoring is set up
        // here, after the connect, rather than in start().
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "onBeaconServiceConnect");

            startMonitoringBeacons();

            // Reached only if startMonitoringBeacons() returned without throwing; that method
            // subscribes asynchronously, so regions may not be registered yet.
            mBeaconManagerBindTestSubject.onNext(true);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager onBeaconServiceConnect() Exception " +
                            e.getMessage());
        }
    }

    public void start() {
        try {
            // A second start() while active returns here, so it neither binds again nor touches
            // the timer.
            if (mIsManagerActive) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                        PulsateLogTag.PULSATE_BEACON_MANAGER,
                        "Trying to start PulsateBeaconManager but is already active.");

                return;
            }

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "Start PulsateBeaconManager.");

            // Set before binding; the catch below and bindBeaconManager()'s own catch put it back
            // to false on failure.
            mIsManagerActive = true;

            bindBeaconManager();

            // The timer is restarted only when it existed and was disposed, as after stop(); if
            // setupBackgroundPowerSaver() was never called, start() does not create it.
            if (mPowerSaverDisposable != null && mPowerSaverDisposable.isDisposed()) {
                setupBackgroundPowerSaver();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            mIsManagerActive = false;

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager start() Exception " +
                            e.getMessage());
        }
    }

    public void stop() {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "Stopping PulsateBeaconManager");

            // Cleared first so a later start() runs the full bind path again, even if a step below
            // throws.
            this.mIsManagerActive = false;

            // Ends the stored-list subscription so no further emission can re-add regions after
            // they are removed below.
            mCompositeDisposable.clear();

            if (mPowerSaverDisposable != null) {
                mPowerSaverDisposable.dispose();
            }

            // Removes the notifiers and monitored regions before unbind(this) releases the
            // scanning service.
            stopMonitoringAllBeacons();

            mAltBeaconManager.unbind(this);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager stop() Exception " +
                            e.getMessage());
        }
    }

    private void bindBeaconManager() {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "initBeaconMonitoring");

            // Binding always begins in foreground mode; the timer moves it to background later if
            // the app is not in front.
            switchToForegroundScanning();

            // In AltBeacon layout syntax: bytes 2-3 must equal 0215, followed by a 16-byte first
            // identifier (bytes 4-19), two 2-byte identifiers (20-21 and 22-23) and a power byte
            // at 24. The parser is appended on every bind, so each further start() after a stop()
            // adds another copy to the list.
            mAltBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            // Asynchronous: AltBeacon calls onBeaconServiceConnect() once its service is bound,
            // going through this class's bindService().
            mAltBeaconManager.bind(this);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager bindBeaconManager() Exception " +
                            e.getMessage());

            mIsManagerActive = false;
        }
    }

    private void switchToForegroundScanning() {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager - switchToForegroundScanning()");

            // setBackgroundMode is called only when the mode actually changes, so a minute tick is
            // a no-op when the mode already matches.
            if (mAltBeaconManager.getBackgroundMode()) {
                mAltBeaconManager.setBackgroundMode(false);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager switchToForegroundScanning() Exception " +
                            e.getMessage());
        }
    }

    private void switchToBackgroundScanning() {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager - switchToBackgroundScanning()");

            // Mirror of switchToForegroundScanning(); once on, AltBeacon applies its background
            // scan periods, which this class does not set.
            if (!mAltBeaconManager.getBackgroundMode()) {
                mAltBeaconManager.setBackgroundMode(true);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager switchToBackgroundScanning() Exception " +
                            e.getMessage());
        }
    }

    private void startMonitoringBeacons() {
        try {
            // Dropping any earlier list subscription first means a reconnect of the service leaves
            // one live subscription rather than two.
            mCompositeDisposable.clear();

            // Subscribing and delivery both happen on the IO scheduler, so the region changes
            // below run off the main thread; every emission of the stored list can replace the
            // monitored set.
            mPulsateDataManager.getBeaconList().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<List<PulsateBeaconDBO>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "startMonitoringBeacons START");

                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "startMonitoringBeacons - pulsateBeaconDBOs: " +
                                            pulsateBeaconDBOs.size());

                            List<PulsateBeacon> pulsateBeacons = new ArrayList<>();

                            for (PulsateBeaconDBO pulsateBeacon : pulsateBeaconDBOs) {
                                // Only uuid, major and minor are carried over; these three strings
                                // become the region identifiers in monitorBeacons().
                                pulsateBeacons.add(new PulsateBeacon(pulsateBeacon.uuid, pulsateBeacon.major, pulsateBeacon.minor));
                            }

                            // An empty list returns before stopMonitoringAllBeacons(), so regions
                            // from the previous non-empty list stay monitored and the monitor
                            // subject does not fire.
                            if (pulsateBeacons.isEmpty()) {
                                return;
                            }

                            // Stopping first removes the notifier and the old regions, and
                            // monitorBeacons() adds the notifier back. For example, a list that
                            // changes from beacons A,B to B,C ends with regions for B and C only.
                            stopMonitoringAllBeacons();

                            monitorBeacons(pulsateBeacons);

                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeacons " +
                                            "- getMonitoredRegions: " + mAltBeaconManager.getMonitoredRegions().size());

                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER, "startMonitoringBeacons " +
                                            "- getMonitoringNotifiers: " + mAltBeaconManager.getMonitoringNotifiers().size());

                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "startMonitoringBeacons END");

                            // The timer's disposable is not kept, so stop() does not cancel it; it
                            // runs on RxJava's default computation scheduler.
                            Completable.timer(2, TimeUnit.SECONDS)
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onComplete() {
                                            mBeaconManagerMonitorTestSubject.onNext(true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the list subscription; the regions already registered
                            // stay monitored, and the list is only subscribed again on the next
                            // service connect.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                                    "getMonitoredRegions size: " +
                                            mAltBeaconManager.getMonitoredRegions().size());
                        }
                    });
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager startMonitoringBeacons() Exception " +
                            e.getMessage());
        }
    }

    private void monitorBeacons(List<PulsateBeacon> pulsateMonitoredBeacon) {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "monitorBeacons");

            // Re-registered here because stopMonitoringAllBeacons() removes all notifiers; without
            // it, region callbacks would no longer reach this class.
            mAltBeaconManager.addMonitorNotifier(this);

            for (PulsateBeacon beacon : pulsateMonitoredBeacon) {
                // Per-beacon try: a beacon whose identifiers fail to parse, or whose registration
                // throws, is logged and skipped, and the rest are still monitored.
                try {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "monitorBeacon: " + beacon.toString());

                    // The region's unique id is the beacon's toString(), and its three identifiers
                    // come from parsing the uuid, major and minor strings.
                    Region region = new Region(
                            beacon.toString(),
                            Identifier.parse(beacon.uuid),
                            Identifier.parse(beacon.major),
                            Identifier.parse(beacon.minor));

                    mAltBeaconManager.startMonitoringBeaconsInRegion(region);

                    // Also registered with the bootstrap on API 27+, matching the version check
                    // that created mRegionBootstrap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        mRegionBootstrap.addRegion(region);
                    }
                } catch (RemoteException | IllegalArgumentException | IllegalStateException | NullPointerException e) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "PulsateBeaconManager monitorBeacons() - monitorBeacon Exception " +
                                    e.getMessage());
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager monitorBeacons() Exception " +
                            e.getMessage());
        }
    }

    private void stopMonitoringAllBeacons() {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "stopMonitoringAllBeacons");

            // Removes every notifier registered on the shared manager, not only this one.
            mAltBeaconManager.removeAllMonitorNotifiers();

            // Each region is stopped in its own try, so one failure does not leave the remaining
            // regions monitored.
            for (Region region : mAltBeaconManager.getMonitoredRegions()) {
                try {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "stopMonitoringAllBeacons: " + region.toString());

                    mAltBeaconManager.stopMonitoringBeaconsInRegion(region);
                } catch (RemoteException | IllegalArgumentException | IllegalStateException e) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "PulsateBeaconManager stopMonitoringBeaconsInRegion() Exception " +
                                    e.getMessage());
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager stopMonitoringAllBeacons() Exception " +
                            e.getMessage());
        }
    }

    private void sendBeaconEnterEvent(Beacon beacon) {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_EVENT,
                    "sendBeaconEnterEvent - Beacon Enter: " + beacon.getId1() +
                            " " + beacon.getId2() + " " + beacon.getId3());

            // Builds the intent from the three identifier strings, the enter event type and the
            // current time in milliseconds; the other arguments are fixed values.
            Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent("", beacon.getId1().toString(),
                    beacon.getId2().toString(), beacon.getId3().toString(), BEACON_ENTER_EVENT, System.currentTimeMillis(),
                    true, false);

            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager sendBeaconEnterEvent() Exception " +
                            e.getMessage());
        }
    }

    private void sendBeaconExitEvent(Beacon beacon) {
        try {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_EVENT,
                    "sendBeaconExitEvent - Beacon Exit: " + beacon.getId1() +
                            " " + beacon.getId2() + " " + beacon.getId3());

            // Same intent shape as the enter event, differing only in the exit event type.
            Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent("", beacon.getId1().toString(),
                    beacon.getId2().toString(), beacon.getId3().toString(), BEACON_EXIT_EVENT, System.currentTimeMillis(),
                    true, false);

            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
        } catch (IllegalArgumentException | IllegalStateException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager sendBeaconExitEvent() Exception " +
                            e.getMessage());
        }
    }

    public void insertActiveBeacon(Beacon beacon, String eventType) {
        // Delegates storage of the beacon and its event type to the data manager.
        mPulsateDataManager.insertActiveBeacon(beacon, eventType);
    }

    @Override
    public Context getApplicationContext() {
        // AltBeacon binds its service through this context, so the binding is tied to the
        // application rather than to any activity.
        return mApplication;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        try {
            // Called by AltBeacon on unbind; a RuntimeException, such as unbinding a connection
            // that is not bound, is logged instead of propagating.
            mApplication.unbindService(serviceConnection);
        } catch (RuntimeException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager unbindService() Exception " +
                            e.getMessage());
        }
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        try {
            // Returns whether the system accepted the binding; a RuntimeException is logged and
            // reported as false, so AltBeacon sees a failed bind rather than an exception.
            return mApplication.bindService(intent, serviceConnection, flags);
        } catch (RuntimeException e) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                    PulsateLogTag.PULSATE_BEACON_MANAGER,
                    "PulsateBeaconManager bindService() Exception " +
                            e.getMessage());

            return false;
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                PulsateLogTag.PULSATE_BEACON_MONITOR,
                "didEnterRegion Beacon Monitor - Region: " + region.toString());

        // All three identifiers must be present and must not read as the text "null". A region
        // with any wildcard identifier, such as the bootstrap region built with nulls, produces no
        // broadcast.
        if (region.getId1() != null && !region.getId1().toString().equals("null")
                && region.getId2() != null && !region.getId2().toString().equals("null")
                && region.getId3() != null && !region.getId3().toString().equals("null")) {
            // A Beacon is rebuilt from the region's identifiers alone, because the region callback
            // carries no detected beacon.
            Beacon beacon = new Beacon.Builder()
                    .setId1(region.getId1().toString())
                    .setId2(region.getId2().toString())
                    .setId3(region.getId3().toString())
                    .build();

            sendBeaconEnterEvent(beacon);
        }
    }

    @Override
    public void didExitRegion(Region region) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                PulsateLogTag.PULSATE_BEACON_MONITOR,
                "didExitRegion Beacon Monitor - Region: " + region.toString());

        // Same filter as didEnterRegion, so wildcard regions produce no exit broadcast.
        if (region.getId1() != null && !region.getId1().toString().equals("null")
                && region.getId2() != null && !region.getId2().toString().equals("null")
                && region.getId3() != null && !region.getId3().toString().equals("null")) {
            Beacon beacon = new Beacon.Builder()
                    .setId1(region.getId1().toString())
                    .setId2(region.getId2().toString())
                    .setId3(region.getId3().toString())
                    .build();

            sendBeaconExitEvent(beacon);
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        // Only logs; state is MonitorNotifier.INSIDE or OUTSIDE, and no broadcast depends on it.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                PulsateLogTag.PULSATE_BEACON_MANAGER,
                "didDetermineStateForRegion Beacon Monitor - State: " +
                        state + " Region: " + region.toString());
    }
}
