/*
 * Acts as the single storage facade: it is injected with one data manager per storage area plus
 * the lifecycle manager, and nearly every public method forwards its arguments to the matching
 * data manager and returns that manager's result untouched. The inbox and message methods add one
 * step. They first resolve the current user through the user data manager and use that user's
 * alias to scope the inbox read or write. At construction it subscribes to two lifecycle subjects.
 * Screen records emitted by the lifecycle manager are stored through the analytics manager, and an
 * application-stop event clears the shared composite disposable.
 */
package com.obvora.internal.data.room;

import android.location.Location;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

/**
 * javax.inject singleton scope, so within one injector component the lifecycle subscriptions made
 * in the constructor are set up once.
 */
@Singleton
public class PulsateRoomManager {

    private final PulsateBeaconDataManager mPulsateBeaconDataManager;
    private final PulsateGeofenceDataManager mPulsateGeofenceDataManager;
    private final PulsateInboxDataManager mPulsateInboxDataManager;
    private final PulsateSettingsDataManager mPulsateSettingsDataManager;
    private final PulsateUserDataManager mPulsateUserDataManager;
    private final PulsateAnalyticsDataManager mPulsateAnalyticsDataManager;
    private final PulsateLogsDataManager mPulsateLogsDataManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    /**
     * Shared container of disposables, emptied by the application-stop handler in
     * setupLifecycleManager.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Inject
    public PulsateRoomManager(PulsateBeaconDataManager pulsateBeaconDataManager, PulsateGeofenceDataManager pulsateGeofenceDataManager,
                              PulsateInboxDataManager pulsateInboxDataManager, PulsateSettingsDataManager pulsateSettingsDataManager,
                              PulsateUserDataManager pulsateUserDataManager, PulsateAnalyticsDataManager pulsateAnalyticsDataManager,
                              PulsateLogsDataManager pulsateLogsDataManager, PulsateLifecycleManager pulsateLifecycleManager) {

        mPulsateBeaconDataManager = pulsateBeaconDataManager;
        mPulsateGeofenceDataManager = pulsateGeofenceDataManager;
        mPulsateInboxDataManager = pulsateInboxDataManager;
        mPulsateSettingsDataManager = pulsateSettingsDataManager;
        mPulsateUserDataManager = pulsateUserDataManager;
        mPulsateAnalyticsDataManager = pulsateAnalyticsDataManager;
        mPulsateLogsDataManager = pulsateLogsDataManager;
        mPulsateLifecycleManager = pulsateLifecycleManager;

        // Runs after every field is assigned, because the screen-record handler calls
        // insertScreenRecord, which reads mPulsateAnalyticsDataManager.
        setupLifecycleManager();
    }

    /**
     * Both subscriptions apply observeOn(mainThread), so each onNext below runs on the Android
     * main thread whatever thread the subject emitted from.
     */
    private void setupLifecycleManager() {
        mPulsateLifecycleManager.mOnApplicationStopSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean pWasApplicationStopped) {
                        // Only a true value clears; a false emission leaves the disposables in
                        // place.
                        if (pWasApplicationStopped) {
                            // clear disposes every held disposable but, unlike dispose, keeps the
                            // container usable for later additions.
                            mCompositeDisposable.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        mPulsateLifecycleManager.mOnScreenRecordSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PulsateScreenRecordDBO>() {
                    @Override
                    public void onNext(PulsateScreenRecordDBO pulsateScreenRecordDBO) {
                        // Each record is stored as soon as it is delivered on the main thread,
                        // through the same path as a direct insertScreenRecord call.
                        insertScreenRecord(pulsateScreenRecordDBO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the Rx contract ends this subscription, so no later screen
                        // records reach the database.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }


    // region INBOX ENTITY
    public Single<PulsateInboxDBO> getInboxForCurrentUser() {
        // The alias comes from the current user; if that lookup fails, the error reaches the
        // subscriber and no inbox query is made. Both lookups run on the io scheduler, and the
        // result is delivered on the main thread.
        return getPulsateCurrentUser()
                .flatMap(pPulsateCurrentUserDBO ->
                        mPulsateInboxDataManager.getInboxForCurrentUser(pPulsateCurrentUserDBO.alias))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns before the alias lookup finishes, and writes the inbox under that alias only on
     * success; on failure the stack trace is printed and nothing is stored. The write runs on
     * whichever thread the user Single emits on, since no scheduler is applied here.
     */
    public void insertInbox(String inbox) {
        getPulsateCurrentUser()
                .subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateCurrentUserDBO pPulsateCurrentUserDBO) {
                        mPulsateInboxDataManager.insertInbox(pPulsateCurrentUserDBO.alias, inbox);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Overload for callers that already know the alias: no current-user lookup, so the write goes
     * straight to the inbox manager.
     */
    public void insertInbox(String alias, String inbox) {
        mPulsateInboxDataManager.insertInbox(alias, inbox);
    }

    public Single<PulsateMessagesDBO> getMessages(String guid) {
        // Unlike getInboxForCurrentUser, no schedulers are applied here, so the caller chooses the
        // threads; messages are looked up by guid within the current user's alias.
        return getPulsateCurrentUser()
                .flatMap(pPulsateCurrentUserDBO ->
                        mPulsateInboxDataManager.getMessages(guid, pPulsateCurrentUserDBO.alias));
    }

    public void insertMessages(String guid, String messages) {
        // Same asynchronous pattern as insertInbox(String): messages are stored under the guid and
        // the current alias only if the user lookup succeeds.
        getPulsateCurrentUser()
                .subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateCurrentUserDBO pPulsateCurrentUserDBO) {
                        mPulsateInboxDataManager.insertMessages(guid, pPulsateCurrentUserDBO.alias, messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public void insertMessages(String guid, String alias, String messages) {
        // Direct form with an explicit alias, skipping the user lookup.
        mPulsateInboxDataManager.insertMessages(guid, alias, messages);
    }
    // endregion

    // region BEACON ENTITY
    public Single<List<Beacon>> getActiveBeaconList() {
        // From here on, the beacon, geofence, settings, user, analytics and log methods forward
        // unchanged to their data managers, with no user scoping and no schedulers added;
        // threading, empty results and errors are those of the streams the managers return.
        return mPulsateBeaconDataManager.getActiveBeaconList();
    }

    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO log, String pid1, String pid2, String pid3, String pEvent) {
        // Takes the beacon as three separate identifier strings plus the event name, whereas
        // insertActiveBeacon and deleteActiveBeacon take the Beacon object itself.
        return mPulsateBeaconDataManager.isActiveBeacon(log, pid1, pid2, pid3, pEvent);
    }

    public Observable<Boolean> isValidBeacon(String pid1, String pid2, String pid3) {
        return mPulsateBeaconDataManager.isValidBeacon(pid1, pid2, pid3);
    }

    public void insertActiveBeacon(Beacon beacon, String pEvent) {
        mPulsateBeaconDataManager.insertActiveBeacon(beacon, pEvent);
    }

    public void deleteActiveBeacon(Beacon beacon, String pEvent) {
        mPulsateBeaconDataManager.deleteActiveBeacon(beacon, pEvent);
    }

    public Observable<List<PulsateBeaconDBO>> getBeaconList() {
        return mPulsateBeaconDataManager.getBeaconList();
    }

    public Completable insertBeacons(List<PulsateBeacon> beacons) {
        // Returns a Completable, so the caller learns of completion or failure only by
        // subscribing; the active-beacon insert and delete above return void instead.
        return mPulsateBeaconDataManager.insertBeacons(beacons);
    }
    // endregion

    // region GEOFENCE ENTITY
    public Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid) {
        return mPulsateGeofenceDataManager.getGeofenceWithGuid(guid);
    }

    public Observable<List<PulsateGeofenceDBO>> getGeofenceList() {
        return mPulsateGeofenceDataManager.getGeofenceList();
    }

    public Completable insertGeofences(List<PulsateGeofence> geofences) {
        return mPulsateGeofenceDataManager.insertGeofences(geofences);
    }

    public Observable<Boolean> isActiveGeofence(PulsateGeofenceLogDBO log, String guid, int transition) {
        // insertActiveGeofence and deleteActiveGeofence take the same guid and int transition pair
        // that is checked here, whereas beacon events are passed as strings.
        return mPulsateGeofenceDataManager.isActiveGeofence(log, guid, transition);
    }

    public void insertActiveGeofence(String guid, int transition) {
        mPulsateGeofenceDataManager.insertActiveGeofence(guid, transition);
    }

    public void deleteActiveGeofence(String guid, int transition) {
        mPulsateGeofenceDataManager.deleteActiveGeofence(guid, transition);
    }

    public Single<PulsateLastLocationDBO> getLastLocation() {
        return mPulsateGeofenceDataManager.getLastLocation();
    }

    public void insertLastLocation(Location location) {
        mPulsateGeofenceDataManager.insertLastLocation(location);
    }

    public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
        return mPulsateGeofenceDataManager.getPolygonList();
    }

    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> geofences) {
        mPulsateGeofenceDataManager.insertPolygonGeofences(geofences);
    }
    // endregion

    // region SETTINGS ENTITY
    public Single<PulsateSettingsDBO> getPulsateSettings() {
        return mPulsateSettingsDataManager.getPulsateSettings();
    }

    public Completable updateSettings(String column, String value) {
        // The column names the settings field to change as a string, and the value is passed as a
        // string whatever the column's type.
        return mPulsateSettingsDataManager.updateSettings(column, value);
    }

    public boolean isAccessTokenBlacklisted(String accessToken) {
        // Returns a plain boolean rather than a stream, so the calling thread waits for the
        // answer.
        return mPulsateSettingsDataManager.isAccessTokenBlacklisted(accessToken);
    }

    public void insertBlacklist(String accessToken) {
        mPulsateSettingsDataManager.insertBlacklist(accessToken);
    }

    public void deleteBlacklist(String accessToken) {
        mPulsateSettingsDataManager.deleteBlacklist(accessToken);
    }
    // endregion

    // region USER ENTITY
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        // The inbox and message methods above build on this Single, so a failure here stops them
        // too.
        return mPulsateUserDataManager.getPulsateCurrentUser();
    }

    public Completable setCurrentUser(String alias) {
        // Goes to the same user data manager that getPulsateCurrentUser reads from.
        return mPulsateUserDataManager.setCurrentUser(alias);
    }

    public Completable updateCurrentUserData(String column, String value) {
        return mPulsateUserDataManager.updateCurrentUserData(column, value);
    }

    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return mPulsateUserDataManager.getPulsateCurrentUserData();
    }

    public void insertUsers(List<PulsateUserDataDBO> userDataDBOS) {
        mPulsateUserDataManager.insertUsers(userDataDBOS);
    }

    public Single<List<PulsateUserActionBody>> getUserActions() {
        return mPulsateUserDataManager.getUserActions();
    }

    public Completable insertUserAction(PulsateCardImpression pulsateCardImpression) {
        // Two overloads: one takes a card impression, the other a guid, action and alias given
        // separately.
        return mPulsateUserDataManager.insertUserAction(pulsateCardImpression);
    }

    public Completable insertUserAction(String guid, String action, String alias) {
        return mPulsateUserDataManager.insertUserAction(guid, action, alias);
    }

    public void deleteAllUserActions() {
        // Returns nothing, so a caller that reads with getUserActions and then deletes cannot
        // observe when the delete has finished.
        mPulsateUserDataManager.deleteAllUserActions();
    }

    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        return mPulsateUserDataManager.getUserUpdates();
    }

    public void insertUserUpdate(String alias, String column, String keyName, String value) {
        mPulsateUserDataManager.insertUserUpdate(alias, column, keyName, value);
    }

    public void deleteAllUserUpdates() {
        mPulsateUserDataManager.deleteAllUserUpdates();
    }
    // endregion

    // region ANALYTICS ENTITY
    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
        return mPulsateAnalyticsDataManager.getAllScreenRecords();
    }

    public void insertScreenRecord(PulsateScreenRecordDBO record) {
        // Also called by the screen-record subscription in setupLifecycleManager, on the main
        // thread.
        mPulsateAnalyticsDataManager.insertScreenRecord(record);
    }

    public void deleteAllScreenRecords() {
        mPulsateAnalyticsDataManager.deleteAllScreenRecords();
    }
    // endregion

    // region LOGS ENTITY
    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        // Generic logs are filtered by tag; geofence and beacon logs further down have their own
        // tables and lookups.
        return mPulsateLogsDataManager.getAllPulsateLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateLogsDataManager.getAllPulsateLogsForTag(tag);
    }

