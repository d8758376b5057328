/*
 * Stores and reads the SDK user's local state through the DAO from
 * PulsateAppDatabase.pulsateUserDao(): a current-user record holding an alias, a per-alias
 * user-data row, a log of user actions keyed by guid and action, and a queue of pending property
 * updates. Reads of the current user and of its data insert default rows when the lookup fails, so
 * callers get a value on first run. User-data writes resolve the current user first, so each
 * update targets the row of the current alias. Current-user and user-data work runs on
 * Schedulers.single(), action and update work on Schedulers.io(), and results are delivered on the
 * Android main thread.
 */
package com.obvora.internal.data.room.user;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateUserDataManager {
    /**
     * Source of the DAO used by every method; set once in the constructor and never replaced.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;

    /**
     * Database type
     */
    public static final String UPDATE_EMAIL = "UPDATE_EMAIL";
    /**
     * Keys accepted by updateCurrentUserData; the key chooses which column or columns its switch
     * writes.
     */
    public static final String UPDATE_PHONE_NUMBER = "UPDATE_PHONE_NUMBER";
    public static final String UPDATE_PRIVACY = "UPDATE_PRIVACY";
    public static final String UPDATE_INAPP = "UPDATE_INAPP";
    public static final String UPDATE_AUTH = "UPDATE_AUTH";
    public static final String UPDATE_LOCATION_UPDATES = "UPDATE_LOCATION_UPDATES";
    public static final String UPDATE_LOCATION_WITH_BEACONS = "UPDATE_LOCATION_WITH_BEACONS";
    public static final String UPDATE_ALIAS = "UPDATE_ALIAS";
    public static final String UPDATE_AVATAR = "UPDATE_AVATAR";
    public static final String UPDATE_FIRST_NAME = "UPDATE_FIRST_NAME";
    public static final String UPDATE_LAST_NAME = "UPDATE_LAST_NAME";
    public static final String UPDATE_PUSH = "UPDATE_PUSH";
    public static final String UPDATE_AGE = "UPDATE_AGE";
    public static final String UPDATE_GENDER = "UPDATE_GENDER";


    /**
     * Subscribing at construction runs getPulsateCurrentUserData once. That inserts a default
     * current user, and a user-data row for its alias, if they are missing, so later reads and
     * updates find rows. The result is only logged, and the Disposable is not kept, so nothing
     * cancels this work.
     */
    @Inject
    public PulsateUserDataManager(final PulsateAppDatabase pulsateAppDatabase) {
        mPulsateAppDatabase = pulsateAppDatabase;

        getPulsateCurrentUserData().subscribe(
                new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM,
                                PulsateLogTag.PULSATE_DATABASE, "getPulsateCurrentUserData initialized successfully");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed startup read is only printed; construction still succeeds.
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * Reads the current-user record. If the DAO Single fails for any reason, such as Room's
     * EmptyResultSetException when no row exists, a PulsateCurrentUserDBO built with its
     * no-argument constructor is inserted and the record is read again. A failure of that second
     * read reaches the subscriber. Every step runs on Schedulers.single(), which orders it with
     * the other current-user and user-data work.
     */
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        return mPulsateAppDatabase.pulsateUserDao()
                .getCurrentUser()
                .onErrorResumeNext(
                        throwable ->
                                insertCurrentUser(new PulsateCurrentUserDBO())
                                        .andThen(mPulsateAppDatabase.pulsateUserDao().getCurrentUser()
                                                .subscribeOn(Schedulers.single())
                                                .observeOn(AndroidSchedulers.mainThread()))
                                        .subscribeOn(Schedulers.single())
                                        .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores a current-user record with the given alias. Nothing happens until the returned
     * Completable is subscribed, and whether an existing record is replaced depends on the DAO's
     * insert.
     */
    public Completable setCurrentUser(String newAlias) {
        return insertCurrentUser(new PulsateCurrentUserDBO(newAlias));
    }

    /**
     * The DAO insert runs lazily on subscription, on Schedulers.single(), and completes once it
     * returns. An exception thrown by the insert is passed to onError by Completable.create.
     */
    private Completable insertCurrentUser(PulsateCurrentUserDBO currentUserDBO) {
        return Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().insertCurrentUser(currentUserDBO);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resolves the current alias first, then loads that alias's user-data row; if the load fails,
     * a PulsateUserDataDBO built from the alias is inserted and the row is read again. Example
     * with alias "a" and no data row: getCurrentUser emits "a", getUserDataForAlias("a") fails, a
     * row for "a" is inserted, and the second getUserDataForAlias("a") emits it.
     */
    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return getPulsateCurrentUser()
                .flatMap(
                    currentUser -> mPulsateAppDatabase.pulsateUserDao()
                            .getUserDataForAlias(currentUser.alias)
                            .onErrorResumeNext(
                                    throwable ->
                                            insertUserData(new PulsateUserDataDBO(currentUser.alias))
                                                    .andThen(
                                                            mPulsateAppDatabase.pulsateUserDao()
                                                                    .getUserDataForAlias(currentUser.alias)
                                                                    .subscribeOn(Schedulers.single())
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    )
                                                    .subscribeOn(Schedulers.single())
                                                    .observeOn(AndroidSchedulers.mainThread())
                            )
                            .subscribeOn(Schedulers.single())
                            .observeOn(AndroidSchedulers.mainThread())
                ).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a parameterised UPDATE for the current alias's row and runs it. Example: key
     * UPDATE_PUSH with value "true" gives "UPDATE 'pulsate_user_data' SET isPushEnabled = ? WHERE
     * alias = ?" with arguments [true, alias]. Text columns bind the string as given. Flag columns
     * bind value.equals("true"), so any non-null value other than exactly "true", including
     * "TRUE", stores false.
     */
    public Completable updateCurrentUserData(String key, String value) {
        return getPulsateCurrentUser().flatMapCompletable(
                    currentUser -> {
                        String query = "UPDATE 'pulsate_user_data' SET ";
                        Object[] bindArgs = {};

                        switch (key) {
                            case UPDATE_EMAIL:
                                query =  query + "email = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_PHONE_NUMBER:
                                query =  query + "phoneNumber = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_PRIVACY:
                                query =  query + "privacy = ?";
                                bindArgs = new Object[] { value.equals("true") };
                                break;
                            case UPDATE_INAPP:
                                query =  query + "isInAppEnabled = ?";
                                bindArgs = new Object[] { value.equals("true") };
                                break;
                            case UPDATE_AUTH:
                                query =  query + "isAuthorized = ?";
                                bindArgs = new Object[] { value.equals("true") };
                                break;
                            case UPDATE_LOCATION_UPDATES:
                                // One key switches the location, beacon and geofence flags
                                // together, binding the same boolean three times.
                                query =  query + "isLocationEnabled = ?, 'isBeaconEnabled' = ?, 'isGeofenceEnabled' = ?";
                                bindArgs = new Object[] {
                                    value.equals("true"), value.equals("true"), value.equals("true")
                                };
                                break;
                            case UPDATE_LOCATION_WITH_BEACONS:
                                query =  query + "sendLocationWithBeacons = ?";
                                bindArgs = new Object[] { value.equals("true") };
                                break;
                            case UPDATE_AVATAR:
                                query =  query + "avatar = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_FIRST_NAME:
                                query =  query + "firstName = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_LAST_NAME:
                                query =  query + "lastName = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_AGE:
                                query =  query + "age = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_GENDER:
                                query =  query + "gender = ?";
                                bindArgs = new Object[] { value };
                                break;
                            case UPDATE_PUSH:
                                query =  query + "isPushEnabled = ?";
                                bindArgs = new Object[] { value.equals("true") };
                                break;
                        }

                        // The alias is bound as the last argument instead of being concatenated
                        query +=  " WHERE alias = ?";
                        // Arrays.copyOf adds one null slot at the end, and the alias fills it to
                        // match the final placeholder. For UPDATE_LOCATION_UPDATES the three flags
                        // fill indexes 0 to 2 and the alias goes to index 3.
                        Object[] queryArgs = Arrays.copyOf(bindArgs, bindArgs.length + 1);
                        queryArgs[bindArgs.length] = currentUser.alias;
                        SimpleSQLiteQuery upgradeQuery = new SimpleSQLiteQuery(
                                query,
                                queryArgs
                        );

                        // The statement runs only when the returned Completable is subscribed, and
                        // only after getPulsateCurrentUser has emitted.
                        return updateUserData(upgradeQuery);
                    }
        )
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes the raw query to the DAO on Schedulers.single(). Room does not verify column names in
     * a SimpleSQLiteQuery at compile time, so a bad column surfaces only when the statement runs,
     * as onError.
     */
    private Completable updateUserData(SimpleSQLiteQuery upgradeQuery) {
        return Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().updateUserData(upgradeQuery);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget bulk insert: the method subscribes itself, so the caller cannot wait for
     * completion. A null or empty list completes without touching the DAO, and DAO errors are only
     * printed.
     */
    public void insertUsers(List<PulsateUserDataDBO> userList) {
        Completable.create(emitter -> {
            if (userList == null || userList.isEmpty()) {
                emitter.onComplete();
            } else {
                mPulsateAppDatabase.pulsateUserDao().insertUserData(userList);
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.single())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new CompletableObserver() {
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
            }
        );
    }

    /**
     * Fallback writer for getPulsateCurrentUserData. A null argument completes without writing.
     */
    private Completable insertUserData(PulsateUserDataDBO userDataDBO) {
        return Completable.create(emitter -> {
            if (userDataDBO == null) {
                emitter.onComplete();
            } else {
                mPulsateAppDatabase.pulsateUserDao().insertUserData(userDataDBO);
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.single())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * User Actions
     */
    public Single<List<PulsateUserActionBody>> getUserActions() {
        // Loads every stored action and maps each DBO to a request body. The action and guid are
        // copied, and occurredAtList is assigned to occurred_at_array, so both refer to the same
        // list object. Any failure yields an empty list rather than an error, so callers see a
        // read failure the same way as no actions.
        return mPulsateAppDatabase.pulsateUserDao()
                .getUserActions()
                .map(new Function<List<PulsateUserActionDBO>, List<PulsateUserActionBody>>() {
                    @Override
                    public List<PulsateUserActionBody> apply(List<PulsateUserActionDBO> pulsateUserActionDBOS) throws Exception {
                        List<PulsateUserActionBody> retVal = new ArrayList<>();
                        for(PulsateUserActionDBO pulsateUserActionDBO: pulsateUserActionDBOS) {
                            PulsateUserActionBody pulsateUserActionBody = new PulsateUserActionBody();
                            pulsateUserActionBody.action = pulsateUserActionDBO.action;
                            pulsateUserActionBody.guid = pulsateUserActionDBO.guid;
                            pulsateUserActionBody.occurred_at_array = pulsateUserActionDBO.occurredAtList;
                            retVal.add(pulsateUserActionBody);
                        }
                        return retVal;
                    }
                })
                .onErrorReturn(
                        throwable -> new ArrayList<>()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the stored record for this guid and action. When nothing matches or the read fails,
     * it returns a new record with an empty timestamp list. With several matches, only the first
     * is used.
     */
    private Single<PulsateUserActionDBO> getUserAction(String guid, String action) {
        return mPulsateAppDatabase.pulsateUserDao()
                .getUserAction(guid, action)
                .map(
                        pulsateUserActionDBOS -> {
                            if (pulsateUserActionDBOS.isEmpty()) {
                                return new PulsateUserActionDBO(
                                        guid,
                                        action,
                                        new ArrayList<>()
                                );
                            }

                            return pulsateUserActionDBOS.get(0);
                        }
                )
                .onErrorReturn(
                    throwable -> new PulsateUserActionDBO(
                            guid,
                            action,
                            new ArrayList<>()
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Appends the impression's occurred_at to the stored timestamps for its guid and action, then
     * writes the whole record back. Example: a record holding two timestamps is written back
     * holding three; with no record, a new one holding one timestamp is written.
     */
    public Completable insertUserAction(PulsateCardImpression pulsateCardImpression) {
        return getUserAction(pulsateCardImpression.guid,
                pulsateCardImpression.action)
                .flatMapCompletable(
                pulsateUserActionDBO -> {
                    pulsateUserActionDBO.occurredAtList.add(pulsateCardImpression.occurred_at);
                    return insertUserAction(pulsateUserActionDBO);
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same read, append and write as the overload above, taking the three values directly; nothing
     * runs until the result is subscribed.
     */
    public Completable insertUserAction(String guid, String action, String occurred_at) {
        return getUserAction(guid, action)
                .flatMapCompletable(
                pulsateUserActionDBO -> {
                    pulsateUserActionDBO.occurredAtList.add(occurred_at);
                    return insertUserAction(pulsateUserActionDBO);
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the record through the DAO on Schedulers.io(); whether an existing row is replaced
     * depends on the DAO.
     */
    private Completable insertUserAction(PulsateUserActionDBO action) {
        return Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().insertUserAction(action);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget: clears all stored actions in the background. The caller gets no result, and
     * the empty onError means a failure leaves no output.
     */
    public void deleteAllUserActions() {
        Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().deleteAllUserActions();
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }
                );
    }

    /**
     * Update user properties
     */

    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        // Loads the queued property updates and maps each one to a request body. The field names
        // cross over: the DBO's valueType goes to the body's type, and the DBO's type goes to the
        // body's action, while key and value are copied as they are. Failures yield an empty list.
        return mPulsateAppDatabase.pulsateUserDao()
                .getUserUpdates()
                .map(
                        new Function<List<PulsateUserUpdateDBO>, List<PulsateUpdatePropertyBody>>() {
                            @Override
                            public List<PulsateUpdatePropertyBody> apply(List<PulsateUserUpdateDBO> pulsateUserUpdateDBOS) throws Exception {
                                List<PulsateUpdatePropertyBody> retVal = new ArrayList<>();
                                for(PulsateUserUpdateDBO pulsateUserUpdateDBO: pulsateUserUpdateDBOS) {
                                    PulsateUpdatePropertyBody pulsateUpdatePropertyBody = new PulsateUpdatePropertyBody();
                                    pulsateUpdatePropertyBody.key = pulsateUserUpdateDBO.key;
                                    pulsateUpdatePropertyBody.value = pulsateUserUpdateDBO.value;
                                    pulsateUpdatePropertyBody.type = pulsateUserUpdateDBO.valueType;
                                    pulsateUpdatePropertyBody.action = pulsateUserUpdateDBO.type;
                                    retVal.add(pulsateUpdatePropertyBody);
                                }
                                return retVal;
                            }
                        }
                )
                .onErrorReturn(
                        throwable -> new ArrayList<>()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queues one property change stamped with the current time in whole seconds. Integer division
     * truncates, so 1,700,000,000,999 ms becomes 1,700,000,000 s. The arguments reach the DBO
     * constructor in the order key, value, valueType, type.
     */
    public void insertUserUpdate(String key, String value, String valueType, String type) {
        insertUserUpdate(
                new PulsateUserUpdateDBO(
                        key,
                        value,
                        valueType,
                        type,
                        System.currentTimeMillis()/1000
                )
        );
    }

    /**
     * Writes the update on Schedulers.io() and subscribes itself, so the caller cannot wait for
     * the write; failures are only printed.
     */
    private void insertUserUpdate(PulsateUserUpdateDBO userUpdate) {
        Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().insertUserUpdate(userUpdate);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CompletableObserver() {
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
                        }
                );
    }

    /**
     * Clears all queued updates in the background, with the same fire-and-forget subscription as
     * deleteAllUserActions; a failure leaves no output.
     */
    public void deleteAllUserUpdates() {
        Completable.create(emitter -> {
            mPulsateAppDatabase.pulsateUserDao().deleteAllUserUpdates();
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }
                );
    }

}
