/*
 * Registers nearby stored geofences with Play services geofencing, refreshes them as the device
 * moves, and turns geofence transition events into local broadcasts. start() creates the location
 * client and, when the stored user data has both location and geofencing enabled, subscribes to
 * balanced-power location updates. A refresh runs on the first update after start, or after the
 * device moves more than 1 km from the last refresh point; it can fetch new geofences from the
 * server, then reloads the stored list. The nearest entries replace the registered set: everything
 * tied to one cached PendingIntent is removed and the new set is added. stop() disposes the
 * subscriptions and removes the registrations, and getLastLocation falls back across the client,
 * the database and memory.
 */
package com.obvora.internal.location.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.session.PulsateSessionManager;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance holds the active flag, the last refresh location and both geofence lists, so
 * start and stop calls from anywhere act on the same state.
 */
@Singleton
public class PulsateGeofenceManager {
    private final Application mApplication;
    private RxLocation mRxLocation;
    private final PulsateDataManager mPulsateDataManager;
    private IPulsateGeofenceListener mGeofenceListener;
    private boolean mIsManagerActive;
    /**
     * Holds only the subscription to the stored geofence list; it is cleared before each new list
     * subscription and in stop(), so at most one list observer runs.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set only when a refresh happens, not on every update, so distances are measured from the
     * last refresh point.
     */
    private Location mLastKnownLocation;
    /**
     * Every stored geofence from the latest list emission; public and guarded by locking on the
     * list itself in createGeofenceLists.
     */
    public final List<PulsateGeofence> mAllPulsateGeofenceList = new ArrayList<>();
    /**
     * The subset chosen by getNearestPulsateGeofenceList, which is the set actually registered;
     * locked the same way as the full list.
     */
    public final List<PulsateGeofence> mPulsateGeofenceList = new ArrayList<>();
    /**
     * Holds location updates, the server request, availability checks, the remove-then-add chain
     * and the retry timer; stopGeofencing clears it, which also cancels a pending 60 s retry.
     */
    private final CompositeDisposable mGeofenceCompositeDisposable = new CompositeDisposable();

