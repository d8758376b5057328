/*
 * Supplies PulsateInboxDataManager to Dagger: get takes a PulsateAppDatabase from the provider and
 * passes it to the manager's constructor. create builds the factory from a provider, and
 * newInstance builds the manager from a ready database.
 */
package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateInboxDataManager_Factory implements Factory<PulsateInboxDataManager> {
  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateInboxDataManager_Factory(Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateInboxDataManager get() {
    // Each call builds a new manager; any reuse of one instance has to come from the component
    // that wraps this factory.
    return newInstance(appDatabaseProvider.get());
  }

  public static PulsateInboxDataManager_Factory create(
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateInboxDataManager_Factory(appDatabaseProvider);
  }

  public static PulsateInboxDataManager newInstance(PulsateAppDatabase appDatabase) {
    return new PulsateInboxDataManager(appDatabase);
  }
}
