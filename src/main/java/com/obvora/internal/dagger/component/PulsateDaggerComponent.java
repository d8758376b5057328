/*
 * Declares the singleton-scoped Dagger graph that is built from the app-context, Room and network
 * modules. It exposes the application, data manager, Gson, location manager, lifecycle manager and
 * main manager to code that cannot take them by injection. Anything provided under @Singleton is
 * shared for the life of one component instance.
 */
package com.obvora.internal.dagger.component;

import android.app.Application;

import com.google.gson.Gson;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateNetworkModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.pulsate.PulsateManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {PulsateAppContextModule.class, PulsateRoomManagerModule.class, PulsateNetworkModule.class})
public interface PulsateDaggerComponent {
    Application application();

    PulsateDataManager dataManager();

    Gson gson();

    PulsateLocationManager locationManager();

    PulsateLifecycleManager pulsateLifecycleManager();

    PulsateManager pulsateManager();
}
