/*
 * Wraps the Room beacon DAO for two tables: known beacons keyed by id1, id2 and id3, and active
 * beacons keyed by those ids plus a region, with the time they were seen. Database work is
 * scheduled on the io scheduler, and results are delivered on the Android main thread.
 * isActiveBeacon and isValidBeacon turn a single-row lookup into one Boolean and never signal an
 * error. isActiveBeacon also appends a readable trace to the caller's log object. insertBeacons
 * replaces the whole known-beacon list by deleting before inserting, while active-beacon inserts
 * and deletes run as fire-and-forget subscriptions.
 */
package com.obvora.internal.data.room.beacon;

import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

import static com.obvora.internal.debug.PulsateDebugLogs.LOG_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateDebugLogs.LOG_LOCATION_MANAGER;
import static com.obvora.internal.debug.PulsateDebugLogs.showLog;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_EVENT;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MANAGER;

/**
 * One shared instance, so every caller works through the same database handle.
 */
@Singleton
public class PulsateBeaconDataManager {

    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateBeaconDataManager(PulsateAppDatabase appDatabase) {
        mPulsateAppDatabase = appDatabase;
    }

    /**
     * The first trace line is appended at call time, but the lookup and the remaining trace lines
     * only happen once the result is subscribed. Each subscription runs a fresh lookup on the key
     * that getUniqueIdentifier builds from the three ids and the region. The stream emits exactly
     * one value and then completes.
     */
    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO beaconEventLog, String id1, String id2, String id3, String region) {

        showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active");
        beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Checking if beacon is active" + "\n";

        PulsateActiveBeaconDBO beacon = new PulsateActiveBeaconDBO(id1, id2, id3, region);

        return Observable.create(emitter -> getActiveBeacon(beacon.getUniqueIdentifier()).subscribe(new SingleObserver<PulsateActiveBeaconDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateActiveBeaconDBO pulsateActiveBeaconDBO) {

                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database");

                // The window is inclusive. For a row stored at 10:00:00.000, a check at
                // 10:59:59.000 gives a difference of 3,599,000 ms, which is within 3,600,000, so
                // the beacon is active. At 11:00:00.001 the difference is 3,600,001, so it is not.
                long timeLimit = TimeUnit.HOURS.toMillis(1);

                if (LOG_LOCATION_MANAGER) {
                    showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active -  timeLimit = TimeUnit.MINUTES.toMillis(5)");
                    // When LOG_LOCATION_MANAGER is set, the window is 300,000 ms instead of an
                    // hour.
                    timeLimit = TimeUnit.MINUTES.toMillis(5);
                }

                long currentTimeMillis = System.currentTimeMillis();
                // A stored time later than now gives a negative difference, so such a row always
                // counts as active.
                boolean active = (currentTimeMillis - pulsateActiveBeaconDBO.time_millis) <= timeLimit;

                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database - Checking when last event was registered.");
                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database - last event was on - " + getDate(pulsateActiveBeaconDBO.time_millis));
                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database - current date is - " + getDate(currentTimeMillis));

                beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Beacon found in list of active beacons - Checking when last event was registered." + "\n";
                beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Last event was on - " + getDate(pulsateActiveBeaconDBO.time_millis) + "\n";
                beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Current date is - " + getDate(currentTimeMillis) + "\n";

                if (active) {
                    showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database -  last event was less than 1 hour ago - Beacon is active.");
                    beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Last event was less than 1 hour ago - Beacon is active.\n\n";
                } else {
                    showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon found in Database -  last event was more than 1 hour ago - Beacon is not active.");
                    beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Last event was more than 1 hour ago - Beacon is not active.\n\n";
                }

                // emitter comes from Observable.create, so the value reaches subscribers on the
                // main thread where getActiveBeacon delivers.
                emitter.onNext(active);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the lookup, whatever its cause, is reported as not active rather
                // than passed on as an error.
                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is active - Beacon not found in Database - Beacon is not active.");
                beaconEventLog.beaconEventDetails = beaconEventLog.beaconEventDetails + "Beacon not found in list of active beacons - Beacon is not active." + "\n\n";
                emitter.onNext(false);
                emitter.onComplete();
            }
        }));
    }

    /**
     * The check is made on id1, id2 and id3 only, with no region. A beacon is valid exactly when
     * the known-beacon lookup succeeds, and any error yields false.
     */
    public Observable<Boolean> isValidBeacon(String id1, String id2, String id3) {

        showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Checking if beacon is valid");

        String beaconUniqueIdentifier = new PulsateBeaconDBO(id1, id2, id3).getUniqueIdentifier();

        return Observable.create(emitter -> getBeacon(beaconUniqueIdentifier).subscribe(new SingleObserver<PulsateBeaconDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateBeaconDBO pulsateActiveBeaconDBO) {
                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Beacon is valid and will be sent to server");
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "Beacon is not valid and will not be sent to server");
                emitter.onNext(false);
                emitter.onComplete();
            }
        }));
    }

    /**
     * A new formatter is built on each call. The time is rendered in the default time zone, and hh
     * gives the hour on a 12-hour clock. The result is used only for trace text.
     */
    private String getDate(long time_millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time_millis);
        return formatter.format(calendar.getTime());
    }

    /**
     * Only the three ids are copied into each AltBeacon Beacon, so the region and the stored time
     * are dropped. Any database or mapping error becomes an empty list instead of an error.
     */
    public Single<List<Beacon>> getActiveBeaconList() {

        return mPulsateAppDatabase.pulsateBeaconDao().getAllActiveBeacons()
                .map(pulsateActiveBeaconDBOList -> {
                    List<Beacon> beaconList = new ArrayList<>();
                    for (PulsateActiveBeaconDBO pulsateActiveBeaconDBO : pulsateActiveBeaconDBOList) {
                        beaconList.add(new Beacon.Builder().setId1(pulsateActiveBeaconDBO.id1).setId2(pulsateActiveBeaconDBO.id2).setId3(pulsateActiveBeaconDBO.id3).build());
                    }

                    return beaconList;
                })
                .onErrorReturn(throwable -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shares its scheduler pairing with getBeacon, so both lookups deliver on the main thread.
     */
    private Single<PulsateActiveBeaconDBO> getActiveBeacon(String id) {
        return mPulsateAppDatabase.pulsateBeaconDao().getActiveBeacon(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The outcome is not returned. Failures are logged and printed inside this method, so callers
     * cannot react to them.
     */
    public void deleteActiveBeacon(Beacon beacon, String region) {

        Completable.fromAction(() -> {

            // The key is built inside the action, on the io thread. Concatenating with an empty
            // string uses each Identifier's toString, and a null id becomes the text "null", which
            // must match the form used when the row was inserted.
            PulsateActiveBeaconDBO pulsateActiveBeaconDBO =
                    new PulsateActiveBeaconDBO("" + beacon.getId1(), "" + beacon.getId2(), "" + beacon.getId3(), region);

            mPulsateAppDatabase.pulsateBeaconDao().deleteActiveBeacon(pulsateActiveBeaconDBO.getUniqueIdentifier());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Deleting Active Beacon failed"))
                .doOnComplete(() -> showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Deleted Active Beacon from database"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The row object is built on the calling thread before any scheduling. The ids are stringified
     * the same way as in deleteActiveBeacon, so their unique identifiers line up.
     */
    public void insertActiveBeacon(Beacon beacon, String region) {

        PulsateActiveBeaconDBO pulsateActiveBeaconDBO =
                new PulsateActiveBeaconDBO("" + beacon.getId1(), "" + beacon.getId2(), "" + beacon.getId3(), region);

        Completable.fromAction(() -> {

            mPulsateAppDatabase.pulsateBeaconDao().insertActiveBeacon(pulsateActiveBeaconDBO);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Inserting Active Beacon - SUCCESS");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Inserting Active Beacon - FAIL");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The DAO stream is passed through unchanged, apart from the threading.
     */
    public Observable<List<PulsateBeaconDBO>> getBeaconList() {
        return mPulsateAppDatabase.pulsateBeaconDao().getAllBeacons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Feeds isValidBeacon, where a failed Single means the beacon is unknown.
     */
    private Single<PulsateBeaconDBO> getBeacon(String id) {
        return mPulsateAppDatabase.pulsateBeaconDao().getBeacon(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Conversion runs eagerly at call time, but nothing touches the database until the returned
     * Completable is subscribed. andThen starts the insert only after the delete completes. If the
     * delete fails, the insert is skipped and that error reaches the subscriber. An empty input
     * list still clears the table and then inserts nothing.
     */
    public Completable insertBeacons(List<PulsateBeacon> beaconList) {

        showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "InsertBeacons");

        List<PulsateBeaconDBO> pulsateBeaconDBOList = new ArrayList<>();

        for (PulsateBeacon beacon : beaconList) {
            // uuid, major and minor fill id1, id2 and id3 in that order, which is the same order
            // isValidBeacon uses to build its lookup key.
            pulsateBeaconDBOList.add(new PulsateBeaconDBO(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        }

        return Completable.fromAction(() -> {
            mPulsateAppDatabase.pulsateBeaconDao().deleteAllBeacons();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Deleting beacons failed");
                    return Completable.error(throwable);
                })
                .doOnComplete(() -> showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "All beacons deleted"))
                .andThen(
                        Completable.fromAction(() -> {
                            mPulsateAppDatabase.pulsateBeaconDao().insertBeacons(pulsateBeaconDBOList);
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(throwable -> {
                                    showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Inserting Beacons failed");
                                    return Completable.error(throwable);
                                })
                                .doOnComplete(() -> showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, pulsateBeaconDBOList.size() + " Beacons inserted into database"))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
