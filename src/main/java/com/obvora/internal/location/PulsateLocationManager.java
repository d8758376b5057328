/*
 * Keeps geofencing and beacon monitoring in step with the current user's row. update reads that
 * row asynchronously and turns each feature on when location and its own flag are both set; start
 * only runs update. The two started flags record what this object turned on, so stop reaches a
 * manager only after a start. Geofence and beacon lists from the server go straight to the data
 * manager, and the other methods forward to a manager or the data manager.
 */
package com.obvora.internal.location;

import android.location.Location;

import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Lazy;

import org.altbeacon.beacon.Beacon;

/**
 * Runs geofencing and beacon monitoring as the user's stored location flags say, and keeps the
 * geofences and beacons the server sends. The two managers are only built when first needed.
 */
@Singleton
public class PulsateLocationManager {
    private final PulsateDataManager mPulsateDataManager;
    private final Lazy<PulsateGeofenceManager> mPulsateGeofenceManager;
    private final Lazy<PulsateBeaconManager> mPulsateBeaconManager;
    /**
     * Each flag is set on start and cleared on stop or failure; a disabled update with the flag
     * false skips stop and so never builds the lazy manager.
     */
    private boolean mGeofencingStarted;
    private boolean mBeaconsStarted;

    @Inject
    public PulsateLocationManager(PulsateDataManager pulsateDataManager, Lazy<PulsateGeofenceManager> pulsateGeofenceManager,
                                  Lazy<PulsateBeaconManager> pulsateBeaconManager) {
        mPulsateDataManager = pulsateDataManager;
        mPulsateGeofenceManager = pulsateGeofenceManager;
        mPulsateBeaconManager = pulsateBeaconManager;
    }

    public void start() {
        update();
    }

    /**
     * Starts or stops each manager to match the current user's flags.
     */
    public void update() {
        // update returns before the flags are applied; the data manager's Single decides the
        // thread, and a read error is only printed, leaving both features as they were.
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateUserDataDBO userData) {
                // Example: location on, geofence on, beacons off starts geofencing and stops
                // beacons only if this object had started them.
                updateGeofencing(userData.isLocationEnabled && userData.isGeofenceEnabled);
                updateBeacons(userData.isLocationEnabled && userData.isBeaconEnabled);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void updateGeofencing(boolean enabled) {
        // start is called again on every update that finds the feature enabled, even when it is
        // already running.
        if (enabled) {
            mGeofencingStarted = true;
            getPulsateGeofenceManager().start();
        } else if (mGeofencingStarted) {
            mGeofencingStarted = false;
            getPulsateGeofenceManager().stop();
        }
    }

    private void updateBeacons(boolean enabled) {
        // Beacon scanning needs the beacon library's service in the manifest; without it the
        // library throws and monitoring stays off.
        try {
            if (enabled) {
                mBeaconsStarted = true;
                getPulsateBeaconManager().start();
            } else if (mBeaconsStarted) {
                mBeaconsStarted = false;
                getPulsateBeaconManager().stop();
            }
        } catch (RuntimeException e) {
            mBeaconsStarted = false;
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Beacon monitoring unavailable - " + e.getMessage());
        }
    }

    /**
     * Stores the server's geofences when the session answer carried them (withData); otherwise the
     * stored ones stay.
     */
    public Completable updateGeofences(List<PulsateGeofence> geofences, boolean withData) {
        // A null list counts as no data, so callers can chain the returned Completable whether or
        // not the answer had lists.
        if (!withData || geofences == null) {
            return Completable.complete();
        }
        return mPulsateDataManager.insertGeofences(geofences);
    }

    /**
     * Replaces the stored beacons when the session answer carried them (withData).
     */
    public Completable updateBeacons(List<PulsateBeacon> beacons, boolean withData) {
        if (!withData || beacons == null) {
            return Completable.complete();
        }
        return mPulsateDataManager.insertBeacons(beacons);
    }

    /**
     * Goes through the lazy getter, so asking for a location builds the geofence manager even
     * while geofencing is off.
     */
    public Single<Location> getLastLocation() {
        return getPulsateGeofenceManager().getLastLocation();
    }

    public void setGeofenceListener(IPulsateGeofenceListener listener) {
        getPulsateGeofenceManager().setGeofenceListener(listener);
    }

    public void insertActiveGeofence(String guid, int transition) {
        mPulsateDataManager.insertActiveGeofence(guid, transition);
    }

    public void insertActiveBeacon(Beacon beacon, String event) {
        mPulsateDataManager.insertActiveBeacon(beacon, event);
    }

    /**
     * Dagger's Lazy builds the manager on the first get and hands back that same instance
     * afterwards.
     */
    public PulsateGeofenceManager getPulsateGeofenceManager() {
        return mPulsateGeofenceManager.get();
    }

    public PulsateBeaconManager getPulsateBeaconManager() {
        return mPulsateBeaconManager.get();
    }
}
