/*
 * Implements the public SDK interface as one injected facade that passes each call to the data,
 * session, location, inbox and in-app managers. Most setters write an "UPDATE_..." key and value
 * to the stored current-user data or settings, and some then send the change to the server once
 * the local write completes. Getters read that stored row back and hand one field to a value
 * listener. A session starts either when the lifecycle subject emits true or through
 * startPulsateSessionForAlias; the response then goes through handlePulsateStartSession and
 * handleLocationManagerUpdate to apply server flags, show an in-app message and reload geofences
 * and beacons, and the unread count is refreshed after every attempt. Logout ends the session on
 * the server, stops local work and clears the stored alias, while the unauthorized intent and
 * listener live in static fields of PulsateInboxManager that both paths touch.
 */
package com.obvora.internal.pulsate;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obvora.external.pulsate.PulsateRevenueEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.fcm.PulsateFcmHandler;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.util.AuthorizationData;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.HttpException;

@Singleton
public class PulsateManager implements IPulsateManager {

  private final String TAG = "PULSATE_MANAGER";
  private final PulsateDataManager mPulsateDataManager;
  private final PulsateLocationManager mPulsateLocationManager;
  private final PulsateSessionManager mPulsateSessionManager;
  private final PulsateInboxManager mPulsateInboxManager;
  /**
   * Public so other code can reach the in-app manager through this singleton.
   */
  public final PulsateInAppManager mPulsateInAppManager;
  private final Application mApplication;
  private final PulsateLifecycleManager mPulsateLifecycleManager;
  private final PulsateUtils mPulsateUtils;
  /**
   * Set by setUnreadCountUpdateListener and read by updateUnreadCount; while it is null, unread
   * counts are not fetched at all.
   */
  private IPulsateUnreadCountUpdateListener mUnreadCountUpdateListener;
  /**
   * Public and read outside this class; setOnInboxRightButtonClickListener assigns it only after
   * the matching settings write completes.
   */
  public View.OnClickListener mOnRightButtonClickListener;


  @Inject
  public PulsateManager(Application application, PulsateDataManager pulsateDataManager, PulsateLocationManager pulsateLocationManager,
                 PulsateSessionManager pulsateSessionManager, PulsateInboxManager pulsateInboxManager, PulsateInAppManager pulsateInAppManager,
                 PulsateLifecycleManager pulsateLifecycleManager, PulsateUtils pulsateUtils) {
    super();

    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager is initializing");

    this.mApplication = application;
    this.mPulsateDataManager = pulsateDataManager;
    this.mPulsateLocationManager = pulsateLocationManager;
    this.mPulsateSessionManager = pulsateSessionManager;
    this.mPulsateInboxManager = pulsateInboxManager;
    this.mPulsateInAppManager = pulsateInAppManager;
    this.mPulsateLifecycleManager = pulsateLifecycleManager;
    this.mPulsateUtils = pulsateUtils;

    // Runs last, after every field is assigned, because the subscription it creates calls into the
    // session and data managers and can fire as soon as the subject emits.
    setupLifecycleManager();
  }

  /**
   * Subscribes once for the life of this singleton to the lifecycle manager's application-start
   * subject; each true emission starts a session for the stored alias, and false emissions and
   * subject errors are ignored.
   */
  private void setupLifecycleManager() {
    mPulsateLifecycleManager.mOnApplicationStartSubject
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onNext(Boolean aBoolean) {
          if (aBoolean) {
            // Passes aliasChanged false and skips startSessionManager, so this path does not write
            // UPDATE_SESSION_START and does not clear pending user actions or updates.
            mPulsateSessionManager.start(false)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new PulsateRequestObserver<PulsateStartAndGetDataResponse>() {
                @Override
                public void onComplete() {
                  super.onComplete();
                  // The unread count is refreshed whether the session start succeeds or fails, so
                  // a listener still gets a count after a failed request.
                  updateUnreadCount();
                }

                @Override
                public void onError(Throwable e) {
                  super.onError(e);
                  updateUnreadCount();
                }

                @Override
                public void onNext(PulsateStartAndGetDataResponse pulsateStartAndGetDataResponse) {
                  super.onNext(pulsateStartAndGetDataResponse);
                  handlePulsateStartSession(pulsateStartAndGetDataResponse);
                }
              });
          }
        }

        @Override
        public void onError(Throwable e) {}

