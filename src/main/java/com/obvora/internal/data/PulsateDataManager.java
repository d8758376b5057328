/*
 * All server calls go through one pipeline, request. It reads the settings, finds or creates the
 * device guid, reads the current alias and waits for an access token, then runs the caller's
 * Retrofit call with a RequestContext that holds those values. Each public server method only
 * builds a body map from RequestContext.body plus its own keys and picks a path. Some server
 * methods read the queued local actions, attribute changes and screen records and send them, but
 * none of them clears those queues; clearing goes through the separate deleteAll methods. The
 * local methods pass straight through to PulsateRoomManager.
 */
package com.obvora.internal.data;

import android.location.Location;

import com.google.gson.Gson;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.PulsateApiService;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

import retrofit2.HttpException;

/**
 * The SDK's single data source: local state through PulsateRoomManager, the SDK server through
 * PulsateApiService. Every server call is made for this device (its guid) and the current alias,
 * with the api access token, at the server address from the settings; it runs on io and reports on
 * the main thread. A token the server refuses (401) is blacklisted and not sent again.
 */
@Singleton
public class PulsateDataManager {
    /**
     * The local store for settings, the user, the queues, logs, geofences and beacons; every LOCAL
     * method delegates to it.
     */
    private final PulsateRoomManager mPulsateRoomManager;
    /**
     * Gives request the stream of api access tokens; it also supplies createGUID for new devices.
     */
    private final PulsateUtils mPulsateUtils;
    private final PulsateApiService mPulsateApiService;
    /**
     * Turns inbox responses into JSON for the local cache and reads them back when
     * getFeedForCurrentUser falls back.
     */
    private final Gson mGson;

    /**
     * Built by Dagger; the four dependencies are held for the life of the singleton.
     */
    @Inject
    public PulsateDataManager(PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils,
                              PulsateApiService pulsateApiService, Gson gson) {
        mPulsateRoomManager = pulsateRoomManager;
        mPulsateUtils = pulsateUtils;
        mPulsateApiService = pulsateApiService;
        mGson = gson;
    }

    //
    // SERVER
    //

    /** What every request needs: the server address, this device, the current alias and the token; and the push token that a profile carries. */
    private static class RequestContext {
        /**
         * Taken from the settings as stored on every request, so a changed server address applies
         * to the next call.
         */
        String serverUrl;
        String deviceGuid;
        String alias;
        /**
         * Set last, after generateApiAccessToken emits, once the other fields are filled.
         */
        String token;
        /**
         * Only profile puts this in a body; the other requests never read it.
         */
        String fcmToken;

        /**
         * Returns a new map on each call, so a caller can add keys without touching other
         * requests; alias is put as stored, even when it is null.
         */
        Map<String, Object> body() {
            Map<String, Object> body = new HashMap<>();
            body.put("device_guid", deviceGuid);
            body.put("alias", alias);
            return body;
        }

        String url(String path) {
            return (serverUrl.endsWith("/") ? serverUrl : serverUrl + "/") + path;
        }
    }

