/*
 * Builds PulsateBeaconManager instances from three Providers, one per constructor argument. get()
 * asks each provider for a value and passes them to newInstance(), so every get() call constructs
 * a new manager. create() and newInstance() let callers build a factory or an instance directly.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateBeaconManager_Factory implements Factory<PulsateBeaconManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateBeaconManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateBeaconManager get() {
    // Providers are read in constructor order (application, data manager, lifecycle manager) and
    // only when get() runs, not when the factory is created.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateBeaconManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateBeaconManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  public static PulsateBeaconManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateBeaconManager(application, pulsateDataManager, pulsateLifecycleManager);
  }
}
