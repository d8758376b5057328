/*
 * Builds PulsateBeaconDataManager instances for Dagger: get pulls a database from the stored
 * provider on each call and passes it to newInstance. create wraps a provider in a new factory.
 */
package com.obvora.internal.data.room.beacon;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateBeaconDataManager_Factory implements Factory<PulsateBeaconDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateBeaconDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateBeaconDataManager get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateBeaconDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateBeaconDataManager_Factory(appDatabaseProvider);
  }

  /**
   * Lets callers construct the manager directly with a database they already hold.
   */
  public static PulsateBeaconDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateBeaconDataManager(appDatabase);
  }
}
