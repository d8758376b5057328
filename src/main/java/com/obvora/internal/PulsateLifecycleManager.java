/*
 * Tracks whether the app is in the foreground, which activity is current, and how long the user
 * spends on each screen. Process lifecycle events from ProcessLifecycleOwner drive the start and
 * stop subjects. Activity callbacks keep mCurrentActivity up to date. Each resumed activity or
 * fragment gets an open record in mScreenRecordMap, keyed by toString(). On pause the record is
 * converted to seconds, emitted on mOnScreenRecordSubject and removed. Fragment callbacks are
 * attached to each resumed activity's support FragmentManager, so fragments are tracked only after
 * their host activity resumes.
 */
package com.obvora.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance is shared through Dagger; its constructor attaches it to the process lifecycle, and
 * Pulsate registers it for activity callbacks.
 */
@Singleton
public class PulsateLifecycleManager extends
        FragmentManager.FragmentLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks,
        LifecycleObserver {

    /**
     * A BehaviorSubject keeps its latest value, so isAppInForeground can read it; it stays null
     * until the first process ON_START.
     */
    public final BehaviorSubject<Boolean> mOnApplicationStartSubject = BehaviorSubject.create();

    /**
     * Updated together with the start subject, so both are null before the first ON_START and
     * non-null after it.
     */
    public final BehaviorSubject<Boolean> mOnApplicationStopSubject = BehaviorSubject.create();

    /**
     * Emits each resumed activity except the call-to-action one; subscribers see only resumes that
     * happen after they subscribe.
     */
    public final PublishSubject<Activity> mOnActivityResumeSubject = PublishSubject.create();
    // Emits a finished screen record with the time spent on the screen.
    public final BehaviorSubject<PulsateScreenRecordDBO> mOnScreenRecordSubject = BehaviorSubject.create();

    // Screen records of resumed activities and fragments, keyed by their toString().
    private final HashMap<String, PulsateScreenRecordDBO> mScreenRecordMap = new HashMap<>();

    /**
     * Null before any activity is created and again after every process ON_STOP until the next
     * activity is created, started or resumed.
     */
    public Activity mCurrentActivity;

    @Inject
    public PulsateLifecycleManager() {
        // Observes process-wide start and stop; unregister() removes this observer.
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);
    }

    /**
     * Unregister the lifecycle owner
     */
    public void unregister() {
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .removeObserver(this);
    }

    /**
     * Helper boolean to check if the application is in the foreground.
     *
     * @return true if there is a current activity, the application is started and not stopped
     */
    public boolean isAppInForeground() {

        // The checks run in order: a current activity, a start value that is non-null and true,
        // then a stop value that is non-null and false. The first check that fails logs its reason
        // and returns false.
        if (mCurrentActivity == null) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground is false - mPulsateLifecycleManager.mCurrentActivity == null"
            );
            return false;
        }

        if (mOnApplicationStartSubject.getValue() == null) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStartSubject.getValue() == null"
            );
            return false;
        }

        if (!mOnApplicationStartSubject.getValue()) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground is false - !mPulsateLifecycleManager.mOnApplicationStartSubject.getValue()"
            );
            return false;
        }

        if (mOnApplicationStopSubject.getValue() == null) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()  == null"
            );
            return false;
        }

        if (mOnApplicationStopSubject.getValue()) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()"
            );
            return false;
        }

        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "isAppInForeground is true"
        );

        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationStart() {
        // Emitting both keeps the two subjects opposite, so a subscriber to either sees a
        // consistent foreground state.
        mOnApplicationStartSubject.onNext(true);
        mOnApplicationStopSubject.onNext(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationStopped() {
        // Cleared first, so isAppInForeground is already false before the subjects change.
        mCurrentActivity = null;

        mOnApplicationStartSubject.onNext(false);
        mOnApplicationStopSubject.onNext(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The call-to-action activity is never tracked as the current activity
        if (!activity.getClass().getSimpleName().equals("PulsateCallToActionActivity"))
            mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The call-to-action activity is never tracked as the current activity
        if (!activity.getClass().getSimpleName().equals("PulsateCallToActionActivity"))
            mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        String className = activity.getClass().getSimpleName();

        // The call-to-action activity is never tracked as the current activity
        if (!className.equals("PulsateCallToActionActivity")) {

            mCurrentActivity = activity;

            mOnActivityResumeSubject.onNext(activity);

        }

        // Any class name containing "Pulsate" is not recorded, so only host-app activities produce
        // screen records.
        if (!className.equals("PulsateCallToActionActivity") && !className.contains("Pulsate")) {
            // Start time is stored in milliseconds and converted on pause. A second resume of the
            // same instance without a pause overwrites the open record.
            mScreenRecordMap.put(
                    activity.toString(),
                    new PulsateScreenRecordDBO(
                            activity.getClass().getSimpleName(),
                            System.currentTimeMillis(),
                            0,
                            0
                    )
            );
        }

        // Unregistering before registering keeps one callback per FragmentManager across repeated
        // resumes; true also covers nested child fragments.
        if (activity instanceof AppCompatActivity) {

            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            appCompatActivity.getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(this);

            appCompatActivity.getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(this, true);

        } else if (activity instanceof FragmentActivity) {

            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            fragmentActivity.getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(this);

            fragmentActivity.getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(this, true);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

        String className = activity.getClass().getSimpleName();

        if (!className.equals("PulsateCallToActionActivity") && !className.contains("Pulsate")) {
            // Null when the resume skipped this activity or the record was already emitted.
            PulsateScreenRecordDBO screenRecord = mScreenRecordMap.get(activity.toString());

            if (screenRecord != null) {
                long stopAt = System.currentTimeMillis();
                // timeSpent must be computed before startAt is rewritten in seconds. For example,
                // a start at 10000 ms and a stop at 12500 ms gives timeSpent 2.5, and endAt 12,
                // because long division truncates.
                screenRecord.timeSpent = (double) (stopAt - screenRecord.startAt) / 1000;
                screenRecord.startAt = screenRecord.startAt / 1000;
                screenRecord.endAt = stopAt / 1000;

                // Removing the entry after emitting means a later pause without a new resume emits
                // nothing. New subscribers receive this last record as a replay.
                mOnScreenRecordSubject.onNext(screenRecord);
                mScreenRecordMap.remove(activity.toString());
            }
        }
    }

    /**
     * Stop, save-state and destroy need no handling: records close on pause, and the current
     * activity is cleared on process stop.
     */
    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);

        String className = f.getClass().getSimpleName();

        // Navigation host containers are never recorded, and onFragmentPaused skips them the same
        // way.
        if (className.equals("NavHostFragment")) return;

        // SDK fragments get readable screen names. A "Pulsate" class name not listed below falls
        // through and is recorded under its class name.
        if (className.contains("Pulsate")) {
            switch (className) {
                case "PulsateFeedFragment":
                    mScreenRecordMap.put(
                            f.toString(),
                            new PulsateScreenRecordDBO(
                                    "Pulsate Feed",
                                    System.currentTimeMillis(),
                                    0,
                                    0
                            )
                    );
                    return;
                case "PulsateThreadFragment":
                // Both thread fragments are reported under the same "Pulsate Conversation" name.
                case "PulsateCardThreadFragment":
                    mScreenRecordMap.put(
                            f.toString(),
                            new PulsateScreenRecordDBO(
                                    "Pulsate Conversation",
                                    System.currentTimeMillis(),
                                    0,
                                    0
                            )
                    );
                    return;
                case "PulsateCardFrontFragment":
                    mScreenRecordMap.put(
                            f.toString(),
                            new PulsateScreenRecordDBO(
                                    "Pulsate Single Card",
                                    System.currentTimeMillis(),
                                    0,
                                    0
                            )
                    );
                    return;
                case "PulsateCardBackFragment":
                    mScreenRecordMap.put(
                            f.toString(),
                            new PulsateScreenRecordDBO(
                                    "Pulsate Card Back",
                                    System.currentTimeMillis(),
                                    0,
                                    0
                            )
                    );
                    return;
            }
        }

        // Every other fragment, including an unlisted Pulsate one, is recorded under its simple
        // class name.
        mScreenRecordMap.put(
                f.toString(),
                new PulsateScreenRecordDBO(
                        f.getClass().getSimpleName(),
                        System.currentTimeMillis(),
                        0,
                        0
                )
        );

    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);

        if (f.getClass().getSimpleName().equals("NavHostFragment")) return;

        // Uses the same toString() key as onFragmentResumed; no record exists for skipped
        // fragments.
        PulsateScreenRecordDBO screenRecord = mScreenRecordMap.get(f.toString());

        if (screenRecord != null) {
            long stopAt = System.currentTimeMillis();
            // Same conversion as for activities. The duration uses the original millisecond
            // startAt, so it must come before startAt is rewritten in seconds.
            screenRecord.timeSpent = (double) (stopAt - screenRecord.startAt) / 1000;
            screenRecord.startAt = screenRecord.startAt / 1000;
            screenRecord.endAt = stopAt / 1000;

            mOnScreenRecordSubject.onNext(screenRecord);
            // The entry is removed so each resume produces at most one emitted record.
            mScreenRecordMap.remove(f.toString());
        }
    }
}
