/*
 * Builds PulsateGeofenceManager instances for the injector, from an Application provider and a
 * PulsateDataManager provider.
 */
package com.obvora.internal.location.geofence;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateGeofenceManager_Factory implements Factory<PulsateGeofenceManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  public PulsateGeofenceManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
  }

  @Override
  public PulsateGeofenceManager get() {
    // Each call asks both providers again and constructs a new manager; this factory itself caches
    // no instance.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get());
  }

  public static PulsateGeofenceManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    return new PulsateGeofenceManager_Factory(applicationProvider, pulsateDataManagerProvider);
  }

  /**
   * Lets callers construct the manager directly from ready values, without any providers.
   */
  public static PulsateGeofenceManager newInstance(Application application,
      PulsateDataManager pulsateDataManager) {
    return new PulsateGeofenceManager(application, pulsateDataManager);
  }
}
