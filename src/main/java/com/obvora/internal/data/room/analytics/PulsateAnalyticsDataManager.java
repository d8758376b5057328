/*
 * Wraps the screen-record DAO for callers. The read runs on the io scheduler and delivers its list
 * on the main thread. Each write is subscribed at once and returns to the caller before the row is
 * written.
 */
package com.obvora.internal.data.room.analytics;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Screen-time records in Room. Reads fall back to an empty list; writes are fire-and-forget on io.
 */
@Singleton
public class PulsateAnalyticsDataManager {
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateAnalyticsDataManager(PulsateAppDatabase appDatabase) {
        mPulsateAppDatabase = appDatabase;
    }

    /**
     * Any query error turns into an empty list, so callers cannot tell a failure from an empty
     * table.
     */
    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
        return mPulsateAppDatabase.pulsateAnalyticsDao()
                .getAllScreenRecords()
                .onErrorReturn(throwable -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The record is captured by the lambda and inserted later on an io thread.
     */
    public void insertScreenRecord(PulsateScreenRecordDBO record) {
        run(Completable.fromAction(() -> mPulsateAppDatabase.pulsateAnalyticsDao().insertScreenRecord(record)));
    }

    public void deleteAllScreenRecords() {
        run(Completable.fromAction(() -> mPulsateAppDatabase.pulsateAnalyticsDao().deleteAllScreenRecords()));
    }

    /**
     * Subscribes immediately and keeps no disposable, so the work cannot be cancelled.
     */
    private void run(Completable completable) {
        completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the caller is never told that a write failed.
                        e.printStackTrace();
                    }
                });
    }
}
