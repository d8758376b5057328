/*
 * Supplies the app database to the graph through PulsateAppDatabase.getInstance with the injected
 * Application, scoped once per component.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PulsateRoomManagerModule {
    @Provides
    @Singleton
    public PulsateAppDatabase providePulsateAppDatabase(Application application) {
        return PulsateAppDatabase.getInstance(application);
    }
}
