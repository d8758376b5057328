/*
 * Dagger factory for PulsateSettingsDataManager. create stores a provider of the database, and
 * each get call takes a database from it and builds a new manager through newInstance, so each
 * call runs the constructor's settings and blacklist loads.
 */
package com.obvora.internal.data.room.settings;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateSettingsDataManager_Factory implements Factory<PulsateSettingsDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateSettingsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateSettingsDataManager get() {
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateSettingsDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateSettingsDataManager_Factory(appDatabaseProvider);
  }

  /**
   * Builds a manager directly from a database the caller already holds, without a provider.
   */
  public static PulsateSettingsDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateSettingsDataManager(appDatabase);
  }
}
