/*
 * Dagger factory for PulsateUtils. Each get() call fetches the Application and PulsateRoomManager
 * from their providers and passes them to the constructor through newInstance.
 */
package com.obvora.internal.util;

import android.app.Application;

import com.obvora.internal.data.room.PulsateRoomManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateUtils_Factory implements Factory<PulsateUtils> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  public PulsateUtils_Factory(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
  }

  @Override
  public PulsateUtils get() {
    return newInstance(applicationProvider.get(), pulsateRoomManagerProvider.get());
  }

  public static PulsateUtils_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
    return new PulsateUtils_Factory(applicationProvider, pulsateRoomManagerProvider);
  }

  /**
   * Static entry point that builds an instance directly from already resolved dependencies.
   */
  public static PulsateUtils newInstance(Application application,
      PulsateRoomManager pulsateRoomManager) {
    return new PulsateUtils(application, pulsateRoomManager);
  }
}
