/*
 * Wraps the DAO with RxJava threading, so queries run on the IO scheduler and results arrive on
 * the Android main thread. Reads turn any database error, including a missing row, into a model
 * that keeps the given keys and has an empty JSON string. Writes start at once on the IO
 * scheduler, are not returned to the caller, and on failure only print a stack trace.
 */
package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateInboxDataManager {
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateInboxDataManager(PulsateAppDatabase pulsateAppDatabase) {
        this.mPulsateAppDatabase = pulsateAppDatabase;
    }

    /**
     * For alias "u1" with no stored row, this emits PulsateInboxDBO("u1", ""), so callers must
     * read an empty inboxJSON as no data.
     */
    public Single<PulsateInboxDBO> getInboxForCurrentUser(String alias) {
        return mPulsateAppDatabase.pulsateInboxDao()
            .getInboxForAlias(alias)
            .onErrorReturn(throwable -> new PulsateInboxDBO(alias, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns before the row is written, so a getInboxForCurrentUser call made right after may not
     * see the new value yet.
     */
    public void insertInbox(String alias, String inboxJSON) {
        insertInbox(new PulsateInboxDBO(alias, inboxJSON));
    }

    private void insertInbox(PulsateInboxDBO inboxDBO) {
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateInboxDao().insertInbox(inboxDBO))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                // The Disposable is not kept, so a started write cannot be cancelled from here.
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    // The failure is only printed, and the caller gets no signal that the row was
                    // not stored.
                    e.printStackTrace();
                }
            });
    }

    /**
     * Uses the same fallback: a missing row yields PulsateMessagesDBO(guid, alias, "").
     */
    public Single<PulsateMessagesDBO> getMessages(String guid, String alias) {
        return mPulsateAppDatabase.pulsateInboxDao()
            .getMessages(guid, alias)
            .onErrorReturn(throwable -> new PulsateMessagesDBO(guid, alias, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also asynchronous, and through INSERT OR REPLACE it overwrites a stored row that conflicts
     * on key.
     */
    public void insertMessages(String guid, String alias, String messagesJSON) {
        insertMessages(new PulsateMessagesDBO(guid, alias, messagesJSON));
    }

    private void insertMessages(PulsateMessagesDBO mMessagesDBO) {
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateInboxDao().insertMessages(mMessagesDBO))
            .subscribeOn(Schedulers.io())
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
                    e.printStackTrace();
                }
            });
    }

}
