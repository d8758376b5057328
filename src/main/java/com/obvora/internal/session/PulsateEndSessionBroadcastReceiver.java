/*
 * Handles the end-session broadcast by sending the stored session end to the server off the main
 * thread. Two flags in the intent extras decide what PulsateEndSessionJob work to schedule if that
 * request fails. createIntent packs the flags and onReceive reads them, then subscribes to the
 * data manager's endSessionUpdateData. On success it clears the locally stored user actions, user
 * updates and screen records, and goAsync keeps the receiver alive until the outer Completable
 * ends.
 */
package com.obvora.internal.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class PulsateEndSessionBroadcastReceiver extends BroadcastReceiver {

  public static final String PULSATE_END_SESSION_BROADCAST = "com.obvora.internal.broadcast.END_SESSION";

  private static final String END_SESSION_CREATE_INSTANT_JOB = "END_SESSION_CREATE_INSTANT_JOB";
  private static final String END_SESSION_CREATE_RETRY_JOB = "END_SESSION_CREATE_RETRY_JOB";

  /**
   * fromEndSession becomes the instant-job flag and createJob becomes the retry flag. For example,
   * endSession passes (true, true) and PulsateEndSessionJob passes (false, x), so a run started by
   * the job can never schedule another instant job.
   */
  public static Intent createIntent(boolean fromEndSession, boolean createJob) {
    Intent broadcast = new Intent(PULSATE_END_SESSION_BROADCAST);

    Bundle data = new Bundle();
    data.putBoolean(END_SESSION_CREATE_INSTANT_JOB, fromEndSession);
    data.putBoolean(END_SESSION_CREATE_RETRY_JOB, createJob);
    broadcast.putExtras(data);
    
    return broadcast;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // goAsync lets the work outlive onReceive. Both terminal callbacks below finish the result,
    // and the null checks cover a call that carries no pending result.
    final PendingResult result = goAsync();

    // subscribeOn(io) runs this create block, and with it the request subscription, off the main
    // thread, and observeOn(io) delivers the outer callbacks on io as well.
    Completable.create(emitter -> {
      // A missing intent or extras bundle skips the request and completes at once, so the pending
      // result is still finished.
      if (intent != null && intent.getExtras() != null)
      {
        Bundle extras = intent.getExtras();
        boolean createInstantlyJob = extras.getBoolean(END_SESSION_CREATE_INSTANT_JOB, false);
        boolean createRetryJob = extras.getBoolean(END_SESSION_CREATE_RETRY_JOB, false);

        Pulsate.mPulsateDaggerComponent.dataManager()
                .endSessionUpdateData()
                .subscribe(new PulsateRequestObserver<Object>() {
                  @Override
                  public void onError(Throwable e) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PULSATE_END_SESSION_BROADCAST - onReceive - endSessionUpdateData onError: " + e.getMessage());
                    // A failure with the instant flag always schedules an immediate job. Otherwise
                    // a retry job is scheduled only for an HTTP 503, and any other status or any
                    // non-HTTP error schedules nothing.
                    if (createInstantlyJob) {
                      PulsateEndSessionJob.scheduleJob();
                    } else if (createRetryJob) {
                      if (e instanceof HttpException) {
                        e.printStackTrace();
                        HttpException response = (HttpException) e;
                        if (response.code() == 503) {
                          PulsateEndSessionJob.scheduleRetryJob();
                        }
                      }
                    }
                    emitter.onError(e);
                  }

                  @Override
                  public void onComplete() {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PULSATE_END_SESSION_BROADCAST - onReceive - endSessionUpdateData onComplete");
                    PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
                    // Local records are deleted only after the request completes, so a failed
                    // request leaves them stored.
                    pulsateDataManager.deleteAllUserActions();
                    pulsateDataManager.deleteAllUserUpdates();
                    pulsateDataManager.deleteAllScreenRecords();
                    emitter.onComplete();
                  }
                });
      }
      else
      {
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {

      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onComplete() {
        if (result != null) {
          result.finish();
        }
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
        if (result != null) {
          result.finish();
        }
      }
    });

  }
}
