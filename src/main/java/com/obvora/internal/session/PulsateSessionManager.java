/*
 * Tracks whether a session is active or starting, and drives its start and end. start reads the
 * stored settings and, under a fair lock, either issues the start-and-get-data request or returns
 * a blocked result or an error at once; the request's outcome then sets the flags. A subscription
 * made in the constructor reacts to app-stop events by ending the session: it clears the flags and
 * asks PulsateEndSessionBroadcastReceiver to send the end to the server. setSessionState is the
 * only writer of isSessionActive, and it also clears isSessionStarting.
 */
package com.obvora.internal.session;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateSessionManager {

  private final String TAG = "PULSATE_SESSION_MANAGER";

  private final PulsateDataManager mPulsateDataManager;
  private final Application mApplication;
  private final PulsateLifecycleManager mPulsateLifecycleManager;

  /**
   * Both flags are volatile because request callbacks and the main-thread stop handler write them,
   * and start reads them.
   */
  private volatile boolean isSessionActive = false;
  private volatile boolean isSessionStarting = false;
  public static boolean shouldUseGetData;

  /**
   * Mirrors the sessionStart setting read from the DB; cleared by stopPulsate.
   */
  private boolean manageSessions;

  /**
   * This fair lock makes the start decision one call at a time, so two concurrent start calls
   * cannot both see an idle session and both issue a request. It guards only the decision, not the
   * request itself.
   */
  private final ReentrantLock mLock = new ReentrantLock(true);

  @Inject
  public PulsateSessionManager(Application application, PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {

    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSessionManager()");
    mApplication = application;
    mPulsateDataManager = pulsateDataManager;
    mPulsateLifecycleManager = pulsateLifecycleManager;

    // Subscribing here means each instance listens for app-stop events from the moment it is
    // built.
    setupLifecycleManager();
  }

  private void setupLifecycleManager() {
    // Ends the session 3 seconds after the application is stopped
    mPulsateLifecycleManager.mOnApplicationStopSubject
        .delay(3, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {

          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Boolean isStopped) {
            // Only true events end the session, and only if the app is still in the background.
            // The end runs on the main thread after the 3 s delay.
            if (isStopped && !mPulsateLifecycleManager.isAppInForeground()) {
              PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN");
              PulsateInboxManager.mUnauthorizedIntent = null;
              endSession();
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Function to check if sessionStart is true in the DB. and if so, fires of the init session to get withData.
   */
  public Observable<PulsateStartAndGetDataResponse> start(boolean forceStartSession) {

    // The decision runs only when the settings read emits, so the flags are checked at
    // subscription time, not when start is called.
    return mPulsateDataManager.getPulsateSettings()
        .flatMapObservable(pulsateSettingsDBO -> {
          Observable<PulsateStartAndGetDataResponse> observable;

          mLock.lock();
          if (PulsateDebugLogs.TEST_MODE || mPulsateLifecycleManager.isAppInForeground()) {
            manageSessions = pulsateSettingsDBO.sessionStart;
            if (manageSessions) {
              // This evaluates as (!active && !starting) || force. An idle session starts, and
              // forceStartSession starts a new one even while a session is active or starting.
              if (!isSessionActive && !isSessionStarting || forceStartSession) {
                manageSessions = true;
                isSessionStarting = true;
                observable = startSession();
              } else {
                PulsateStartAndGetDataResponse pulsateStartAndGetDataResponse = new PulsateStartAndGetDataResponse();
                pulsateStartAndGetDataResponse.withData = "false";
                pulsateStartAndGetDataResponse.wasBlocked = true;
                observable = Observable.just(pulsateStartAndGetDataResponse);
              }
            } else {
              observable = Observable.error(new Throwable("startSession failed. manageSessions is false"));
            }
          } else {
            observable = Observable.error(new Throwable("startSession failed. isAppInForeground is false"));
          }
          // The lock is released before the returned request is subscribed. From then on
          // isSessionStarting, not the lock, keeps later calls blocked until the request finishes.
          mLock.unlock();

          return observable;
        });
  }

  /**
   * Marks the session as starting and returns the request that starts it.
   */
  private Observable<PulsateStartAndGetDataResponse> startSession() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "startSession(boolean aliasChanged, boolean automaticCall)");
    manageSessions = true;
    isSessionStarting = true;
    return initSession();
  }

  private Observable<PulsateStartAndGetDataResponse> initSession() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "initSession(boolean withoutData)");
    // doOnNext marks the session active on each successful response and doOnError marks it
    // inactive; either way isSessionStarting is cleared.
    return mPulsateDataManager.startSessionGetData()
        .doOnError(throwable -> setSessionState(false))
        .doOnNext(pulsateStartAndGetDataResponse -> setSessionState(true));
  }

  // Stops session management and marks the session as inactive
  public void stopPulsate() {
    manageSessions = false;
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
    setSessionState(false);
  }

  private void endSession() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "endSession()");

    // Even when no session is active, the flags are reset, so a pending start no longer counts as
    // in progress, and no end request is sent.
    if (!isSessionActive) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
      setSessionState(false);
      return;
    }
    // The flags are cleared before the broadcast, so a start arriving during the server call is
    // not blocked by the ending session.
    setSessionState(false);

    // (true, true) allows an immediate end-session job if the request fails, and that job may lead
    // to one retry on HTTP 503.
    Intent broadcast = PulsateEndSessionBroadcastReceiver.createIntent(true, true);
    LocalBroadcastManager.getInstance(mApplication).sendBroadcast(broadcast);
  }

  public boolean getSessionState() {
    return isSessionActive;
  }

  public void setSessionState(boolean isActive) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Setting Session state to " + isActive);
    this.isSessionActive = isActive;
    this.isSessionStarting = false;
  }
}
