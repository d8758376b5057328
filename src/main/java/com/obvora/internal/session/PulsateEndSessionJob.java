/*
 * Schedules and runs the deferred end-session work: each run sends the end-session broadcast with
 * a retry flag taken from its job extras, then waits before reporting success. scheduleJob starts
 * a job at once with the flag set, and scheduleRetryJob queues one with the flag cleared. A failed
 * immediate attempt can therefore lead to at most one retry, for example: instant job → broadcast
 * (false, true) → 503 → retry job → broadcast (false, false) → nothing more scheduled.
 */
package com.obvora.internal.session;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;

import java.util.concurrent.TimeUnit;

public class PulsateEndSessionJob extends PulsateJob {

  public static final String PULSATE_END_SESSION_JOB = "PULSATE_END_SESSION_JOB";

  private static final String END_SESSION_RETRY = "END_SESSION_RETRY";

  public static void scheduleJob() {

    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob scheduleJob");

    PulsateJob.scheduleJob();

    PersistableBundleCompat bundle = new PersistableBundleCompat();
    bundle.putBoolean(END_SESSION_RETRY, true);

    // Cancelling by tag first keeps at most one pending end-session job, so a newer request
    // replaces an older one.
    JobManager.instance().cancelAllForTag(PULSATE_END_SESSION_JOB);
    new JobRequest.Builder(PULSATE_END_SESSION_JOB)
            .setExtras(bundle)
            .startNow()
            .build()
            .schedule();
  }

  public static void scheduleRetryJob() {

    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob scheduleJob");

    PulsateJob.scheduleJob();

    PersistableBundleCompat bundle = new PersistableBundleCompat();
    bundle.putBoolean(END_SESSION_RETRY, false);

    JobManager.instance().cancelAllForTag(PULSATE_END_SESSION_JOB);
    // Runs between 10 and 120 seconds after scheduling and, because the requirements are enforced,
    // only while a network connection is available.
    new JobRequest.Builder(PULSATE_END_SESSION_JOB)
            .setExecutionWindow(10_000L, 120_000L)
            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
            .setRequirementsEnforced(true)
            .setExtras(bundle)
            .build()
            .schedule();
  }

  @Override
  protected Result onRunJob(Params params) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob onRunJob");

    PersistableBundleCompat extras = params.getExtras();
    boolean createInstantJob = extras.getBoolean(END_SESSION_RETRY, false);

    Intent broadcast = PulsateEndSessionBroadcastReceiver.createIntent(false, createInstantJob);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);

    // The five-second blocking wait keeps the job running while the broadcast work goes on
    // elsewhere. blockingGet returns null when the timer completes normally.
    Throwable throwable = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
    if (throwable != null) {
      throwable.printStackTrace();
    }

    // Always reports success, so the job manager never reschedules this job on its own and any
    // retry comes only from the receiver.
    return Result.SUCCESS;
  }

  @Override
  protected void onReschedule(int newJobId) {

  }
}
