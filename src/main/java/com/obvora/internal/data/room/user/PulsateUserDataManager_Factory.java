/*
 * Dagger factory that builds PulsateUserDataManager by taking a PulsateAppDatabase from the
 * provider and passing it to the constructor.
 */
package com.obvora.internal.data.room.user;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateUserDataManager_Factory implements Factory<PulsateUserDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateUserDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateUserDataManager get() {
    // Each call asks the provider again and builds a new manager, which runs the constructor's
    // startup read again.
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateUserDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateUserDataManager_Factory(appDatabaseProvider);
  }

  /**
   * Static entry point that takes the database directly, without a provider.
   */
  public static PulsateUserDataManager newInstance(PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateUserDataManager(pulsateAppDatabase);
  }
}
