/*
 * Dagger factory for PulsateGeofenceDataManager. Each call to get() takes a database from the
 * provider and constructs a new manager; whether the application sees just one manager depends on
 * how the injecting component scopes it.
 */
package com.obvora.internal.data.room.geofence;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateGeofenceDataManager_Factory implements Factory<PulsateGeofenceDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateGeofenceDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateGeofenceDataManager get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateGeofenceDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateGeofenceDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateGeofenceDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateGeofenceDataManager(appDatabase);
  }
}