    @Inject
    PulsateGeofenceManager(Application application, PulsateDataManager pulsateDataManager) {
        // The flag forces a refresh on the first location update. start() sets it again, so each
        // restart also refreshes regardless of the 1 km rule.
        mForceUpdate = true;
        // The manager stays inactive until start(); until then mRxLocation is null, and the
        // RxLocation-based paths depend on it.
        mIsManagerActive = false;
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "PulsateGeofenceManager is initializing");
        this.mApplication = application;
        this.mPulsateDataManager = pulsateDataManager;

    }

    /**
     * A second call while active only logs, so location updates are never subscribed twice.
     */
    public void start() {
        if (mIsManagerActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Trying to start PulsateGeofenceManager but is already active.");
            return;
        }
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Start PulsateGeofenceManager.");
        // A fresh RxLocation is made on each start, so getLastRxLocation only reaches the client
        // after the first start().
        mRxLocation = new RxLocation(mApplication);
        // stop() removed the registered geofences, so the next location update must register them again.
        mForceUpdate = true;
        this.mIsManagerActive = true;
        startGeofencing();
    }

    public void stop() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Stop Gps Manager.");
        // Cleared even when the manager is already inactive, so calling stop() twice is harmless.
        mCompositeDisposable.clear();
        if (mIsManagerActive) {
            mIsManagerActive = false;
            // Only the first stop after a start removes geofences and clears the geofence
            // subscriptions.
            stopGeofencing();
        }
    }

    /**
     * Only called from a refresh when the session flag allows it; the request's disposable joins
     * the geofence set, so stop() cancels an in-flight request.
     */
    private void startGetDataRequest(Location location) {
        mPulsateDataManager.getData(location).subscribe(new PulsateRequestObserver<PulsateGetDataResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mGeofenceCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateGetDataResponse pulsateGetDataResponse) {
                super.onNext(pulsateGetDataResponse);
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "startGetDataRequest - New Geofences and Polygons received"
                );

                // Store the received geofences
                mPulsateDataManager.insertGeofences(pulsateGetDataResponse.geofences)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        });
    }

    /**
     * concat subscribes to each source only after the previous one completes empty, so later
     * sources are queried only when earlier ones give nothing. first() takes the first emitted
     * location; if all three are empty it returns a Location whose provider is "null" and whose
     * latitude and longitude are 0.
     */
    public Single<Location> getLastLocation() {
        return Observable.concat(
                getLastRxLocation(),
                getLastDatabaseLocation(),
                getLastManagerLocation()
        )
                .first(new Location("null"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes empty instead of erroring when there is no client, no location permission or a
     * failed lookup, so the chain in getLastLocation falls through to the database.
     */
    private Observable<Location> getLastRxLocation() {
        return Observable.create(emitter -> {
            // mRxLocation is null before the first start(), and then this source gives nothing.
            if (mRxLocation != null) {
                // Check for location permission
                if (
                        ActivityCompat.checkSelfPermission(
                                mApplication,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(
                                mApplication,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                ) {
                    emitter.onComplete();
                    return;
                }

                mRxLocation.location().lastLocation()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MaybeObserver<Location>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(Location location) {
                                emitter.onNext(location);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors become an empty completion so that concat moves on rather
                                // than failing the whole lookup.
                                emitter.onComplete();
                            }

                            @Override
                            public void onComplete() {
                                emitter.onComplete();
                            }
                        });
            } else {
                emitter.onComplete();
            }
        });
    }

    /**
     * Rebuilds a Location from the stored latitude and longitude only; the provider is "Database",
     * and accuracy, time and altitude stay at their defaults.
     */
    private Observable<Location> getLastDatabaseLocation() {
        return Observable.create(emitter -> {
            mPulsateDataManager.getLastLocation()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PulsateLastLocationDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(PulsateLastLocationDBO pulsateLastLocationDBO) {
                            Location location = new Location("Database");
                            location.setLatitude(pulsateLastLocationDBO.latitude);
                            location.setLongitude(pulsateLastLocationDBO.longitude);
                            emitter.onNext(location);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the stored lookup also completes empty, leaving the
                            // in-memory source as the last fallback.
                            emitter.onComplete();
                        }
                    });
        });
    }

    /**
     * Emits the location of the last refresh, if one has happened since construction; otherwise it
     * completes empty.
     */
    private Observable<Location> getLastManagerLocation() {
        return Observable.create(emitter -> {
            if (this.mLastKnownLocation != null) {
                emitter.onNext(this.mLastKnownLocation);
            }
            emitter.onComplete();
        });
    }

    public void setGeofenceListener(IPulsateGeofenceListener listener) {
        mGeofenceListener = listener;
    }

    private PendingIntent mGeofencePendingIntent;

    /**
     * The listener gets the raw event first; afterwards one local broadcast is sent for each
     * triggering geofence.
     */
    public void handleGeofencingEvent(GeofencingEvent event) {
        if (mGeofenceListener != null) {
            mGeofenceListener.onTrigger(event);
        }
        List<Geofence> geofences = event.getTriggeringGeofences();
        for (Geofence geofence : geofences) {
            String guid = geofence.getRequestId();
            // Transition type and triggering location are per event, so every geofence in this
            // event reports the same values.
            final int transition = event.getGeofenceTransition();
            Location location = event.getTriggeringLocation();
            // A missing triggering location is reported as latitude 0 and longitude 0, not
            // skipped.
            if (location == null) {
                location = new Location("");
                location.setLatitude(0);
                location.setLongitude(0);
            }

            // Request ids are split on literal dots; for an id "x.y", "x" and "y" become the
            // second and third arguments, and any later segments are dropped.
            String[] splittedGuid = guid.split("\\.");

            Intent sendGeofenceBroadcast = PulsateSendGeofenceBroadcastReceiver.createIntent(
                    "",
                    splittedGuid[0],
                    splittedGuid[1],
                    transition,
                    System.currentTimeMillis(),
                    location.getLatitude(),
                    location.getLongitude(),
                    true,
                    false
            );

            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(sendGeofenceBroadcast);
        }
    }

    /**
     * Delegates straight to the data manager; this class keeps no record of active geofences.
     */
    public void insertActiveGeofence(String guid, int state) {
        mPulsateDataManager.insertActiveGeofence(guid, state);
    }

    private void startGeofencing() {
        // If the manager is not active, it is started first, which starts the geofencing again
        if (!mIsManagerActive) {
            start();
            return;
        }

        // Updates start only when both stored flags are true; otherwise nothing is scheduled, and
        // a later start() after stop() must run this check again.
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                boolean isGeofenceEnabled = pulsateUserDataDBO.isGeofenceEnabled;
                if (isLocationEnabled && isGeofenceEnabled) {
                    startWifiGeofenceLocationUpdates();
                } else {
                    PulsateDebugLogs.showLog(
                            PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "Start Geofencing Failed - Geofencing disabled."
                    );
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void stopGeofencing() {
        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "stopGeofencing"
        );
        // Removing Geofences and stop all Geofence disposable
        removeGeofences().subscribe(status -> {
        }, Throwable::printStackTrace);
        mGeofenceCompositeDisposable.clear();
    }

    private void startWifiGeofenceLocationUpdates() {
        // An inactive manager retries every 60 seconds on the main thread until it becomes active
        // or the geofence disposables are cleared.
        if (!mIsManagerActive) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Start Geofence Wifi Location Updates Failed - Location Permission Missing."
            );
            mGeofenceCompositeDisposable.add(Observable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> PulsateGeofenceManager.this.startWifiGeofenceLocationUpdates()));
            return;
        }

        // Updates are requested about every 15 minutes at balanced power, but may arrive as often
        // as once a minute when other apps request location.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(TimeUnit.MINUTES.toMillis(15))
                .setFastestInterval(TimeUnit.MINUTES.toMillis(1));
        mRxLocation.location().updates(locationRequest).subscribe(new Observer<Location>() {
            @Override
            public void onSubscribe(Disposable d) {
                mGeofenceCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Location location) {
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_SCAN,
                        "Geofence Wifi Location Updates onNext: Latitude: "
                                + location.getLatitude()
                                + " Longitude: "
                                + location.getLongitude()
                                + " Accuracy: "
                                + location.getAccuracy()
                );
                // Every update is stored, even when it does not trigger a refresh, so
                // getLastDatabaseLocation sees the newest position.
                mPulsateDataManager.insertLastLocation(location);
                // Refresh on the first update or when we move more than 1km away from the last known location
                if (
                        mLastKnownLocation == null
                                || (mLastKnownLocation.distanceTo(location) > 1000)
                                || mForceUpdate
                ) {
                    // Cleared here so that only the first update after construction or start() is
                    // forced.
                    mForceUpdate = false;
                    mLastKnownLocation = location;
                    // The static flag is consumed before the request, so only one refresh fetches
                    // server data until something sets the flag again.
                    if (PulsateSessionManager.shouldUseGetData) {
                        PulsateSessionManager.shouldUseGetData = false;
                        startGetDataRequest(location);
                    }

                    // This is especially needed for the initializing, but also when we change to another point and make a new get request
                    prepareGeofenceList(location);
                }
            }

            @Override
            public void onError(Throwable e) {
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Geofence Wifi Location Updates onError"
                );
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Geofence Wifi Location Updates onComplete"
                );
            }
        });
    }

    /**
     * True until the first refresh after construction or start(); it makes that refresh ignore the
     * distance check.
     */
    private boolean mForceUpdate;

    private void prepareGeofenceList(Location location) {
        if (location == null) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - location is null. Can't start geofencing."
            );
            return;
        }

        // Dropping the previous list subscription keeps an older location from registering
        // geofences after a newer refresh.
        mCompositeDisposable.clear();
        // Both subscription and delivery are on the io scheduler, so createGeofenceLists and the
        // list locking run off the main thread; setupGeofences switches back to the main thread
        // for its results.
        mPulsateDataManager.getGeofenceList().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<List<PulsateGeofenceDBO>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(List<PulsateGeofenceDBO> pulsateGeofenceDBOS) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "prepareGeofenceList START");
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "prepareGeofenceList - pulsateGeofenceDBOS: " + pulsateGeofenceDBOS.size());
                List<Geofence> geofences = createGeofenceLists(location, pulsateGeofenceDBOS);
                // Each list emission rebuilds the nearest set and re-registers it, using the
                // location captured when this subscription began.
                setupGeofences(geofences);
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "prepareGeofenceList END");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Converts the stored rows, replaces both shared lists and returns Play services geofences for
     * the nearest subset only. Example: with 50 stored rows, all 50 go into the full list, and
     * only the entries picked by getNearestPulsateGeofenceList are returned for registration.
     */
    public List<Geofence> createGeofenceLists(Location location, List<PulsateGeofenceDBO> pulsateGeofenceDBOS) {
        List<PulsateGeofence> pulsateGeofenceDBOList = new ArrayList<>();
        for (PulsateGeofenceDBO pulsateGeofenceDBO : pulsateGeofenceDBOS) {
            String guid = pulsateGeofenceDBO.guid;
            // Coordinates are stored as text; a value that is not numeric makes Double.parseDouble
            // throw NumberFormatException.
            double lat = Double.parseDouble(pulsateGeofenceDBO.lat);
            double lng = Double.parseDouble(pulsateGeofenceDBO.lng);
            String name = pulsateGeofenceDBO.name;
            int radius = pulsateGeofenceDBO.radius;
            String type = pulsateGeofenceDBO.type;
            pulsateGeofenceDBOList.add(new PulsateGeofence(guid, type, name, radius, lat, lng, 0));
        }
        // The full list is locked before the nearest list; any other code that locks both must use
        // the same order to avoid a deadlock.
        synchronized (mAllPulsateGeofenceList) {
            mAllPulsateGeofenceList.clear();
            mAllPulsateGeofenceList.addAll(pulsateGeofenceDBOList);
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "prepareGeofenceList - mAllPulsateGeofenceList: " + mAllPulsateGeofenceList.size());

            // The nearest subset is computed from the local copy, so it reflects the same rows
            // that were just placed in the full list.
            synchronized (mPulsateGeofenceList) {
                mPulsateGeofenceList.clear();
                mPulsateGeofenceList.addAll(PulsateGeofence.getNearestPulsateGeofenceList(location, pulsateGeofenceDBOList));
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "prepareGeofenceList - mPulsateGeofenceList: " + mPulsateGeofenceList.size()
                );

                List<Geofence> geofences = new ArrayList<>();
                for (PulsateGeofence pulsateGeofence : mPulsateGeofenceList) {
                    geofences.add(pulsateGeofence.toGeofence());
                }
                return geofences;
            }
        }
    }

    private void setupGeofences(final List<Geofence> geofences) {
        // An empty list returns before removal, so geofences registered earlier stay active.
        if (geofences == null || geofences.isEmpty()) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "setupGeofences failed - geofences == null OR geofences.isEmpty()"
            );
            return;
        }

        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "setupGeofences"
        );

        // Without location permission it returns quietly; this check is what addGeofences and
        // removeGeofences rely on to suppress the permission lint.
        if (ActivityCompat.checkSelfPermission(
                mApplication, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                mApplication, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // When location is reported unavailable, nothing is removed or added, and the current
        // registrations stay until the next refresh.
        mRxLocation.location().isLocationAvailable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        PulsateDebugLogs.showLog(
                                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - isLocationAvailable - " + aBoolean
                        );
                        if (aBoolean) {
                            // flatMap runs the add only after the removal succeeds; a failed
                            // removal skips the add and reaches onError, so the old set may
                            // remain.
                            removeGeofences()
                                    .flatMap(status -> addGeofences(geofences)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                    )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Status>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mGeofenceCompositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onSuccess(Status status) {
                                            PulsateDebugLogs.showLog(
                                                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences SUCCESS"
                                            );
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            PulsateDebugLogs.showLog(
                                                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences ERROR"
                                            );
                                            e.printStackTrace();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(
                                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - Error on isLocationAvailable"
                        );
                        e.printStackTrace();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private Single<Status> addGeofences(List<Geofence> geofences) {
        // Every geofence in the list is registered under the same cached PendingIntent, which is
        // the handle that removeGeofences later uses to remove them as a group.
        return mRxLocation.geofencing()
                .add(getGeofencingRequest(geofences), getGeofencePendingIntent())
                .doOnSuccess(status -> PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "addGeofences - Successfully added " + geofences.size() + " geofences"
                ))
                .doOnError(e -> PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "addGeofences - Error on adding geofences"
                ));
    }

    @SuppressLint("MissingPermission")
    private Single<Status> removeGeofences() {
        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "removeGeofences"
        );
        // Removing by PendingIntent clears all geofences registered through it in one call,
        // without needing their ids.
        return mRxLocation.geofencing()
                .remove(getGeofencePendingIntent())
                .doOnSuccess(status -> PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Successfully removed geofences"
                ))
                .doOnError(e -> PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Error on removing geofences"
                ));
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofencesList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A geofence the device is already inside fires an enter transition right after
        // registration, not only when the device later crosses into it.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofencesList);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reusing one instance keeps remove and add tied to the same PendingIntent for the life of
        // the manager.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(mApplication, PulsateGeofenceTransitionsReceiver.class);
        // The extra lets the receiver tell these geofence intents apart from other broadcasts it
        // may get.
        intent.putExtra("GEOFENCE_TYPE", "GEOFENCE");
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes the extras of any matching
        // PendingIntent that already exists instead of creating a separate one.
        return mGeofencePendingIntent = PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
