/*
 * Creates PulsateSessionManager objects for Dagger's Factory contract from three stored Providers.
 * Each get() resolves the application, the data manager and the lifecycle manager in that order
 * and hands them to newInstance, which calls the constructor.
 */
package com.obvora.internal.session;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateSessionManager_Factory implements Factory<PulsateSessionManager> {
  // The providers are held unresolved, so nothing is fetched until get() runs.
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  public PulsateSessionManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
  }

  @Override
  public PulsateSessionManager get() {
    // Each call builds a new manager, and its constructor subscribes to app-stop events at once.
    // Whether callers share one manager depends on whatever wraps this factory.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLifecycleManagerProvider.get());
  }

  public static PulsateSessionManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider) {
    return new PulsateSessionManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider);
  }

  // Builds the manager straight from already-resolved dependencies, without the providers.
  public static PulsateSessionManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
    return new PulsateSessionManager(application, pulsateDataManager, pulsateLifecycleManager);
  }
}
