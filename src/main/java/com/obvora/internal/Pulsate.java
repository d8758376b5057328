/*
 * Bootstraps the SDK once per process and publishes the Dagger component that other code reads
 * through the static mPulsateDaggerComponent field, as the factory's getInstance methods do.
 * initializeWithDefaults builds that component and registers three local broadcast receivers and
 * the activity lifecycle callbacks. It then migrates stored preferences, registers the job
 * creator, creates the notification channel, starts watching connectivity and starts the manager.
 * Each connectivity change triggers a server check whose Boolean result is posted on the default
 * EventBus. initializeBackgroundPowerSaver reads the component, so it must run after
 * initializeWithDefaults.
 */
package com.obvora.internal;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobManager;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.obvora.R;
import com.obvora.internal.dagger.component.DaggerPulsateDaggerComponent;
import com.obvora.internal.dagger.component.PulsateDaggerComponent;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateNetworkModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.preferences.PulsateSharedPreferences;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.jobs.PulsateJobCreator;
import com.obvora.internal.location.beacon.PulsateSendBeaconBroadcastReceiver;
import com.obvora.internal.location.geofence.PulsateSendGeofenceBroadcastReceiver;
import com.obvora.internal.session.PulsateEndSessionBroadcastReceiver;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class Pulsate {

    /**
     * Fair lock guarding mIsInstalled, so concurrent first calls to initializeWithDefaults run the
     * setup only once and later callers wait for it to finish.
     */
    private static final ReentrantLock mLock = new ReentrantLock(true);

    /**
     * Never reset in this class, so every call after the first returns immediately.
     */
    private static boolean mIsInstalled = false;

    /**
     * Subscription to connectivity changes, captured in onSubscribe; any previous one is disposed
     * before a new subscription is made.
     */
    private static Disposable mNetworkDisposable;

    /**
     * Remembered so setupJobManager can remove an earlier creator before adding a new one, keeping
     * a single Pulsate creator on the JobManager.
     */
    private static PulsateJobCreator mPulsateJobCreator;

    /**
     * Separate from mLock, so power saver setup neither waits on nor blocks the main install.
     */
    private static final ReentrantLock mPowerSaverLock = new ReentrantLock(true);

    private static boolean mIsPowerSaverInstalled = false;

    /**
     * Held in a static field so the power saver instance stays referenced for the life of the
     * process.
     */
    private static BackgroundPowerSaver mBackgroundPowerSaver;

    /**
     * Null until initializeWithDefaults builds it; any caller that reads it earlier gets a
     * NullPointerException.
     */
    public static PulsateDaggerComponent mPulsateDaggerComponent;


    /**
     * Initializes the Pulsate SDK library internal components.
     *
     * @param application Passes in the application instance to initialize the Pulsate SDK with.
     *                    This is used to provide operation context specific to the application to
     *                    the Pulsate SDK internal components.
     */
    public static void initializeWithDefaults(Application application) {

        // Check and set happen under the lock; the early-return path must unlock itself because no
        // try/finally wraps this method.
        mLock.lock();
        if (mIsInstalled) {
            mLock.unlock();
            return;
        }

        mIsInstalled = true;

        // Plants a debug tree, so Timber output is printed from here on.
        Timber.plant(new Timber.DebugTree());

        /* Setup the Dagger Component */
        mPulsateDaggerComponent = DaggerPulsateDaggerComponent.builder()
            .pulsateAppContextModule(new PulsateAppContextModule(application))
            .pulsateRoomManagerModule(new PulsateRoomManagerModule())
            .pulsateNetworkModule(new PulsateNetworkModule())
            .build();

        /* Register a receiver for Pulsate beacon events */
        LocalBroadcastManager.getInstance(application).registerReceiver(
                new PulsateSendBeaconBroadcastReceiver(),
                new IntentFilter("com.obvora.internal.broadcast.BEACON_EVENT")
        );

        /* Register a receiver for Pulsate geofence events */
        LocalBroadcastManager.getInstance(application).registerReceiver(
                new PulsateSendGeofenceBroadcastReceiver(),
                new IntentFilter("com.obvora.internal.broadcast.GEOFENCE_EVENT")
        );

        /* Register a receiver for Pulsate end session events */
        LocalBroadcastManager.getInstance(application).registerReceiver(
                new PulsateEndSessionBroadcastReceiver(),
                new IntentFilter("com.obvora.internal.broadcast.END_SESSION")
        );

        /* Register the activity lifecycle callbacks */
        application.registerActivityLifecycleCallbacks(
                mPulsateDaggerComponent.pulsateLifecycleManager()
        );

        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_MANAGER,
                "Pulsate installing."
        );

        /*
         * Migrate any data from the custom SharedPreferences to the Pulsate Database.
         */
        PulsateSharedPreferences.getInstance().migrateSharedPreferencesToDatabase();

        // Creates the JobManager for this application and registers a fresh PulsateJobCreator on
        // it.
        setupJobManager(application);

        /* Create the Notification Channel for this application */
        createNotificationChannel(application);

        /*
         * Observe network connectivity changes and check the internet connection on each change.
         */
        if (mNetworkDisposable != null && !mNetworkDisposable.isDisposed())
            mNetworkDisposable.dispose();

        // Each Connectivity emission starts a server check; the observation runs on the io
        // scheduler and callbacks arrive on the main thread.
        ReactiveNetwork
            .observeNetworkConnectivity(application)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Connectivity>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Stored so a later run can dispose this subscription before subscribing
                    // again.
                    mNetworkDisposable = disposable;
                }

                @Override
                public void onNext(Connectivity connectivity) {
                    // The Connectivity value itself is not inspected; any change, including a
                    // reconnect, triggers a fresh server check.
                    checkInternetConnectivity();
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends this Rx stream, and nothing resubscribes, so later
                    // connectivity changes are not observed after that.
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });

        // Started only after the receivers, lifecycle callbacks, jobs and network observer are in
        // place.
        mPulsateDaggerComponent.pulsateManager().start();

        /* Check the debug log settings after a minute */
        Completable.timer(60, TimeUnit.SECONDS)
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onComplete() {
                    // Runs once, 60 seconds after install, on RxJava's computation scheduler,
                    // because Completable.timer uses it by default.
                    PulsateDebugLogs.checkLogSettings();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });

        // Released only after every step above has completed.
        mLock.unlock();
    }

    /**
     * Sets up beacon background power saving once per process. If mPulsateDaggerComponent is still
     * null, the call throws inside the try, but the flag is already set, so later calls return
     * without retrying.
     */
    public static void initializeBackgroundPowerSaver(Application application) {
        mPowerSaverLock.lock();
        if (mIsPowerSaverInstalled) {
            mPowerSaverLock.unlock();
            return;
        }

        mIsPowerSaverInstalled = true;

        // The finally block releases mPowerSaverLock even when construction or setup throws.
        try {
            mBackgroundPowerSaver = new BackgroundPowerSaver(application);
            mPulsateDaggerComponent.locationManager().getPulsateBeaconManager().setupBackgroundPowerSaver();
        } finally {
            mPowerSaverLock.unlock();
        }
    }

    /**
     * Utility method to check internet connectivity
     */
    private static void checkInternetConnectivity() {

        // The check runs on the io scheduler. Its result is delivered on the main thread.
        // The check asks the SDK server's host, as the settings give it.
        PulsateNetworkModule.checkServerConnectivity(mPulsateDaggerComponent.dataManager())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                // Posts the check's Boolean unchanged, with the no-internet message resource, for
                // any EventBus subscriber.
                @Override
                public void onSuccess(Boolean aBoolean) {

                    /* Post the event to the EventBus */
                    EventBus.getDefault().post(
                            new PulsateConnectionErrorEvent(
                                    aBoolean,
                                    R.string.pulsate_no_internet_error
                            )
                    );

                }

                @Override
                public void onError(Throwable e) {
                    // On error no event is posted; the failure is only printed.
                    e.printStackTrace();
                }
            });
    }

    /**
     * Method to initialize Pulsate scheduled jobs.
     */
    private static void setupJobManager(Application application) {

        /* Create a JobManager */
        JobManager manager = JobManager.create(application);

        PulsateUtils.checkPulsateJobs();

        // Present only if a creator was added before; it is removed so two creators are never
        // registered together.
        if (mPulsateJobCreator != null)
            /* Remove the Job Creator */
            manager.removeJobCreator(mPulsateJobCreator);

        /* Add the Job Creator */
        manager.addJobCreator(mPulsateJobCreator = new PulsateJobCreator());

    }

    /**
     * Create a Notification Channel that is required for devices having the target sdk of 26 or higher.
     */
    private static void createNotificationChannel(Application application) {

        // Notification channels exist only from API 26 on; on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String notificationChannelId = application.getString(R.string.pulsate_notification_channel_id),
                    notificationChannelName = application.getString(R.string.pulsate_notification_channel_name),
                    notificationChannelDescription = application.getString(R.string.pulsate_notification_channel_description);

            // High importance lets notifications on this channel make sound and appear as
            // heads-up.
            NotificationChannel mChannel = new NotificationChannel(
                    notificationChannelId,
                    notificationChannelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            mChannel.setDescription(notificationChannelDescription);
            mChannel.enableVibration(true);
            // Android reads the first value as a delay, then alternates vibrate and pause lengths
            // in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);

            // Creating a channel whose id already exists only updates its name and description, so
            // repeated installs are harmless.
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
        }
    }
}
