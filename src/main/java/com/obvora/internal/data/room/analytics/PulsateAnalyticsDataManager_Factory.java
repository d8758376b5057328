/*
 * Supplies PulsateAnalyticsDataManager instances to Dagger. Each get() resolves the
 * PulsateAppDatabase provider and passes the database to the manager's constructor through
 * newInstance, which callers that already hold a database can also call directly.
 */
package com.obvora.internal.data.room.analytics;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateAnalyticsDataManager_Factory implements Factory<PulsateAnalyticsDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateAnalyticsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateAnalyticsDataManager get() {
    // The database is looked up on every call, not when the factory is constructed.
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateAnalyticsDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateAnalyticsDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateAnalyticsDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateAnalyticsDataManager(appDatabase);
  }
}
