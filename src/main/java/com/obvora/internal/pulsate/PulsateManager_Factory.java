/*
 * Builds PulsateManager objects for Dagger's Factory contract from eight stored Providers, one for
 * each constructor argument. Each get() call asks every provider for a value in
 * constructor-argument order and hands the values to the static newInstance, which calls the
 * PulsateManager constructor. create wraps the same eight providers without the new keyword, and
 * newInstance lets a caller that already holds the dependencies skip the providers altogether.
 */
package com.obvora.internal.pulsate;

import android.app.Application;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateManager_Factory implements Factory<PulsateManager> {
  // The factory holds providers rather than resolved values, so no dependency is fetched until
  // get() runs. Whether that yields a shared object or a new one depends on each provider's own
  // scope.
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateLocationManager> pulsateLocationManagerProvider;

  private final Provider<PulsateSessionManager> pulsateSessionManagerProvider;

  private final Provider<PulsateInboxManager> pulsateInboxManagerProvider;

  private final Provider<PulsateInAppManager> pulsateInAppManagerProvider;

  private final Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  // Only stores the providers and calls none of them, so building the factory resolves nothing in
  // the dependency graph.
  public PulsateManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLocationManager> pulsateLocationManagerProvider,
      Provider<PulsateSessionManager> pulsateSessionManagerProvider,
      Provider<PulsateInboxManager> pulsateInboxManagerProvider,
      Provider<PulsateInAppManager> pulsateInAppManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateLocationManagerProvider = pulsateLocationManagerProvider;
    this.pulsateSessionManagerProvider = pulsateSessionManagerProvider;
    this.pulsateInboxManagerProvider = pulsateInboxManagerProvider;
    this.pulsateInAppManagerProvider = pulsateInAppManagerProvider;
    this.pulsateLifecycleManagerProvider = pulsateLifecycleManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public PulsateManager get() {
    // The argument order must match newInstance and the PulsateManager constructor exactly. The
    // providers are called left to right, so application is resolved first and pulsateUtils last.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateLocationManagerProvider.get(), pulsateSessionManagerProvider.get(), pulsateInboxManagerProvider.get(), pulsateInAppManagerProvider.get(), pulsateLifecycleManagerProvider.get(), pulsateUtilsProvider.get());
  }

  // Static counterpart of the constructor, with the same parameter order.
  public static PulsateManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateLocationManager> pulsateLocationManagerProvider,
      Provider<PulsateSessionManager> pulsateSessionManagerProvider,
      Provider<PulsateInboxManager> pulsateInboxManagerProvider,
      Provider<PulsateInAppManager> pulsateInAppManagerProvider,
      Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateLifecycleManagerProvider, pulsateUtilsProvider);
  }

  // The providers play no part here: every argument goes straight to the PulsateManager
  // constructor, which is the only place this class creates the object.
  public static PulsateManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateLocationManager pulsateLocationManager,
      PulsateSessionManager pulsateSessionManager, PulsateInboxManager pulsateInboxManager,
      PulsateInAppManager pulsateInAppManager, PulsateLifecycleManager pulsateLifecycleManager,
      PulsateUtils pulsateUtils) {
    return new PulsateManager(application, pulsateDataManager, pulsateLocationManager, pulsateSessionManager, pulsateInboxManager, pulsateInAppManager, pulsateLifecycleManager, pulsateUtils);
  }
}
