/*
 * Supplies PulsateLogsDataManager to Dagger by taking one PulsateAppDatabase and one
 * PulsateLifecycleManager from its providers and passing them, in that order, to the manager's
 * constructor. create builds the factory from the two providers, and newInstance builds the
 * manager directly from ready values.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateLogsDataManager_Factory implements Factory<PulsateLogsDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateLogsDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateLogsDataManager get() {
    // Both providers are queried on each get, not in the constructor, so the factory can exist
    // before either dependency is ready, and each call yields a new manager.
    return newInstance(appDatabaseProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateLogsDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateLogsDataManager_Factory(appDatabaseProvider, pulsateLifecycleManagerProvider);
  }

  public static PulsateLogsDataManager newInstance(PulsateAppDatabase appDatabase,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateLogsDataManager(appDatabase, pulsateLifecycleManager);
  }
}
