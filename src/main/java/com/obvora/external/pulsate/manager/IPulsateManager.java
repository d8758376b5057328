/*
 * Declares the full public surface the SDK offers an app: session start and logout, Firebase
 * messaging hooks, location and notification toggles, user profile fields, custom attributes,
 * events and counters, the feed, and listener registration. Most settings come as a void setter
 * paired with a query that hands the current value to an IPulsateValueListener instead of
 * returning it, so callers read results inside the callback. Session calls report completion or
 * failure through IPulsateRequestListener.
 */
package com.obvora.external.pulsate.manager;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.PulsateRevenueEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

/**
 * The SDK's public interface, obtained from PulsateFactory.
 */
public interface IPulsateManager {
    /**
     * Completion and failure reach requestListener; the alias variant and logoutCurrentAlias
     * report the same way.
     */
    void startPulsateSession(IPulsateRequestListener requestListener);

    void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener);

    void logoutCurrentAlias(IPulsateRequestListener requestListener);

    /**
     * The only method in the interface that returns a value directly; every other one is void.
     */
    boolean onMessageReceived(RemoteMessage remoteMessage);

    void onNewToken(String token);

    void askForLocationPermission(Activity from, int requestCode);

    void askForBackgroundLocationPermission(Activity from, int requestCode);

    void setLocationUpdatesEnabled(boolean enabled);

    void isLocationUpdatesEnabled(IPulsateValueListener<Boolean> valueListener);

    void setInAppNotificationEnabled(boolean enabled);

    void isInAppNotificationEnabled(IPulsateValueListener<Boolean> valueListener);

    void setSmallInAppNotificationDuration(int duration);

    void getSmallInAppNotificationDuration(IPulsateValueListener<Integer> listener);

    void showLastInAppNotification();

    void setPushNotificationEnabled(boolean enabled);

    void isPushNotificationEnabled(IPulsateValueListener<Boolean> valueListener);

    void setUserAuthorized(boolean enabled);

    void isUserAuthorized(IPulsateValueListener<Boolean> valueListener);

    void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener userUnauthorizedListener);

    void showLastUnauthorizedMessage();

    void setNewThreadButtonEnabled(boolean enabled);

    void isNewThreadButtonEnabled(IPulsateValueListener<Boolean> valueListener);

    void setAuthorizationData(AuthorizationData authData);

    void sendLocationWithBeaconEvents(boolean enabled);

    void isLocationWithBeaconEvents(IPulsateValueListener<Boolean> valueListener);

    void updateFirstName(String firstName);

    void updateLastName(String lastName);

    void updateEmail(String email);

    void updatePhoneNumber(String phoneNumber);

    /**
     * Gender and privacy take int codes and age takes a String; this interface defines no
     * constants for the codes.
     */
    void updateGender(int gender);

    void updateAge(String age);

    void setPrivacy(int privacy);

    void getPrivacy(IPulsateValueListener<Integer> valueListener);

    /**
     * Five overloads let one attribute name carry a String, int, float, boolean or Date value.
     * Java picks the overload from the argument's static type, so an Integer argument unboxes to
     * the int version, and a double argument needs a cast to float because no overload accepts it.
     */
    void createAttribute(String attributeName, String value);

    void createAttribute(String attributeName, int value);

    void createAttribute(String attributeName, float value);

    void createAttribute(String attributeName, boolean value);

    void createAttribute(String attributeName, Date value);

    void createEvent(String eventName);

    /**
     * Batch forms take Lists of the same items the single-item methods take: event names and
     * PulsateRevenueEvent objects.
     */
    void createEvents(List<String> customEvents);

    void createRevenueEvent(PulsateRevenueEvent event);

    void createRevenueEvents(List<PulsateRevenueEvent> events);

    void incrementCounter(String counterName, int value);

    void decrementCounter(String counterName, int value);

    void forceAttributeSync();

    void showFeed();

    /**
     * The page is an int index; the result arrives as a PulsateFeedState.
     */
    void getFeed(int page, IPulsateValueListener<PulsateFeedState> callback);

    void handleFeedClick(PulsateInboxItem item, int index);

    void getLastKnownLocation(IPulsateValueListener<Location> listener);

    void setGeofenceListener(IPulsateGeofenceListener listener);

    void setUnreadCountUpdateListener(IPulsateUnreadCountUpdateListener unreadCountUpdateListener);

    void useInitialsForUserAvatar(boolean enable);

    void isUseInitialsEnabled(IPulsateValueListener<Boolean> listener);

    void setOnInboxRightButtonClickListener(View.OnClickListener onClickListener);
}