        @Override
        public void onComplete() {}
      });
  }

  /**
   * Starts only the location manager; sessions are begun separately by the lifecycle subject or
   * startPulsateSession.
   */
  public void start() {
    mPulsateLocationManager.start();
  }

  private Observable<PulsateStartAndGetDataResponse> startSessionManager(boolean aliasChanged) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Starting Session Manager");
    // andThen subscribes to the session start only after the UPDATE_SESSION_START "true" write
    // completes; if that write fails, no session request is made and the error goes to the
    // subscriber.
    return mPulsateDataManager.updateSettings("UPDATE_SESSION_START", "true")
      .andThen(mPulsateSessionManager.start(aliasChanged)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()));
  }

  @Override
  public void startPulsateSession(IPulsateRequestListener requestListener) {
    // The empty alias is compared against the stored one, so calling this after a named alias was
    // active counts as an alias change and clears that user's pending data.
    startPulsateSessionForAlias("", requestListener);
  }

  @Override
  public void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener) {
    // Reads the stored user, decides whether the alias differs, stores the new alias, then starts
    // the session with that flag; each step waits for the one before it.
    mPulsateDataManager.getPulsateCurrentUser()
      .flatMap(dbo -> {
        boolean aliasChanged = !dbo.alias.equals(alias);

        // On a change the previous user's unauthorized intent, notification bar entries and queued
        // actions and updates are discarded, so none of them are sent or shown for the new alias.
        if (aliasChanged) {
          PulsateInboxManager.mUnauthorizedIntent = null;
          mPulsateInboxManager.clearNotificationBar();
          mPulsateDataManager.deleteAllUserActions();
          mPulsateDataManager.deleteAllUserUpdates();
        }

        // Emits aliasChanged only after setCurrentUser completes, so the session request that
        // follows runs with the new alias already stored.
        return mPulsateDataManager.setCurrentUser(alias).andThen(Single.just(aliasChanged));
      })
      .flatMapObservable(this::startSessionManager)
      .subscribe(new PulsateRequestObserver<PulsateStartAndGetDataResponse>() {
        @Override
        public void onComplete() {
          super.onComplete();
          updateUnreadCount();
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          updateUnreadCount();

          // The listener is optional here; a null listener just means the caller is not told about
          // the outcome.
          if (requestListener != null) requestListener.onError(e);
        }

        @Override
        public void onNext(PulsateStartAndGetDataResponse pulsateStartAndGetDataResponse) {
          super.onNext(pulsateStartAndGetDataResponse);
          handlePulsateStartSession(pulsateStartAndGetDataResponse);

          // Called once for each response the session observable emits, after that response has
          // been applied by handlePulsateStartSession.
          if (requestListener != null) requestListener.onSucess();
        }
      });
  }

  @Override
  public void logoutCurrentAlias(IPulsateRequestListener requestListener) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Logging out current alias");

    // Cleared before the network call so a stale unauthorized message cannot be shown by
    // showLastUnauthorizedMessage during or after logout.
    PulsateInboxManager.mUnauthorizedIntent = null;
    mPulsateInboxManager.clearNotificationBar();

    // This settings write and the end-session request below are subscribed independently, so
    // neither waits for the other and a failure here does not stop the logout.
    mPulsateDataManager.updateSettings("UPDATE_SESSION_START", "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });

    // Whether the end-session request succeeds or fails, stopPulsate still runs and the listener
    // is still called from there.
    mPulsateDataManager.endSessionUpdateData()
      .subscribe(new PulsateRequestObserver<Object>() {
        @Override
        public void onComplete() {
          super.onComplete();
          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Completed");

          // Pending user actions and updates are deleted only when the server confirmed the end of
          // the session; on error they stay stored.
          mPulsateDataManager.deleteAllUserActions();
          mPulsateDataManager.deleteAllUserUpdates();

          stopPulsate(requestListener);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Error " + e.toString());

          stopPulsate(requestListener);
        }
      });
  }

  @Override
  public boolean onMessageReceived(RemoteMessage remoteMessage) {
    // Returns whatever the static FCM handler returns for this message.
    return PulsateFcmHandler.onMessageReceived(remoteMessage);
  }

  @Override
  public void onNewToken(String token) {
    PulsateFcmHandler.onNewToken(token);
  }

  @Override
  public void askForLocationPermission(Activity from, int requestCode) {
    mPulsateInAppManager.askForLocationPermission(from, requestCode);
  }

  @Override
  public void askForBackgroundLocationPermission(Activity from, int requestCode) {
    mPulsateInAppManager.askForBackgroundLocationPermission(from, requestCode);
  }

  /**
   * Callers must pass a non-null listener, since it is invoked directly in every branch.
   */
  private void stopPulsate(IPulsateRequestListener requestListener) {
    mPulsateInAppManager.dismissInAppMessage();
    mPulsateSessionManager.stopPulsate();
    // The in-app message is dismissed and the session stopped before the logout request, so local
    // activity ends even if the request fails.
    mPulsateDataManager.logoutCurrentUser()
      .subscribe(new PulsateRequestObserver<Object>() {
        @Override
        public void onComplete() {
          super.onComplete();
          // The stored alias is reset to empty after logout whatever happens; a later
          // startPulsateSession compares against this empty alias.
          mPulsateDataManager.setCurrentUser("").subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
              // Logout counts as successful even when clearing the alias fails, because only the
              // logout request decides the outcome.
              requestListener.onSucess();
            }

            @Override
            public void onError(Throwable e) {
              requestListener.onSucess();
            }
          });
        }

        @Override
        public void onError(Throwable error) {
          super.onError(error);
          mPulsateDataManager.setCurrentUser("").subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
              // The listener gets the logout error, not any error from clearing the alias.
              requestListener.onError(error);
            }

            @Override
            public void onError(Throwable e) {
              e.printStackTrace();
              requestListener.onError(error);
            }
          });
        }
      });
  }

  //
  // USER PREFERENCES
  //

  @Override
  public void setLocationUpdatesEnabled(boolean enabled){
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setLocationUpdatesEnabled(" + enabled + ")");
    // Stores the flag as "true" or "false" locally first; the server call and location manager
    // refresh run only after that write completes, so a failed write leaves both untouched.
    mPulsateDataManager.updateCurrentUserData("UPDATE_LOCATION_UPDATES", enabled ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onComplete() {
          mPulsateDataManager.setLocationSettings(enabled)
            .subscribe(new PulsateRequestObserver<Object>() {});

          // Called after the local write so the location manager is refreshed once the new flag is
          // stored.
          mPulsateLocationManager.update();
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }
      });
  }

  /**
   * Reads the stored current-user row and reports its isLocationEnabled field; other getters below
   * follow the same pattern with a different field.
   */
  @Override
  public void isLocationUpdatesEnabled(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData()
      .subscribe(new SingleObserver<PulsateUserDataDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
          valueListener.onSuccess(pulsateUserDataDBO.isLocationEnabled);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  @Override
  public void setInAppNotificationEnabled(boolean enabled) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setInAppNotificationEnabled(" + enabled + ")");
    mPulsateDataManager.updateCurrentUserData("UPDATE_INAPP", enabled ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
  }

  @Override
  public void isInAppNotificationEnabled(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData()
      .subscribe(new SingleObserver<PulsateUserDataDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
          valueListener.onSuccess(pulsateUserDataDBO.isInAppEnabled);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  @Override
  public void setSmallInAppNotificationDuration(int duration) {
    // Zero and negative durations are dropped without any log; a positive value is stored as its
    // decimal string, so 5 becomes "5".
    if (duration > 0) {
      mPulsateDataManager.updateSettings("UPDATE_IN_APP_DURATION", duration + "").subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
    }
  }

  @Override
  public void getSmallInAppNotificationDuration(IPulsateValueListener<Integer> listener) {
    mPulsateDataManager.getPulsateSettings()
      .subscribe(new SingleObserver<PulsateSettingsDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
          // Returns the stored inAppDuration from the settings row, which
          // setSmallInAppNotificationDuration writes.
          listener.onSuccess(pulsateSettingsDBO.inAppDuration);
        }

        @Override
        public void onError(Throwable e) {
          listener.onError(e);
        }
      });
  }

  @Override
  public void showLastInAppNotification() {
    mPulsateInAppManager.showLastInAppNotification();
  }

  /**
   * Asks the in-app manager to show its test small message; this method is not part of the
   * overridden interface.
   */
  public void showSmallTestInApp() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - testSmallInApp()");
    mPulsateInAppManager.testSmallInApp();
  }

  public void showBigTestInApp() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - showBigTestInApp()");
    mPulsateInAppManager.testBigInApp();
  }

  @Override
  public void setPushNotificationEnabled(boolean enabled) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setPushNotificationEnabled(" + enabled + ")");
    mPulsateDataManager.updateCurrentUserData("UPDATE_PUSH", enabled ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onComplete() {
          // Passes !enabled, the same inversion handleLocationManagerUpdate applies between
          // optedOutOfPush and UPDATE_PUSH, so enabled true sends false.
          mPulsateDataManager.setPushPreferences(!enabled)
            .subscribe(new PulsateRequestObserver<Object>() {});
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }
      });
  }

  @Override
  public void isPushNotificationEnabled(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData()
      .subscribe(new SingleObserver<PulsateUserDataDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
          valueListener.onSuccess(pulsateUserDataDBO.isPushEnabled);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  @Override
  public void setUserAuthorized(boolean enabled) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setUserAuthorized(" + enabled + ")");
    // Only the local flag is written; unlike location, push and privacy, no server call follows
    // here.
    mPulsateDataManager.updateCurrentUserData("UPDATE_AUTH", enabled ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
  }

  @Override
  public void isUserAuthorized(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData()
      .subscribe(new SingleObserver<PulsateUserDataDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
          valueListener.onSuccess(pulsateUserDataDBO.isAuthorized);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  @Override
  public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener userUnauthorizedListener) {
    // Stored in a static field of PulsateInboxManager, so it replaces any earlier listener for the
    // whole process.
    PulsateInboxManager.mUserUnauthorizedListener = userUnauthorizedListener;
  }

  @Override
  public void showLastUnauthorizedMessage() {
    // The saved intent is started at most once: it is cleared right after, so a second call does
    // nothing until a new intent is stored.
    if (PulsateInboxManager.mUnauthorizedIntent != null) {
      mApplication.startActivity(PulsateInboxManager.mUnauthorizedIntent);
    }
    PulsateInboxManager.mUnauthorizedIntent = null;
  }

  @Override
  public void setNewThreadButtonEnabled(boolean enabled) {
    // Writes the flag to settings, not to user data, so isNewThreadButtonEnabled reads it from the
    // settings row.
    mPulsateDataManager.updateSettings("UPDATE_NEW_THREAD_BTN", enabled ? "true" : "false").subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void isNewThreadButtonEnabled(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateSettings()
      .subscribe(new SingleObserver<PulsateSettingsDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
          valueListener.onSuccess(pulsateSettingsDBO.isNewThreadBtnEnabled);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  @Override
  public void setAuthorizationData(AuthorizationData authData) {
    // Writes the app ID and key through saveAuthData; errors are only printed and nothing is
    // returned to the caller.
    saveAuthData(authData).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void sendLocationWithBeaconEvents(boolean enabled) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - sendLocationWithBeaconEvents(" + enabled + ")");
    // Stored as a per-user flag and read back by isLocationWithBeaconEvents; no server call is
    // made here.
    mPulsateDataManager.updateCurrentUserData("UPDATE_LOCATION_WITH_BEACONS", enabled ? "true" : "false").subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void isLocationWithBeaconEvents(IPulsateValueListener<Boolean> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData()
      .subscribe(new SingleObserver<PulsateUserDataDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
          valueListener.onSuccess(pulsateUserDataDBO.sendLocationWithBeacons);
        }

        @Override
        public void onError(Throwable e) {
          valueListener.onError(e);
        }
      });
  }

  //
  // USER ATTRIBUTES
  //

  @Override
  public void updateFirstName(String firstName) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateFirstName(" + firstName + ")");
    // The name is stored unchanged, with no empty or null check; the same holds for last name,
    // email and age below.
    mPulsateDataManager.updateCurrentUserData("UPDATE_FIRST_NAME", firstName).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void updateLastName(String lastName) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateLastName(" + lastName + ")");
    mPulsateDataManager.updateCurrentUserData("UPDATE_LAST_NAME", lastName).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void updateEmail(String email) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateEmail(" + email + ")");
    mPulsateDataManager.updateCurrentUserData("UPDATE_EMAIL", email).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void updatePhoneNumber(String phoneNumber) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updatePhoneNumber(" + phoneNumber + ")");
    // Parsing with a null default region means libphonenumber accepts only numbers in
    // international form starting with "+"; others throw and the update is skipped.
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber phoneToParse = null;

    try {
      phoneToParse = phoneUtil.parse(phoneNumber, null);
    } catch (NumberParseException e) {
      e.printStackTrace();
    }

    // A failed parse leaves phoneToParse null, so the method returns without storing anything.
    if (phoneToParse == null) return;

    boolean isValid = phoneUtil.isValidNumber(phoneToParse);

    // Numbers that parse but are not valid for their region are also dropped silently.
    if (!isValid) return;

    // Formats in international style and removes spaces and dashes, so a formatted "+1
    // 650-555-0100" becomes "+16505550100".
    String formattedPhoneNumber = phoneUtil.format(phoneToParse, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
      .replace(" ", "")
      .replace("-", "");

    mPulsateDataManager.updateCurrentUserData("UPDATE_PHONE_NUMBER", formattedPhoneNumber).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void updateGender(int gender) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateGender(" + gender + ")");
    // Maps 0 to "female" and 1 to "male"; any other number stores an empty string.
    String genderString = gender == 0 ? "female" : gender == 1 ? "male" : "";
    mPulsateDataManager.updateCurrentUserData("UPDATE_GENDER", genderString).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void updateAge(String age) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateAge(" + age + ")");
    mPulsateDataManager.updateCurrentUserData("UPDATE_AGE", age).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onComplete() {}
    });
  }

  @Override
  public void setPrivacy(int privacy) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setPrivacy(" + privacy + ")");
    // Stores "true" only for privacy 1; both 0 and any other value store "false".
    mPulsateDataManager.updateCurrentUserData("UPDATE_PRIVACY", privacy == 1 ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onComplete() {
          // The server call is made only after the local write completes; 0 sends "unsubscribe"
          // and 1 sends "subscribe".
          String stringPrivacy = privacy == 0 ? "unsubscribe" : "subscribe";
          mPulsateDataManager.setPrivacy(stringPrivacy)
            .subscribe(new PulsateRequestObserver<Object>() {});
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }
      });
  }

  @Override
  public void getPrivacy(IPulsateValueListener<Integer> valueListener) {
    mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onSuccess(PulsateUserDataDBO dbo) {
        // Converts the stored boolean back to an int, so getPrivacy only ever reports 1 or 0.
        int privacy = dbo.privacy ? 1 : 0;
        valueListener.onSuccess(privacy);
      }

      @Override
      public void onError(Throwable e) {
        valueListener.onError(e);
      }
    });
  }

  @Override
  public void createAttribute(String attributeName, String value) {
    // All createAttribute overloads queue an "update" action with the value as a string and a type
    // name; an empty attribute name is dropped by updateProperty.
    this.updateProperty("update", attributeName, value, "String");
  }

  @Override
  public void createAttribute(String attributeName, int value) {
    this.updateProperty("update", attributeName, value + "", "Integer");
  }

  @Override
  public void createAttribute(String attributeName, float value) {
    this.updateProperty("update", attributeName, value + "", "Float");
  }

  @Override
  public void createAttribute(String attributeName, boolean value) {
    this.updateProperty("update", attributeName, value + "", "Boolean");
  }

  @Override
  public void createAttribute(String attributeName, Date value) {
    // Date is turned into text with Date.toString(), and a null Date becomes the string "null".
    this.updateProperty("update", attributeName, value + "", "Date");
  }

  //
  // CUSTOM EVENTS
  //

  @Override
  public void createEvent(String eventName) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvent(" + eventName + ")");
    // An empty name is logged and ignored, so no request is made.
    if (eventName.isEmpty()) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvent() - " + "event.isEmpty()");
      return;
    }

    List<PulsateCustomEvent> customEvents = new ArrayList<>();
    // The timestamp is whole seconds as a string, so 12345678 milliseconds becomes "12345".
    customEvents.add(new PulsateCustomEvent(eventName, System.currentTimeMillis() / 1000 + ""));

    handleCreateEvent(customEvents).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
      @Override
      public void onNext(PulsateInAppNotification pulsateInAppNotification) {
        super.onNext(pulsateInAppNotification);
        // Any in-app notification the server returns for the event is shown right away, once for
        // each emitted item.
        mPulsateInAppManager.showInAppMessage(pulsateInAppNotification);
      }
    });
  }

  @Override
  public void createEvents(List<String> customEvents) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvents(" + customEvents + ")");
    if (customEvents.isEmpty()) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvents() - " + "events.isEmpty()");
      return;
    }

    List<PulsateCustomEvent> customEventList = new ArrayList<>();
    // All names go in one batch request; names inside the list are not checked for being empty.
    for (String eventName : customEvents) {
      // Each event reads the clock as it is added, so events in one batch can get timestamps one
      // second apart if the loop crosses a second boundary.
      customEventList.add(new PulsateCustomEvent(eventName, System.currentTimeMillis() / 1000 + ""));
    }

    handleCreateEvent(customEventList).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
      @Override
      public void onNext(PulsateInAppNotification pulsateInAppNotification) {
        super.onNext(pulsateInAppNotification);
        mPulsateInAppManager.showInAppMessage(pulsateInAppNotification);
      }
    });
  }

  @Override
  public void createRevenueEvent(PulsateRevenueEvent event) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvent(" + event + ")");
    if (event == null) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvent() - " + "event == null");
      return;
    }

    List<PulsateCustomEvent> eventList = new ArrayList<>();
    // The currency is sent as its symbol from getCurrencySymbol, not as a currency code.
    eventList.add(new PulsateCustomEvent(event.mEventName, event.mAmount, event.mCurrency.getCurrencySymbol(), System.currentTimeMillis() / 1000 + ""));

    // Same request and handling as handleCreateEvent, called on the data manager directly.
    mPulsateDataManager.sendCustomEvents(eventList)
      .subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
        @Override
        public void onNext(PulsateInAppNotification pulsateInAppNotification) {
          super.onNext(pulsateInAppNotification);
          mPulsateInAppManager.showInAppMessage(pulsateInAppNotification);
        }
      });


  }

  @Override
  public void createRevenueEvents(List<PulsateRevenueEvent> events) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvents(" + events + ")");
    if (events.isEmpty()) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvents() - " + "events.isEmpty()");
      return;
    }

    List<PulsateCustomEvent> eventList = new ArrayList<>();

    for (PulsateRevenueEvent event : events) {
      // A null event inside the list, or one with a null currency, throws here before any request
      // is made.
      eventList.add(new PulsateCustomEvent(event.mEventName, event.mAmount, event.mCurrency.getCurrencySymbol(), System.currentTimeMillis() / 1000 + ""));
    }

    mPulsateDataManager.sendCustomEvents(eventList)
      .subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
        @Override
        public void onNext(PulsateInAppNotification pulsateInAppNotification) {
          super.onNext(pulsateInAppNotification);
          mPulsateInAppManager.showInAppMessage(pulsateInAppNotification);
        }
      });
  }

  //
  // COUNTER ATTRIBUTES (ANALYTICS)
  //

  @Override
  public void incrementCounter(String counterName, int value) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter - " + counterName + " By Value - " + value);
    // An empty counter name is logged and no update is queued; the value itself is not checked, so
    // 0 or a negative value is queued as is.
    if (counterName.isEmpty()) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter Error - counterName is empty");
      return;
    }

    // Queued as an "increment" action with type Integer, so a value of 3 is stored as "3".
    this.updateProperty("increment", counterName, value + "", "Integer");
  }

  @Override
  public void decrementCounter(String counterName, int value) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter - " + counterName + " By Value - " + value);
    if (counterName.isEmpty()) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter Error - counterName is empty");
      return;
    }

    // Uses the same path as incrementCounter but with the "decrement" action.
    this.updateProperty("decrement", counterName, value + "", "Integer");
  }

  //
  // MISC
  //

  @Override
  public void forceAttributeSync() {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER,
      "PulsateManager - forceAttributeSync()");
    // Runs on the io scheduler, and the emitter completes on both success and failure, so the
    // outer observer never sees an error from the sync itself.
    Completable.create(emitter -> {
      // Locking the data manager keeps two forced syncs from subscribing to updateUser at the same
      // time on different io threads.
      synchronized (mPulsateDataManager) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "forceAttributeSync " + "start");

        mPulsateDataManager.updateUser()
          .subscribe(new PulsateRequestObserver<Object>() {
            @Override
            public void onError(Throwable e) {
              super.onError(e);

              // An HTTP 500 from the server discards the queued user actions but keeps user
              // updates; other errors keep both.
              if (e instanceof HttpException) {
                HttpException exception = (HttpException) e;
                if (exception.code() == 500) mPulsateDataManager.deleteAllUserActions();
              }

              emitter.onComplete();
            }

            @Override
            public void onComplete() {
              super.onComplete();

              // After a successful sync both queues are cleared so the same changes are not sent
              // again.
              mPulsateDataManager.deleteAllUserActions();
              mPulsateDataManager.deleteAllUserUpdates();

              emitter.onComplete();
            }
          });

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "forceAttributeSync end");
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
  }

  //
  // FEED
  //

  @Override
  public void showFeed() {
    // The inbox manager field is final and injected, so this check only matters if null was
    // injected.
    if (mPulsateInboxManager != null) mPulsateInboxManager.startInbox();
  }

  @Override
  public void getFeed(int page, IPulsateValueListener<PulsateFeedState> callback) {

    // Page 1 loads the feed from the start. Any other number, including 0 or a negative one, is
    // passed to getMoreFeedItems as is. The callback gets onSuccess, or onError if the request fails.
    if (page == 1) {
      mPulsateDataManager.getFeedForCurrentUser()
        .subscribe(new PulsateRequestObserver<PulsateFeedState>() {
          @Override
          public void onNext(PulsateFeedState pulsateFeedState) {
            callback.onSuccess(pulsateFeedState);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        });
    } else {
      mPulsateDataManager.getMoreFeedItems(page)
        .subscribe(new PulsateRequestObserver<PulsateFeedState>() {
          @Override
          public void onNext(PulsateFeedState pulsateFeedState) {
            callback.onSuccess(pulsateFeedState);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        });
    }
  }

  @Override
  public void handleFeedClick(PulsateInboxItem item, int index) {
    mPulsateUtils.handleFeedClick(item, index);
  }

  @Override
  public void getLastKnownLocation(IPulsateValueListener<Location> listener) {

    // Reports an error instead of throwing when no location manager was injected.
    if (mPulsateLocationManager == null) {
      listener.onError(new Throwable("Pulsate Location Manager is null"));
      return;
    }

    mPulsateLocationManager.getLastLocation()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SingleObserver<Location>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(Location location) {
          // A location whose provider is the literal string "null" is treated as no known location
          // and reported as an error.
          if (!location.getProvider().equals("null")) {
            listener.onSuccess(location);
          } else {
            listener.onError(new Throwable("Last known Location is null"));
          }
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
          listener.onError(e);
        }
      });
  }

  @Override
  public void setGeofenceListener(IPulsateGeofenceListener listener) {
    mPulsateLocationManager.setGeofenceListener(listener);
  }

  @Override
  public void setUnreadCountUpdateListener(IPulsateUnreadCountUpdateListener unreadCountUpdateListener) {
    // Only one listener is kept; a new one replaces the old, and null stops unread-count updates.
    mUnreadCountUpdateListener = unreadCountUpdateListener;
  }

  @Override
  public void useInitialsForUserAvatar(boolean enable) {
    // Stored as a settings flag and read back by isUseInitialsEnabled.
    mPulsateDataManager.updateSettings("UPDATE_USE_INITIALS", enable ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
  }

  @Override
  public void isUseInitialsEnabled(IPulsateValueListener<Boolean> listener) {
    mPulsateDataManager.getPulsateSettings()
      .subscribe(new SingleObserver<PulsateSettingsDBO>() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
          listener.onSuccess(pulsateSettingsDBO.useInitialsForUserAvatar);
        }

        @Override
        public void onError(Throwable e) {
          listener.onError(e);
        }
      });
  }

  @Override
  public void setOnInboxRightButtonClickListener(View.OnClickListener onClickListener) {
    // Only whether a listener was given is stored: a non-null listener writes "true", null writes
    // "false".
    mPulsateDataManager.updateSettings("UPDATE_USE_INBOX_RIGHT_BTN", onClickListener != null ? "true" : "false")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onComplete() {
          // The field changes only after the settings write succeeds, so a failed write keeps the
          // previous listener.
          mOnRightButtonClickListener = onClickListener;
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }
      });
  }

  private void updateProperty(String action, String name, String value, String correctType) {
    // Drops updates with an empty action or name; the value and type are passed through unchecked.
    if (action.isEmpty() || name.isEmpty()) return;
    // Queues the change locally; forceAttributeSync clears this queue after a successful
    // updateUser call.
    mPulsateDataManager.insertUserUpdate(name, action, value, correctType);
  }

  //
  // INTERNAL
  //

  public void updateUnreadCount() {
    // Skips the network request when there is no listener or no current activity, so nothing is
    // fetched while the app has no activity.
    if (mUnreadCountUpdateListener != null && mPulsateLifecycleManager.mCurrentActivity != null) {
      mPulsateDataManager.getUnreadMessages()
        .subscribe(new PulsateRequestObserver<PulsateInboxResponse>() {
          @Override
          public void onNext(PulsateInboxResponse pulsateInboxResponse) {
            super.onNext(pulsateInboxResponse);
            // Reports the totalUnread field of the inbox response to the listener.
            mUnreadCountUpdateListener.onUnreadCountUpdate(pulsateInboxResponse.totalUnread);
          }
        });
    }
  }

  /**
   * Applies the data received with a started session and stores the session start time.
   */
  private void handlePulsateStartSession(PulsateStartAndGetDataResponse response) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " + "handlePulsateStartSession()");

    // Applies the response through handleLocationManagerUpdate; its completion and errors are only
    // logged and do not affect the caller.
    handleLocationManagerUpdate(response).subscribe(new CompletableObserver() {
      @Override
      public void onSubscribe(Disposable d) {}

      @Override
      public void onComplete() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
          "handlePulsateStartSession() " + "- " + "handleLocationManagerUpdate() - onComplete()");
      }

      @Override
      public void onError(Throwable e) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handlePulsateStartSession() " +
          "- " + "handleLocationManagerUpdate() - onError() - " + e.getMessage());
      }
    });

    // Stored in milliseconds as a string, unlike custom event timestamps, which are in seconds.
    mPulsateDataManager.updateSettings("UPDATE_LAST_SESSION_START", System.currentTimeMillis() + "")
      .subscribe(new CompletableObserver() {
        @Override
        public void onSubscribe(Disposable d) {}

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onComplete() {}
      });
  }

  /**
   * Returns the request observable unsubscribed; the caller subscribes and decides how to show
   * returned in-app notifications.
   */
  public Observable<PulsateInAppNotification> handleCreateEvent(List<PulsateCustomEvent> customEvents) {
    return mPulsateDataManager.sendCustomEvents(customEvents);
  }

  public Completable handleLocationManagerUpdate(PulsateStartAndGetDataResponse response) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
      "handleLocationManagerUpdate()");

    // The whole body runs on the io scheduler because the geofence and beacon updates below block
    // with blockingGet.
    return Completable.create(emitter -> {
      // When the session was not blocked, each server flag that is present is copied into local
      // user data; null fields leave the stored value as it was.
      if (!response.wasBlocked) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "handleUserDataUpdate start");

        if (response.locationTrackingEnabled != null) {
          // The location manager is refreshed only after the new tracking flag is stored, so it
          // sees the value from the server.
          mPulsateDataManager.updateCurrentUserData("UPDATE_LOCATION_UPDATES", response.locationTrackingEnabled ? "true" : "false")
            .subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onComplete() {
                mPulsateLocationManager.update();
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }
            });
        }

        if (response.optedOutOfPush != null) {
          // The server flag is inverted when stored, so optedOutOfPush true stores UPDATE_PUSH
          // "false".
          mPulsateDataManager.updateCurrentUserData("UPDATE_PUSH", !response.optedOutOfPush ? "true" : "false")
            .subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }

              @Override
              public void onComplete() {}
            });
        }

        if (response.userAvatarUrl != null) {
          // These user-data writes are fire-and-forget; the completable does not wait for them
          // before completing.
          mPulsateDataManager.updateCurrentUserData("UPDATE_AVATAR", response.userAvatarUrl)
            .subscribe(new CompletableObserver() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }

              @Override
              public void onComplete() {}
            });
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "handleUserDataUpdate end");
      } else {
        // A blocked session skips the user-data updates but still refreshes the location manager.
        mPulsateLocationManager.update();
      }

      // The in-app notification from the response is passed on whether or not the session was
      // blocked.
      mPulsateInAppManager.showInAppMessage(response.inAppNotification);


      // Locking the location manager keeps two session responses from replacing geofences and
      // beacons at the same time.
      synchronized (mPulsateLocationManager) {
        // Passes false to both updates when withData is "false" or the session was blocked, and
        // true otherwise; the branches differ only in that flag.
        if (response.withData.equals("false") || response.wasBlocked) {
          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Session Started - New Geofences " +
            "and Polygons received");
          // Completable.blockingGet returns the error or null, so geofences finish updating before
          // beacons start and errors are only logged.
          Throwable error = mPulsateLocationManager.updateGeofences(response.geofences, false).blockingGet();

          if (error != null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
              "handleLocationManagerUpdate() - handleGeofenceUpdate() - onError() - " + error.getMessage());
          }

          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Session Started - New Beacons received");
          // Runs after the geofence update has finished; a beacon error is logged and does not
          // fail the completable.
          Throwable beaconError = mPulsateLocationManager.updateBeacons(response.beacons, false).blockingGet();

          if (beaconError != null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
              "handleLocationManagerUpdate() - handleBeaconUpdate() - onError() - " + beaconError.getMessage());
          }
        } else {
          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Session Started - New Geofences " +
            "and Polygons received");
          Throwable error = mPulsateLocationManager.updateGeofences(response.geofences, true).blockingGet();

          if (error != null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
              "handleLocationManagerUpdate() - handleGeofenceUpdate() - onError() - " + error.getMessage());
          }

          PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Session Started - New Beacons received");
          Throwable beaconError = mPulsateLocationManager.updateBeacons(response.beacons, true).blockingGet();

          if (beaconError != null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " +
              "handleLocationManagerUpdate() - handleBeaconUpdate() - onError() - " + beaconError.getMessage());
          }
        }

        // Completes once both updates have finished, whatever errors they had, so subscribers
        // never get an error from this step.
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The key is written only after the app ID write completes; if the ID write fails, the key is
   * not written and the error goes to the subscriber.
   */
  public Completable saveAuthData(AuthorizationData authData) {
    // Logs the app ID but masks the key as "***".
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - " + "saveAuthData" + "(" + authData.APP_ID + ", ***)");
    return mPulsateDataManager.updateSettings("UPDATE_APP_ID", authData.APP_ID)
      .andThen(mPulsateDataManager.updateSettings("UPDATE_APP_KEY", authData.APP_KEY));
  }
}
