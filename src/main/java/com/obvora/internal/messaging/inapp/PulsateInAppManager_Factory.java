/*
 * Builds PulsateInAppManager instances for Dagger. An instance made through create holds the four
 * providers, and each get call asks every provider for a value and passes them to newInstance,
 * which calls the constructor directly.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps no cached result, so two get calls construct two separate managers.
 */
public final class PulsateInAppManager_Factory implements Factory<PulsateInAppManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateInAppManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateInAppManager get() {
    // Providers are read in constructor-parameter order on every call, application first and
    // lifecycle manager last.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateUtilsProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateInAppManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateInAppManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider, pulsateLifecycleManagerProvider);
  }

  /**
   * Static, so a caller that already holds all four objects can build the manager without going
   * through providers.
   */
  public static PulsateInAppManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateUtils pulsateUtils,
      PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateInAppManager(application, pulsateDataManager, pulsateUtils, pulsateLifecycleManager);
  }
}