    /**
     * Each subscription reads the settings, the guid and the current user again, then flatMaps
     * over the token Observable, so every token it emits gets its own blacklist check and call.
     * Results arrive on the Android main thread.
     */
    private <T> Observable<T> request(Function<RequestContext, Observable<T>> call) {
        return mPulsateRoomManager.getPulsateSettings()
                .flatMap(settings -> getDeviceGuid(settings).flatMap(guid -> mPulsateRoomManager.getPulsateCurrentUser().map(user -> {
                    RequestContext context = new RequestContext();
                    context.serverUrl = settings.serverUrl;
                    context.fcmToken = settings.fcmToken;
                    context.deviceGuid = guid;
                    context.alias = user.alias;
                    return context;
                })))
                .flatMapObservable(context -> mPulsateUtils.generateApiAccessToken().map(token -> {
                    context.token = token;
                    return context;
                }))
                .flatMap(context -> {
                    // A token that was refused with a 401 is stopped here, before any network
                    // call, and the stream fails with a plain Throwable.
                    if (mPulsateRoomManager.isAccessTokenBlacklisted(context.token)) {
                        return Observable.<T>error(new Throwable("Pulsate Error - the api access token was refused by the server."));
                    }
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER, "request to " + context.serverUrl);
                    // The subscription to the returned call stream is placed on io, whatever
                    // thread the token arrived on.
                    return call.apply(context)
                            .subscribeOn(Schedulers.io())
                            .doOnError(e -> {
                                // Only HTTP 401 blacklists the token. Other codes and network
                                // errors leave it alone, and in every case the error still reaches
                                // the subscriber.
                                if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                    mPulsateRoomManager.insertBlacklist(context.token);
                                }
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The guid of this installation, made and stored on first use. */
    private Single<String> getDeviceGuid(PulsateSettingsDBO settings) {
        // A null or empty guid both count as absent.
        if (settings.guid != null && !settings.guid.isEmpty()) {
            return Single.just(settings.guid);
        }
        // The guid is emitted only after the settings update completes, so later requests read the
        // stored value instead of making a new one.
        String guid = PulsateUtils.createGUID();
        return mPulsateRoomManager.updateSettings("UPDATE_GUID", guid).andThen(Single.just(guid));
    }

    /**
     * Builds the "user" object for sessions and users/update. privacy true becomes "subscribe" and
     * false becomes "unsubscribe"; fcm_token comes from the settings, not from the user data.
     */
    private static Map<String, Object> profile(PulsateUserDataDBO userData, String fcmToken) {
        Map<String, Object> user = new HashMap<>();
        user.put("first_name", userData.firstName);
        user.put("last_name", userData.lastName);
        user.put("email", userData.email);
        user.put("phone_number", userData.phoneNumber);
        user.put("gender", userData.gender);
        user.put("age", userData.age);
        user.put("privacy", userData.privacy ? "subscribe" : "unsubscribe");
        user.put("push_enabled", userData.isPushEnabled);
        user.put("location_enabled", userData.isLocationEnabled);
        user.put("fcm_token", fcmToken);
        return user;
    }

    /**
     * Reads the user data again on every request, so the profile holds the values stored at that
     * moment.
     */
    private Single<Map<String, Object>> profile(RequestContext context) {
        return mPulsateRoomManager.getPulsateCurrentUserData().map(userData -> profile(userData, context.fcmToken));
    }

    /**
     * Starts a session. When the answer carries no location data (withData "false"), the geofence
     * manager asks for it with the next location (PulsateSessionManager.shouldUseGetData).
     */
    public Observable<PulsateStartAndGetDataResponse> startSessionGetData() {
        // The body is device_guid and alias plus "user". The flag is set on every response, so any
        // withData other than "false", including null, sets it to false.
        return request(context -> profile(context).flatMapObservable(user -> {
            Map<String, Object> body = context.body();
            body.put("user", user);
            return mPulsateApiService.startSession(context.url("sessions"), context.token, body);
        })).doOnNext(response -> PulsateSessionManager.shouldUseGetData = "false".equals(response.withData));
    }

    /** Ends the session, delivering the queued actions, attribute changes and screen records. */
    public Observable<Object> endSessionUpdateData() {
        // zip waits for all three reads and fails if any one fails. The queues are not emptied
        // here; they stay until the matching deleteAll methods run.
        return request(context -> Single.zip(mPulsateRoomManager.getUserActions(), mPulsateRoomManager.getUserUpdates(),
                mPulsateRoomManager.getAllScreenRecords(), (actions, updates, screens) -> {
                    Map<String, Object> body = context.body();
                    body.put("user_actions", actions);
                    body.put("properties", updates);
                    body.put("screen_records", screens);
                    return body;
                }).flatMapObservable(body -> mPulsateApiService.endSession(context.url("sessions/end"), context.token, body)))
                .cast(Object.class);
    }

    /** Sends the profile, the queued attribute changes and the queued actions. */
    public Observable<Object> updateUser() {
        // Uses the same zip pattern as endSessionUpdateData. The answer map is passed on typed as
        // Object for callers that only need to know it completed.
        return request(context -> Single.zip(profile(context), mPulsateRoomManager.getUserUpdates(), mPulsateRoomManager.getUserActions(),
                (user, updates, actions) -> {
                    Map<String, Object> body = context.body();
                    body.put("user", user);
                    body.put("properties", updates);
                    body.put("user_actions", actions);
                    return body;
                }).flatMapObservable(body -> mPulsateApiService.updateUser(context.url("users/update"), context.token, body)))
                .cast(Object.class);
    }

    /** Sends custom events; emits the in-app notification the server answers with, if any. */
    public Observable<PulsateInAppNotification> sendCustomEvents(List<PulsateCustomEvent> customEvents) {
        // An answer whose guid is null is filtered out, so when there is nothing to show the
        // stream completes without an item.
        return request(context -> {
            Map<String, Object> body = context.body();
            body.put("events", customEvents);
            return mPulsateApiService.sendEvents(context.url("events"), context.token, body);
        }).filter(notification -> notification.guid != null);
    }

    /**
     * Fetches page 1 and caches its JSON on success. On any error it falls back to the cached
     * inbox, and if that JSON is empty it rethrows the original error; both paths go through
     * toFeedState.
     */
    public Observable<PulsateFeedState> getFeedForCurrentUser() {
        return getInbox(1)
                .doOnNext(response -> mPulsateRoomManager.insertInbox(mGson.toJson(response)))
                .onErrorResumeNext((Function<Throwable, Observable<PulsateInboxResponse>>) error -> mPulsateRoomManager.getInboxForCurrentUser().flatMapObservable(cached -> cached.inboxJSON.isEmpty()
                        ? Observable.<PulsateInboxResponse>error(error)
                        : Observable.just(mGson.fromJson(cached.inboxJSON, PulsateInboxResponse.class))))
                .map(PulsateDataManager::toFeedState);
    }

    /**
     * Later pages are neither cached nor able to fall back to the cache.
     */
    public Observable<PulsateFeedState> getMoreFeedItems(int page) {
        return getInbox(page).map(PulsateDataManager::toFeedState);
    }

    /**
     * Returns the raw page-1 response, which carries totalUnread, without writing the cache.
     */
    public Observable<PulsateInboxResponse> getUnreadMessages() {
        return getInbox(1);
    }

    /**
     * The inbox is a GET, so alias, device guid and page go as query parameters instead of a body.
     */
    private Observable<PulsateInboxResponse> getInbox(int page) {
        return request(context -> mPulsateApiService.getInbox(context.url("inbox"), context.token, context.alias, context.deviceGuid, page));
    }

    /**
     * The third argument is page < totalPages: page 2 of 3 gives true, page 3 of 3 gives false.
     */
    private static PulsateFeedState toFeedState(PulsateInboxResponse response) {
        return new PulsateFeedState(response.items, response.page, response.page < response.totalPages, response.totalUnread);
    }

    /** privacy is "subscribe" or "unsubscribe". */
    public Observable<Object> setPrivacy(String privacy) {
        return updatePreference("privacy", privacy);
    }

    public Observable<Object> setPushPreferences(boolean optedOutOfPush) {
        // The flag sent is the opt-out, so true means push is turned off.
        return updatePreference("push_opted_out", optedOutOfPush);
    }

    public Observable<Object> setLocationSettings(boolean enabled) {
        return updatePreference("location_enabled", enabled);
    }

    /**
     * Sends one preference key beside device_guid and alias; nothing is stored locally here.
     */
    private Observable<Object> updatePreference(String key, Object value) {
        return request(context -> {
            Map<String, Object> body = context.body();
            body.put(key, value);
            return mPulsateApiService.updatePreferences(context.url("users/preferences"), context.token, body);
        }).cast(Object.class);
    }

    public Observable<Object> logoutCurrentUser() {
        // Sends only device_guid and alias; the local current user is not changed here.
        return request(context -> mPulsateApiService.logout(context.url("users/logout"), context.token, context.body()))
                .cast(Object.class);
    }

    /** The geofences around a location. */
    public Observable<PulsateGetDataResponse> getData(Location location) {
        // The coordinates are read from location when the request runs and sent as lat and lng.
        return request(context -> {
            Map<String, Object> body = context.body();
            body.put("lat", location.getLatitude());
            body.put("lng", location.getLongitude());
            return mPulsateApiService.getData(context.url("data"), context.token, body);
        });
    }

    /**
     * Only the event time comes from the log; guid, transition and the coordinates are sent as
     * given. occurred_at is the log time divided by 1000, the same scaling beacon events use.
     */
    public Observable<Object> sendGeofenceEvent(PulsateGeofenceLogDBO log, String guid, int transition, double lat, double lng) {
        return request(context -> {
            Map<String, Object> body = context.body();
            body.put("geofence_guid", guid);
            body.put("transition", transition);
            body.put("lat", lat);
            body.put("lng", lng);
            body.put("occurred_at", log.geofenceEventTime / 1000);
            return mPulsateApiService.sendLocationEvent(context.url("geofences/events"), context.token, body);
        }).cast(Object.class);
    }

    /** With sendLocationWithBeacons on, the last known location goes along. */
    public Observable<Object> sendBeaconEvent(PulsateBeaconLogDBO log, Beacon beacon, String event) {
        // The three beacon ids are sent as strings under uuid, major and minor. With location
        // sharing on, the send waits for the stored last location, and if that read fails no event
        // is sent and the error reaches the subscriber.
        return request(context -> mPulsateRoomManager.getPulsateCurrentUserData().flatMapObservable(userData -> {
            Map<String, Object> body = context.body();
            body.put("uuid", beacon.getId1().toString());
            body.put("major", beacon.getId2().toString());
            body.put("minor", beacon.getId3().toString());
            body.put("event", event);
            body.put("occurred_at", log.beaconEventTime / 1000);
            if (!userData.sendLocationWithBeacons) {
                return mPulsateApiService.sendLocationEvent(context.url("beacons/events"), context.token, body);
            }
            return mPulsateRoomManager.getLastLocation().flatMapObservable(location -> {
                body.put("lat", location.latitude);
                body.put("lng", location.longitude);
                return mPulsateApiService.sendLocationEvent(context.url("beacons/events"), context.token, body);
            });
        })).cast(Object.class);
    }

    //
    // LOCAL
    //

    public Single<PulsateSettingsDBO> getPulsateSettings() {
        // Local reads and writes are passed on as they are; unlike server calls, no schedulers are
        // set here.
        return mPulsateRoomManager.getPulsateSettings();
    }

    /**
     * Keys are command strings such as "UPDATE_GUID", the one getDeviceGuid uses.
     */
    public Completable updateSettings(String key, String value) {
        return mPulsateRoomManager.updateSettings(key, value);
    }

    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        return mPulsateRoomManager.getPulsateCurrentUser();
    }

    /**
     * The alias set here is the one every later request sends.
     */
    public Completable setCurrentUser(String alias) {
        return mPulsateRoomManager.setCurrentUser(alias);
    }

    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return mPulsateRoomManager.getPulsateCurrentUserData();
    }

    public Completable updateCurrentUserData(String key, String value) {
        return mPulsateRoomManager.updateCurrentUserData(key, value);
    }

    /** Queues an attribute change; the four values go through unchanged. */
    public void insertUserUpdate(String name, String action, String value, String type) {
        mPulsateRoomManager.insertUserUpdate(name, action, value, type);
    }

    /**
     * Queues an action that the next endSessionUpdateData or updateUser sends.
     */
    public Completable insertUserAction(String guid, String action, String occurredAt) {
        return mPulsateRoomManager.insertUserAction(guid, action, occurredAt);
    }

    /**
     * Empties the queue that endSessionUpdateData and updateUser send, so calling it before a send
     * has succeeded loses those actions.
     */
    public void deleteAllUserActions() {
        mPulsateRoomManager.deleteAllUserActions();
    }

    /**
     * Empties the attribute-change queue that those same requests send.
     */
    public void deleteAllUserUpdates() {
        mPulsateRoomManager.deleteAllUserUpdates();
    }

    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
        return mPulsateRoomManager.getAllScreenRecords();
    }

