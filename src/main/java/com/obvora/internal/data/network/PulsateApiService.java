package com.obvora.internal.data.network;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The SDK server's API. Every call takes the full address (the server address from the settings
 * plus the path) and the api access token. Bodies are JSON objects; every answer is a JSON object.
 */
public interface PulsateApiService {
    String HEADER_ACCESS_TOKEN = "X-Access-Token";

    /** Path "sessions": starts a session and returns the user's flags and location data. */
    @POST
    Observable<PulsateStartAndGetDataResponse> startSession(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "sessions/end": ends the session and delivers the queued actions, updates and screen records. */
    @POST
    Observable<Map<String, Object>> endSession(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "events": custom events; the answer is an in-app notification to show, or {}. */
    @POST
    Observable<PulsateInAppNotification> sendEvents(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "users/update": profile, queued attribute changes and queued actions. */
    @POST
    Observable<Map<String, Object>> updateUser(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "users/preferences": privacy, push opt-out or location tracking. */
    @POST
    Observable<Map<String, Object>> updatePreferences(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "users/logout". */
    @POST
    Observable<Map<String, Object>> logout(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Path "inbox": one page of the user's inbox with the unread count. */
    @GET
    Observable<PulsateInboxResponse> getInbox(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Query("alias") String alias, @Query("device_guid") String deviceGuid, @Query("page") int page);

    /** Path "data": geofences around a location. */
    @POST
    Observable<PulsateGetDataResponse> getData(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);

    /** Paths "geofences/events" and "beacons/events". */
    @POST
    Observable<Map<String, Object>> sendLocationEvent(@Url String url, @Header(HEADER_ACCESS_TOKEN) String token, @Body Map<String, Object> body);
}
