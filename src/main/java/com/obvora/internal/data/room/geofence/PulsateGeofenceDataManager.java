/*
 * Wraps the Room geofence DAO in RxJava streams: each query and write runs on the IO scheduler,
 * and each result is delivered on the Android main thread. Circular geofences and polygon
 * geofences are kept as replace-all sets, so each insert deletes the stored set before writing the
 * new one. Polygons live in a single row as a JSON array that Gson encodes on write and decodes on
 * read. Active-geofence rows record when an event for a guid and entry value was stored, and
 * isActiveGeofence checks that time against a cooldown window, appending its reasoning to a log
 * record owned by the caller. insertGeofences returns a Completable that does nothing until the
 * caller subscribes, while the active-geofence, last-location and polygon writes subscribe
 * themselves and only log their outcome.
 */
package com.obvora.internal.data.room.geofence;

import android.location.Location;

import com.google.gson.Gson;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateGeofenceDataManager {

  /**
   * Database handle shared by every DAO call below; it is set once through constructor injection.
   */
  private final PulsateAppDatabase mPulsateAppDatabase;

  @Inject
  public PulsateGeofenceDataManager(final PulsateAppDatabase mPulsateAppDatabase) {
    this.mPulsateAppDatabase = mPulsateAppDatabase;
  }


  /**
   * The returned Single is lazy, so no query runs until someone subscribes. isActiveGeofence
   * treats any error from this kind of lookup as the row being absent.
   */
  public Single<PulsateGeofenceDBO> getGeofenceWithGuid(final String guid) {
    return mPulsateAppDatabase
        .pulsateGeofenceDao()
        .getGeofenceWithGuid(guid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * Returns the DAO's Observable with its scheduling changed, so it emits whatever the DAO emits
   * for the stored geofence rows.
   */
  public Observable<List<PulsateGeofenceDBO>> getGeofenceList() {
    return mPulsateAppDatabase
        .pulsateGeofenceDao()
        .getAllGeofences()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * The caller must subscribe to the returned Completable; until then nothing is deleted or
   * inserted.
   */
  public Completable insertGeofences(final List<PulsateGeofence> geofences) {

    PulsateDebugLogs.showLog(
        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
        "InsertGeofences");

    // An empty input returns early without touching the database, so the stored geofences are kept
    // rather than cleared.
    if (geofences.isEmpty()) {
      PulsateDebugLogs.showLog(
          PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
          PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
          "InsertGeofences failed - geofences.isEmpty()");

      return Completable.complete();
    }


    // The rows are built on the calling thread before any IO work starts, so later changes to the
    // input list do not affect what gets inserted. Latitude and longitude are stored as text
    // through string concatenation, so a latitude of 51.5 is written as "51.5".
    List<PulsateGeofenceDBO> mGeofenceList = new ArrayList<>();

    for (PulsateGeofence pulsateGeofence : geofences) {
      mGeofenceList.add(
          new PulsateGeofenceDBO(
              pulsateGeofence.guid,
              "" + pulsateGeofence.lat,
              "" + pulsateGeofence.lng,
              pulsateGeofence.name,
              pulsateGeofence.radius,
              pulsateGeofence.type
          )
      );
    }


    // Delete-then-insert replaces the whole set. A failed step is logged and its error passed on,
    // so a failed delete skips the insert.
    return
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateGeofenceDao().deleteAllGeofences())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(
                delete -> {
                  PulsateDebugLogs.showLog(
                      PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                      PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                      "Deleting Geofences failed");

                  // The error is rethrown after logging, so the caller's onError still fires and
                  // no insert is attempted.
                  return Completable.error(delete);
                }
            )
            .doOnComplete(
                () ->
                    PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "All Geofences deleted"
                    )
            )
            .andThen(
                Completable.fromAction(
                    () -> mPulsateAppDatabase.pulsateGeofenceDao().insertGeofences(mGeofenceList)
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(
                        insert -> {
                          PulsateDebugLogs.showLog(
                              PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                              PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                              "Inserting Geofences failed");

                          return Completable.error(insert);
                        }
                    )
                    .doOnComplete(
                        () ->
                            PulsateDebugLogs.showLog(
                                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                mGeofenceList.size() + " Geofences inserted into database"
                            )
                    )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * The lookup key is the unique identifier that PulsateActiveGeofenceDBO builds from a guid and
   * an entry value, not the raw guid.
   */
  private Single<PulsateActiveGeofenceDBO> getActiveGeofence(final String uniqueIdentifier) {
    return mPulsateAppDatabase
        .pulsateGeofenceDao()
        .getActiveGeofence(uniqueIdentifier)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * Emits exactly one boolean and then completes, including when the lookup fails. It also appends
   * a trace of each step to pulsateGeofenceLogDBO.geofenceEventDetails, so the caller's record is
   * changed in place as the check runs.
   */
  public Observable<Boolean> isActiveGeofence(
      final PulsateGeofenceLogDBO pulsateGeofenceLogDBO,
      String guid,
      int entry) {

    PulsateDebugLogs.showLog(
        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
        PulsateLogTag.PULSATE_GEOFENCE_EVENT,
        "Checking if geofence is active"
    );

    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Checking if geofence is active\n";

    // This object is built only to obtain the unique identifier for the lookup; its time of 0 is
    // never stored.
    final PulsateActiveGeofenceDBO activeGeofenceDBO = new PulsateActiveGeofenceDBO(guid, entry, 0L);

    return Observable.create(
        e ->
            getActiveGeofence(activeGeofenceDBO.getUniqueIdentifier())
                .subscribe(new SingleObserver<PulsateActiveGeofenceDBO>() {
                  @Override
                  public void onSubscribe(final Disposable d) {
                  }

                  @Override
                  public void onSuccess(final PulsateActiveGeofenceDBO pulsateActiveGeofenceDBO) {

                    // The cooldown window is one hour, or five minutes when the location debug
                    // flag is on. For example, with a one-hour window and a last event at 10:00, a
                    // check at 10:59 gives a difference of 59 minutes, which is active; a check at
                    // 11:01 gives 61 minutes, which is not.
                    long millisToNotCollectSameGeofence = TimeUnit.HOURS.toMillis(1);

                    if (PulsateDebugLogs.LOG_LOCATION_MANAGER)
                      millisToNotCollectSameGeofence = TimeUnit.MINUTES.toMillis(5);

                    boolean isActiveGeofence = false;
                    long currentTimeMillis = System.currentTimeMillis();

                    // The comparison is inclusive, so a difference of exactly the window counts as
                    // active. A stored time later than the current clock gives a negative
                    // difference, which also counts as active.
                    if ((currentTimeMillis - pulsateActiveGeofenceDBO.time_millis) <= millisToNotCollectSameGeofence) {
                      isActiveGeofence = true;
                    }

                    PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                        "Checking if geofence is active - Geofence found in list of active geofences - Checking when last event was registered."
                    );

                    PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                        "Checking if geofence is active - Geofence found in list of active geofences - last event was on - " + getDate(pulsateActiveGeofenceDBO.time_millis)
                    );

                    PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                        "Checking if geofence is active - Geofence found in list of active geofences - current date is - " + getDate(currentTimeMillis)
                    );


                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Geofence found in list of active geofences - Checking when last event was registered.\n";
                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Last event was on - " + getDate(pulsateActiveGeofenceDBO.time_millis) + "\n";
                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Current date is - " + getDate(currentTimeMillis) + "\n";

                    if (isActiveGeofence) {

                      PulsateDebugLogs.showLog(
                          PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                          PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                          "Checking if geofence is active - Geofence found in list of active geofences -  last event was less than 1 hour ago - Geofence is active."
                      );

                      pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Last event was less than 1 hour ago - Geofence is active.\n\n";

                    } else {

                      PulsateDebugLogs.showLog(
                          PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                          PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                          "Checking if geofence is active - Geofence found in list of active geofences -  last event was more than 1 hour ago - Geofence is not active."
                      );

                      pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Last event was more than 1 hour ago - Geofence is not active.\n\n";

                    }

                    // Emission happens inside the Single's main-thread callback, so subscribers
                    // receive the result on the main thread.
                    e.onNext(isActiveGeofence);
                    e.onComplete();
                  }

                  // Every error is mapped to false and is never propagated, so a database failure
                  // looks the same as a geofence that was never recorded.
                  @Override
                  public void onError(final Throwable error) {

                    PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                        "Checking if geofence is active - Geofence not found in Database - Geofence is not active."
                    );

                    pulsateGeofenceLogDBO.geofenceEventDetails = pulsateGeofenceLogDBO.geofenceEventDetails + "Geofence not found in list of active geofences - Geofence is not active.\n\n";

                    e.onNext(false);
                    e.onComplete();

                  }
                })
    );
  }

  /**
   * Formats a timestamp for the trace text only. The pattern uses hh, a 12-hour clock with no
   * AM/PM marker, so 13:05 prints as 01:05. It uses the device's default locale and time zone. A
   * new SimpleDateFormat is made on each call, so no formatter instance is shared between threads.
   */
  private String getDate(final long milliSeconds) {
    String dateFormat = "dd/MM/yyyy hh:mm:ss.SSS";
    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(milliSeconds);
    return formatter.format(calendar.getTime());
  }


  /**
   * Stamps the row with the current time, which later starts the cooldown window that
   * isActiveGeofence measures. The write is fire-and-forget: the caller gets no result, and a
   * failure is only logged along with its stack trace.
   */
  public void insertActiveGeofence(final String guid, int entry) {
    final PulsateActiveGeofenceDBO activeGeofenceDBO =
        new PulsateActiveGeofenceDBO(guid, entry, System.currentTimeMillis());

    Completable.fromAction(
        () -> mPulsateAppDatabase
            .pulsateGeofenceDao()
            .insertActiveGeofence(activeGeofenceDBO)
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(final Disposable d) {

          }

          @Override
          public void onComplete() {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Inserting Active Geofence - SUCCESS"
            );
          }

          @Override
          public void onError(final Throwable error) {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Inserting Active Geofence - FAIL"
            );

            error.printStackTrace();
          }
        });
  }


  /**
   * Fire-and-forget removal of the active-geofence row for this guid and entry value; the caller
   * cannot tell whether it succeeded.
   */
  public void deleteActiveGeofence(final String guid, int entry) {
    final PulsateActiveGeofenceDBO activeGeofenceDBO =
        new PulsateActiveGeofenceDBO(guid, entry, System.currentTimeMillis());

    Completable.fromAction(
        () -> mPulsateAppDatabase
            .pulsateGeofenceDao()
            .deleteActiveGeofence(activeGeofenceDBO)
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(final Disposable d) {

          }

          @Override
          public void onComplete() {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Deleting Active Geofence - SUCCESS"
            );
          }

          @Override
          public void onError(final Throwable error) {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Deleting Active Geofence - FAIL"
            );

            error.printStackTrace();
          }
        });
  }


  /**
   * The last location is always read back under the fixed key "1".
   */
  public Single<PulsateLastLocationDBO> getLastLocation() {
    return mPulsateAppDatabase
        .pulsateGeofenceDao()
        .getLastLocation("1")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * Only latitude and longitude are copied from the Location; accuracy, time and the other fields
   * are dropped. The write runs asynchronously, and its errors are only logged.
   */
  public void insertLastLocation(final Location location) {
    final PulsateLastLocationDBO lastLocation = new PulsateLastLocationDBO(location.getLatitude(), location.getLongitude());

    Completable.fromAction(
        () -> mPulsateAppDatabase
            .pulsateGeofenceDao()
            .insertLastLocation(lastLocation)
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(final Disposable d) {

          }

          @Override
          public void onComplete() {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Inserting Last Location - SUCCESS"
            );
          }

          @Override
          public void onError(final Throwable error) {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Inserting Last Location - FAIL"
            );

            error.printStackTrace();
          }
        });
  }


  /**
   * All polygons are read from one stored row whose polygonJSON field holds a JSON array. That
   * array is decoded into PulsatePolygonalGeofence objects and wrapped by Arrays.asList, which
   * gives a fixed-size list the caller cannot add to or remove from.
   */
  public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
    return
        mPulsateAppDatabase
            .pulsateGeofenceDao()
            .getAllPolygonGeofences()
            .map(
                polygonJSON -> Arrays.asList(
                    PulsateUtils
                        .getGson()
                        .fromJson(
                            polygonJSON.polygonJSON,
                            PulsatePolygonalGeofence[].class
                        )
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * Replaces the stored polygons with this list. The method subscribes itself, so the caller
   * cannot wait for the write or observe a failure.
   */
  public void insertPolygonGeofences(final List<PulsatePolygonalGeofence> mPolygonList) {

    PulsateDebugLogs.showLog(
        PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
        "insertPolygonGeofences");

    // As with insertGeofences, an empty list leaves the existing polygons in place.
    if (mPolygonList.isEmpty()) {
      PulsateDebugLogs.showLog(
          PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
          PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
          "insertPolygonGeofences failed - mPolygonList.isEmpty()");
      return;
    }

    final Gson gson = PulsateUtils.getGson();

    // The whole list is encoded to one JSON string on the calling thread before the database work
    // begins, so the stored row reflects the list as it was at call time.
    final PulsatePolygonGeofenceDBO polygonGeofencesDBO = new PulsatePolygonGeofenceDBO(gson.toJson(mPolygonList));

    // doOnError only logs, and the error keeps flowing, so a failed delete skips the insert and
    // reaches the onError callback below.
    Completable.fromAction(
        () -> mPulsateAppDatabase
            .pulsateGeofenceDao()
            .deleteAllPolygonGeofences()
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(
            error ->
                PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "deleting Polygons failed"
                )
        )
        .doOnComplete(
            () ->
                PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "all Polygons deleted"
                )
        )
        .andThen(
            Completable.fromAction(
                () -> mPulsateAppDatabase
                    .pulsateGeofenceDao()
                    .insertPolygonGeofences(polygonGeofencesDBO)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(
                    error ->
                        PulsateDebugLogs.showLog(
                            PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "inserting Polygons failed"
                        )
                )
                .doOnComplete(
                    () ->
                        PulsateDebugLogs.showLog(
                            PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            mPolygonList.size() + " Polygons inserted into database"
                        )
                )
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(final Disposable d) {

          }

          @Override
          public void onComplete() {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "delete and then insert Polygons completed"
            );
          }

          // This is reached when either the delete or the insert fails. If the delete succeeded
          // but the insert failed, the table is left without polygons.
          @Override
          public void onError(final Throwable error) {
            PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "delete and then insert Polygons failed"
            );

            error.printStackTrace();
          }
        });
  }

}
