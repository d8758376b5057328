/*
 * Hands the Application given to the constructor to the graph, so that one instance is injected
 * wherever Application is needed, including the database provider.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PulsateAppContextModule {
    private final Application mApplication;

    public PulsateAppContextModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return mApplication;
    }
}