    public void insertPulsateLog(String tag, String message) {
        mPulsateLogsDataManager.insertPulsateLog(tag, message);
    }

    public void deletePulsateLogs() {
        mPulsateLogsDataManager.deletePulsateLogs();
    }

    public void deletePulsateLogsForTag(String tag) {
        mPulsateLogsDataManager.deletePulsateLogsForTag(tag);
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUUID) {
        return mPulsateLogsDataManager.getPulsateGeofenceLog(logUUID);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String query) {
        return mPulsateLogsDataManager.getPulsateGeofenceLogsWithSearch(query);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status) {
        return mPulsateLogsDataManager.getPulsateGeofenceLogWithStatus(status);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String uuid, String order) {
        // The order is passed through as a string; its accepted values are decided by the logs
        // manager.
        return mPulsateLogsDataManager.getPulsateGeofenceLogsWithUuid(uuid, order);
    }

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
        return mPulsateLogsDataManager.getAllPulsateGeofenceLogs();
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO log) {
        mPulsateLogsDataManager.insertPulsateGeofenceLog(log);
    }

    public void deletePulsateGeofenceLogs() {
        mPulsateLogsDataManager.deletePulsateGeofenceLogs();
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String uuid) {
        return mPulsateLogsDataManager.getPulsateBeaconLog(uuid);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String query) {
        return mPulsateLogsDataManager.getPulsateBeaconLogsWithSearch(query);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status) {
        return mPulsateLogsDataManager.getPulsateBeaconLogWithStatus(status);
    }

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
        return mPulsateLogsDataManager.getAllPulsateBeaconLogs();
    }

    public void insertPulsateBeaconLog(PulsateBeaconLogDBO log) {
        mPulsateLogsDataManager.insertPulsateBeaconLog(log);
    }

    public void deletePulsateBeaconLogs() {
        mPulsateLogsDataManager.deletePulsateBeaconLogs();
    }
    // endregion
}
