/*
 * Builds a PulsateRoomManager from eight collaborators: seven data managers (beacon, geofence,
 * inbox, settings, user, analytics and logs) and a PulsateLifecycleManager. The factory keeps one
 * javax.inject Provider for each collaborator. Each get() call resolves all eight providers and
 * hands the results to newInstance, which calls the PulsateRoomManager constructor. The argument
 * order is the same in the constructor, create, get and newInstance, and it must match the
 * PulsateRoomManager constructor. Because each slot has its own type, a reordering shows up as a
 * compile error.
 */
package com.obvora.internal.data.room;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract: the object stores only providers, and a PulsateRoomManager
 * comes into being only when get() or newInstance is called.
 */
public final class PulsateRoomManager_Factory implements Factory<PulsateRoomManager> {
  /**
   * Providers are kept unresolved, so each dependency is looked up at get() time rather than when
   * the factory is built.
   */
  private final Provider<PulsateBeaconDataManager> beaconDataManagerProvider;

  private final Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider;

  private final Provider<PulsateInboxDataManager> inboxDataManagerProvider;

  private final Provider<PulsateSettingsDataManager> settingsDataManagerProvider;

  private final Provider<PulsateUserDataManager> userDataManagerProvider;

  private final Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider;

  private final Provider<PulsateLogsDataManager> logsDataManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateRoomManager_Factory(
      Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    // The constructor only stores the providers and neither resolves nor checks them, so a null
    // provider fails later, on the first get().
    this.beaconDataManagerProvider = beaconDataManagerProvider;
    this.geofenceDataManagerProvider = geofenceDataManagerProvider;
    this.inboxDataManagerProvider = inboxDataManagerProvider;
    this.settingsDataManagerProvider = settingsDataManagerProvider;
    this.userDataManagerProvider = userDataManagerProvider;
    this.analyticsDataManagerProvider = analyticsDataManagerProvider;
    this.logsDataManagerProvider = logsDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateRoomManager get() {
    // Each get() asks every provider again and builds a new PulsateRoomManager. Java evaluates the
    // arguments left to right, so the beacon provider is resolved first and the lifecycle provider
    // last. An exception from any provider aborts the call before the constructor runs.
    return newInstance(
        beaconDataManagerProvider.get(),
        geofenceDataManagerProvider.get(),
        inboxDataManagerProvider.get(),
        settingsDataManagerProvider.get(),
        userDataManagerProvider.get(),
        analyticsDataManagerProvider.get(),
        logsDataManagerProvider.get(),
        pulsateLifecycleManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static PulsateRoomManager_Factory create(
      Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateAnalyticsDataManager> analyticsDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateRoomManager_Factory(
        beaconDataManagerProvider,
        geofenceDataManagerProvider,
        inboxDataManagerProvider,
        settingsDataManagerProvider,
        userDataManagerProvider,
        analyticsDataManagerProvider,
        logsDataManagerProvider,
        pulsateLifecycleManagerProvider);
  }

  /**
   * Builds the manager directly from already-resolved instances, with no providers involved; get()
   * delegates here, so both paths run the same constructor call.
   */
  public static PulsateRoomManager newInstance(
      PulsateBeaconDataManager beaconDataManager,
      PulsateGeofenceDataManager geofenceDataManager,
      PulsateInboxDataManager inboxDataManager,
      PulsateSettingsDataManager settingsDataManager,
      PulsateUserDataManager userDataManager,
      PulsateAnalyticsDataManager analyticsDataManager,
      PulsateLogsDataManager logsDataManager,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateRoomManager(
        beaconDataManager,
        geofenceDataManager,
        inboxDataManager,
        settingsDataManager,
        userDataManager,
        analyticsDataManager,
        logsDataManager,
        pulsateLifecycleManager);
  }
}
