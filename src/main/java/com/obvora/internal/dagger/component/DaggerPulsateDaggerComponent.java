/*
 * Builds the SDK's object graph from three modules. The app context module supplies the
 * Application, the room module turns it into the database shared by all seven data managers, and
 * the network module supplies Gson, an OkHttp client and an API service built from both.
 * PulsateDataManager joins the room manager, PulsateUtils, the API service and Gson, and the
 * geofence, beacon, location, session, in-app and top-level PulsateManager objects all depend on
 * it. initialize itself never calls get() on any provider. Each of the six accessors returns a
 * cached instance, building it and its dependencies on the first call.
 */
package com.obvora.internal.dagger.component;

import android.app.Application;

import com.google.gson.Gson;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateNetworkModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateApiService;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.PulsateRoomManager_Factory;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager_Factory;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager_Factory;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager_Factory;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager_Factory;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager_Factory;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager_Factory;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager_Factory;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager_Factory;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager_Factory;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager_Factory;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.pulsate.PulsateManager_Factory;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.session.PulsateSessionManager_Factory;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.PulsateUtils_Factory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * The component as Dagger would generate it from PulsateDaggerComponent (no annotation processor
 * runs in this build). Every binding is a singleton, built on first use. Module methods and the
 * classes whose _Factory is not in the tree get inline providers.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerPulsateDaggerComponent implements PulsateDaggerComponent {
  // Each field is a DoubleCheck-wrapped provider assigned once in initialize; the fields cannot be
  // final because initialize, not the constructor body, assigns them.
  private Provider<Application> provideApplicationProvider;

  private Provider<PulsateAppDatabase> providePulsateAppDatabaseProvider;

  private Provider<PulsateLifecycleManager> pulsateLifecycleManagerProvider;

  private Provider<PulsateBeaconDataManager> pulsateBeaconDataManagerProvider;

  private Provider<PulsateGeofenceDataManager> pulsateGeofenceDataManagerProvider;

  private Provider<PulsateInboxDataManager> pulsateInboxDataManagerProvider;

  private Provider<PulsateSettingsDataManager> pulsateSettingsDataManagerProvider;

  private Provider<PulsateUserDataManager> pulsateUserDataManagerProvider;

  private Provider<PulsateAnalyticsDataManager> pulsateAnalyticsDataManagerProvider;

  private Provider<PulsateLogsDataManager> pulsateLogsDataManagerProvider;

  private Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  private Provider<PulsateUtils> pulsateUtilsProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<PulsateApiService> providePulsateApiServiceProvider;

  private Provider<PulsateDataManager> pulsateDataManagerProvider;

  private Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private Provider<PulsateLocationManager> pulsateLocationManagerProvider;

  private Provider<PulsateSessionManager> pulsateSessionManagerProvider;

  private Provider<PulsateInboxManager> pulsateInboxManagerProvider;

  private Provider<PulsateInAppManager> pulsateInAppManagerProvider;

  private Provider<PulsateManager> pulsateManagerProvider;

  // Private, so components come only from Builder.build, which has already rejected a missing
  // context module or supplied defaults for the other two.
  private DaggerPulsateDaggerComponent(PulsateAppContextModule pulsateAppContextModuleParam,
      PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      PulsateNetworkModule pulsateNetworkModuleParam) {
    initialize(pulsateAppContextModuleParam, pulsateRoomManagerModuleParam, pulsateNetworkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters: each _Factory.create call receives the current values of the provider fields
  // passed to it, so every field used as an argument must already be assigned, or the factory
  // would hold null.
  private void initialize(final PulsateAppContextModule pulsateAppContextModuleParam,
      final PulsateRoomManagerModule pulsateRoomManagerModuleParam,
      final PulsateNetworkModule pulsateNetworkModuleParam) {
    // Application is the one dependency with no default module, so every Application the graph
    // hands out comes from the module the caller supplied.
    this.provideApplicationProvider = DoubleCheck.provider(pulsateAppContextModuleParam::provideApplication);
    // The lambda runs only on the first get() and then passes the cached Application to the room
    // module, so the database is created once per component.
    this.providePulsateAppDatabaseProvider = DoubleCheck.provider(() -> pulsateRoomManagerModuleParam.providePulsateAppDatabase(provideApplicationProvider.get()));
    // Has no constructor dependencies; the logs, room, beacon, session, in-app and top-level
    // managers and the pulsateLifecycleManager accessor all receive this one instance.
    this.pulsateLifecycleManagerProvider = DoubleCheck.provider(PulsateLifecycleManager::new);
    // This data manager, the next five and the logs manager below all take the same database
    // provider, so they share one PulsateAppDatabase.
    this.pulsateBeaconDataManagerProvider = DoubleCheck.provider(PulsateBeaconDataManager_Factory.create(providePulsateAppDatabaseProvider));
    this.pulsateGeofenceDataManagerProvider = DoubleCheck.provider(PulsateGeofenceDataManager_Factory.create(providePulsateAppDatabaseProvider));
    this.pulsateInboxDataManagerProvider = DoubleCheck.provider(PulsateInboxDataManager_Factory.create(providePulsateAppDatabaseProvider));
    this.pulsateSettingsDataManagerProvider = DoubleCheck.provider(PulsateSettingsDataManager_Factory.create(providePulsateAppDatabaseProvider));
    this.pulsateUserDataManagerProvider = DoubleCheck.provider(PulsateUserDataManager_Factory.create(providePulsateAppDatabaseProvider));
    this.pulsateAnalyticsDataManagerProvider = DoubleCheck.provider(PulsateAnalyticsDataManager_Factory.create(providePulsateAppDatabaseProvider));
    // The logs manager also needs the lifecycle manager, which is why that provider is assigned
    // above.
    this.pulsateLogsDataManagerProvider = DoubleCheck.provider(PulsateLogsDataManager_Factory.create(providePulsateAppDatabaseProvider, pulsateLifecycleManagerProvider));
    // Aggregates all seven data managers and the lifecycle manager, so it must come after every
    // one of them.
    this.pulsateRoomManagerProvider = DoubleCheck.provider(PulsateRoomManager_Factory.create(pulsateBeaconDataManagerProvider, pulsateGeofenceDataManagerProvider, pulsateInboxDataManagerProvider, pulsateSettingsDataManagerProvider, pulsateUserDataManagerProvider, pulsateAnalyticsDataManagerProvider, pulsateLogsDataManagerProvider, pulsateLifecycleManagerProvider));
    // Utils needs the Application and the room manager, hence its place after both.
    this.pulsateUtilsProvider = DoubleCheck.provider(PulsateUtils_Factory.create(provideApplicationProvider, pulsateRoomManagerProvider));
    this.provideGsonProvider = DoubleCheck.provider(pulsateNetworkModuleParam::provideGson);
    this.provideOkHttpClientProvider = DoubleCheck.provider(pulsateNetworkModuleParam::provideOkHttpClient);
    // Built from the cached OkHttp client and Gson, so the API service, PulsateDataManager and the
    // gson() accessor share one Gson instance.
    this.providePulsateApiServiceProvider = DoubleCheck.provider(() -> pulsateNetworkModuleParam.providePulsateApiService(provideOkHttpClientProvider.get(), provideGsonProvider.get()));
    // Java evaluates the four get() calls left to right, so the first dataManager() call builds
    // the room manager, with its data managers and database, then utils, then the API service with
    // its client and Gson.
    this.pulsateDataManagerProvider = DoubleCheck.provider(() -> new PulsateDataManager(pulsateRoomManagerProvider.get(), pulsateUtilsProvider.get(), providePulsateApiServiceProvider.get(), provideGsonProvider.get()));
    this.pulsateGeofenceManagerProvider = DoubleCheck.provider(PulsateGeofenceManager_Factory.create(provideApplicationProvider, pulsateDataManagerProvider));
    this.pulsateBeaconManagerProvider = DoubleCheck.provider(PulsateBeaconManager_Factory.create(provideApplicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    // DoubleCheck.lazy gives the location manager Lazy handles, so the geofence and beacon
    // managers are built only when it first calls get() on them, not when it is constructed.
    this.pulsateLocationManagerProvider = DoubleCheck.provider(() -> new PulsateLocationManager(pulsateDataManagerProvider.get(), DoubleCheck.lazy(pulsateGeofenceManagerProvider), DoubleCheck.lazy(pulsateBeaconManagerProvider)));
    this.pulsateSessionManagerProvider = DoubleCheck.provider(PulsateSessionManager_Factory.create(provideApplicationProvider, pulsateDataManagerProvider, pulsateLifecycleManagerProvider));
    this.pulsateInboxManagerProvider = DoubleCheck.provider(() -> new PulsateInboxManager(provideApplicationProvider.get()));
    this.pulsateInAppManagerProvider = DoubleCheck.provider(PulsateInAppManager_Factory.create(provideApplicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider, pulsateLifecycleManagerProvider));
    // Assigned last because it takes eight of the providers above; the first pulsateManager() call
    // therefore builds nearly the whole graph, except possibly the geofence and beacon managers,
    // which the location manager holds lazily.
    this.pulsateManagerProvider = DoubleCheck.provider(PulsateManager_Factory.create(provideApplicationProvider, pulsateDataManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateLifecycleManagerProvider, pulsateUtilsProvider));
  }

  // Every accessor returns the same instance for the life of this component; a second build()
  // produces a separate component with its own instances.
  @Override
  public Application application() {
    return provideApplicationProvider.get();
  }

  @Override
  public PulsateDataManager dataManager() {
    return pulsateDataManagerProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public PulsateLocationManager locationManager() {
    return pulsateLocationManagerProvider.get();
  }

  @Override
  public PulsateLifecycleManager pulsateLifecycleManager() {
    return pulsateLifecycleManagerProvider.get();
  }

  @Override
  public PulsateManager pulsateManager() {
    return pulsateManagerProvider.get();
  }

  // Collects the three modules; each setter throws on null through checkNotNull and returns this
  // for chaining.
  public static final class Builder {
    private PulsateAppContextModule pulsateAppContextModule;

    private PulsateRoomManagerModule pulsateRoomManagerModule;

    private PulsateNetworkModule pulsateNetworkModule;

    private Builder() {
    }

    public Builder pulsateAppContextModule(PulsateAppContextModule pulsateAppContextModule) {
      this.pulsateAppContextModule = Preconditions.checkNotNull(pulsateAppContextModule);
      return this;
    }

    public Builder pulsateRoomManagerModule(PulsateRoomManagerModule pulsateRoomManagerModule) {
      this.pulsateRoomManagerModule = Preconditions.checkNotNull(pulsateRoomManagerModule);
      return this;
    }

    public Builder pulsateNetworkModule(PulsateNetworkModule pulsateNetworkModule) {
      this.pulsateNetworkModule = Preconditions.checkNotNull(pulsateNetworkModule);
      return this;
    }

    /**
     * Throws IllegalStateException from checkBuilderRequirement if the app context module was
     * never set, and falls back to fresh no-argument room and network modules; for example,
     * builder().pulsateAppContextModule(m).build() gets new instances of both.
     */
    public PulsateDaggerComponent build() {
      Preconditions.checkBuilderRequirement(pulsateAppContextModule, PulsateAppContextModule.class);
      if (pulsateRoomManagerModule == null) {
        this.pulsateRoomManagerModule = new PulsateRoomManagerModule();
      }
      if (pulsateNetworkModule == null) {
        this.pulsateNetworkModule = new PulsateNetworkModule();
      }
      return new DaggerPulsateDaggerComponent(pulsateAppContextModule, pulsateRoomManagerModule, pulsateNetworkModule);
    }
  }
}
