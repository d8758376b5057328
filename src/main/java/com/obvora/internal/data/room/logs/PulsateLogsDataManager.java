/*
 * Gives the app one place to read and write the three log tables, fetching PulsateLogsDao from the
 * database on every call. A read only wraps the DAO Single with schedulers, so the caller must
 * subscribe before anything runs. A write is subscribed at once, and its caller gets no result or
 * error back. A read issued after a write is not ordered against it, because the two use different
 * schedulers.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Debug logs, geofence-event logs and beacon-event logs in Room. Reads run on io and report on the
 * main thread; writes are fire-and-forget on a single thread, so they land in call order.
 */
@Singleton
public class PulsateLogsDataManager {
    /**
     * dao() asks this database for the logs DAO on each call instead of keeping a reference.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateLogsDataManager(PulsateAppDatabase appDatabase, PulsateLifecycleManager pulsateLifecycleManager) {
        mPulsateAppDatabase = appDatabase;
    }

    private PulsateLogsDao dao() {
        return mPulsateAppDatabase.pulsateLogsDao();
    }

    /**
     * subscribeOn puts the query on the io pool, and observeOn delivers the success or error on
     * the Android main thread.
     */
    private static <T> Single<T> read(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Schedulers.single is one shared thread, so writes run one at a time in submission order. For
     * example, an insert then a delete lands in that order. The Disposable is ignored, so a write
     * cannot be cancelled.
     */
    private static void write(Runnable action) {
        Completable.fromRunnable(action)
                .subscribeOn(Schedulers.single())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed write is only printed, and the caller is never told about it.
                        e.printStackTrace();
                    }
                });
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        return read(dao().getAllPulsateLogs());
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return read(dao().getAllPulsateLogsForTag(tag));
    }

    public void insertPulsateLog(String tag, String message) {
        // The entity is built on the caller's thread, so its time is the moment of the call, not
        // when the write thread runs it.
        PulsateLogDBO log = new PulsateLogDBO(tag, message);
        write(() -> dao().insertPulsateLog(log));
    }

    public void deletePulsateLogs() {
        write(() -> dao().deletePulsateLogs());
    }

    public void deletePulsateLogsForTag(String tag) {
        write(() -> dao().deletePulsateLogsForTag(tag));
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUuid) {
        return read(dao().getPulsateGeofenceLog(logUuid));
    }

    /**
     * The query is passed through unchanged, so wildcards are up to the caller.
     */
    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String query) {
        return read(dao().getPulsateGeofenceLogsWithSearch(query));
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status) {
        return read(dao().getPulsateGeofenceLogWithStatus(status));
    }

    /**
     * The second argument goes to the DAO as the event-status pattern.
     */
    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String uuid, String order) {
        return read(dao().getPulsateGeofenceLogsWithUuid(uuid, order));
    }

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
        return read(dao().getAllPulsateGeofenceLogs());
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO log) {
        write(() -> dao().insertPulsateGeofenceLog(log));
    }

    public void deletePulsateGeofenceLogs() {
        write(() -> dao().deletePulsateGeofenceLogs());
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String uuid) {
        return read(dao().getPulsateBeaconLog(uuid));
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String query) {
        return read(dao().getPulsateBeaconLogsWithSearch(query));
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status) {
        return read(dao().getPulsateBeaconLogWithStatus(status));
    }

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
        return read(dao().getAllPulsateBeaconLogs());
    }

    public void insertPulsateBeaconLog(PulsateBeaconLogDBO log) {
        write(() -> dao().insertPulsateBeaconLog(log));
    }

    public void deletePulsateBeaconLogs() {
        write(() -> dao().deletePulsateBeaconLogs());
    }
}