    /**
     * Empties the screen records that endSessionUpdateData sends.
     */
    public void deleteAllScreenRecords() {
        mPulsateRoomManager.deleteAllScreenRecords();
    }

    public void insertPulsateLog(String tag, String message) {
        mPulsateRoomManager.insertPulsateLog(tag, message);
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateRoomManager.getAllPulsateLogsForTag(tag);
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUuid) {
        return mPulsateRoomManager.getPulsateGeofenceLog(logUuid);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status) {
        return mPulsateRoomManager.getPulsateGeofenceLogWithStatus(status);
    }

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
        return mPulsateRoomManager.getAllPulsateGeofenceLogs();
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO log) {
        mPulsateRoomManager.insertPulsateGeofenceLog(log);
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String logUuid) {
        return mPulsateRoomManager.getPulsateBeaconLog(logUuid);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status) {
        return mPulsateRoomManager.getPulsateBeaconLogWithStatus(status);
    }

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
        return mPulsateRoomManager.getAllPulsateBeaconLogs();
    }

    public void insertPulsateBeaconLog(PulsateBeaconLogDBO log) {
        mPulsateRoomManager.insertPulsateBeaconLog(log);
    }

    public Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid) {
        return mPulsateRoomManager.getGeofenceWithGuid(guid);
    }

    public Observable<List<PulsateGeofenceDBO>> getGeofenceList() {
        return mPulsateRoomManager.getGeofenceList();
    }

    public Completable insertGeofences(List<PulsateGeofence> geofences) {
        return mPulsateRoomManager.insertGeofences(geofences);
    }

    public Observable<Boolean> isActiveGeofence(PulsateGeofenceLogDBO log, String guid, int transition) {
        return mPulsateRoomManager.isActiveGeofence(log, guid, transition);
    }

    public void insertActiveGeofence(String guid, int transition) {
        mPulsateRoomManager.insertActiveGeofence(guid, transition);
    }

    public Single<PulsateLastLocationDBO> getLastLocation() {
        return mPulsateRoomManager.getLastLocation();
    }

    /**
     * This stored location is what sendBeaconEvent attaches when sendLocationWithBeacons is on.
     */
    public void insertLastLocation(Location location) {
        mPulsateRoomManager.insertLastLocation(location);
    }

    public Observable<List<PulsateBeaconDBO>> getBeaconList() {
        return mPulsateRoomManager.getBeaconList();
    }

    public Completable insertBeacons(List<PulsateBeacon> beacons) {
        return mPulsateRoomManager.insertBeacons(beacons);
    }

    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO log, String id1, String id2, String id3, String event) {
        return mPulsateRoomManager.isActiveBeacon(log, id1, id2, id3, event);
    }

    public Observable<Boolean> isValidBeacon(String id1, String id2, String id3) {
        return mPulsateRoomManager.isValidBeacon(id1, id2, id3);
    }

    public void insertActiveBeacon(Beacon beacon, String event) {
        mPulsateRoomManager.insertActiveBeacon(beacon, event);
    }
}
