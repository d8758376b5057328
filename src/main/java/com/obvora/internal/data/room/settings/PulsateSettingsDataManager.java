/*
 * Keeps the SDK's settings row and its access-token blacklist in a Room database and exposes them
 * as RxJava streams that deliver on the Android main thread. getPulsateSettings reads the settings
 * and writes a default row when the read fails. updateSettings changes one column at a time
 * through a raw UPDATE with a bound value. Settings reads and writes run on Schedulers.single(),
 * so they execute one after another in subscription order. The blacklist is mirrored in a HashSet
 * that is loaded at construction and kept in step by insertBlacklist and deleteBlacklist.
 */
package com.obvora.internal.data.room.settings;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance keeps the in-memory blacklist: the tokens stored in the database, read when it is
 * created, and those added or removed through it since.
 */
@Singleton
public class PulsateSettingsDataManager {

    //in-memory set of the blacklisted access tokens, checked by isAccessTokenBlacklisted
    private final Set<String> mPulsateBlacklistSet = new HashSet<>();

    /**
     * Keys accepted by updateSettings. Each key selects one column of pulsate_settings and decides
     * whether the value text is bound as a string, a boolean, a long or an int.
     */
    public static final String UPDATE_GUID = "UPDATE_GUID";
    public static final String UPDATE_FCM_TOKEN = "UPDATE_FCM_TOKEN";
    public static final String UPDATE_APP_ID = "UPDATE_APP_ID";
    public static final String UPDATE_APP_KEY = "UPDATE_APP_KEY";
    public static final String UPDATE_FIRST_LOCATION_ASK = "UPDATE_FIRST_LOCATION_ASK";
    public static final String UPDATE_NEW_THREAD_BTN = "UPDATE_NEW_THREAD_BTN";
    public static final String UPDATE_USE_INBOX_RIGHT_BTN = "UPDATE_USE_INBOX_RIGHT_BTN";
    public static final String UPDATE_USE_INITIALS = "UPDATE_USE_INITIALS";
    public static final String UPDATE_LAST_SESSION_START = "UPDATE_LAST_SESSION_START";
    public static final String UPDATE_SESSION_START = "UPDATE_SESSION_START";
    public static final String UPDATE_IN_APP_DURATION = "UPDATE_IN_APP_DURATION";
    public static final String UPDATE_SERVER_URL = "UPDATE_SERVER_URL";
    public static final String UPDATE_MICROFENCING = "UPDATE_MICROFENCING";
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateSettingsDataManager(PulsateAppDatabase pulsateAppDatabase) {
        mPulsateAppDatabase = pulsateAppDatabase;
        // Subscribing here starts the settings read, and the default-row insert if that read
        // fails, as soon as the manager is built. The result is only logged or printed.
        getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettings) {
                PulsateDebugLogs.showLog(
                        PulsateDebugLogs.LOG_ROOM,
                        PulsateLogTag.PULSATE_DATABASE,
                        "getPulsateSettings initialized successfully"
                );


            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        // The read runs on the io scheduler and addAll runs later on the main thread. Until then
        // isAccessTokenBlacklisted sees only tokens added through insertBlacklist in the meantime.
        // This subscription never gets an error, because getBlacklist turns failures into an empty
        // set.
        getBlacklist().subscribe(mPulsateBlacklistSet::addAll);
    }

    /**
     * Lazy: nothing is read until a caller subscribes, and each subscription reads again. The
     * fallback insert and the second read happen only after the first read fails. If the second
     * read also fails, that error reaches the subscriber.
     */
    public Single<PulsateSettingsDBO> getPulsateSettings() {
        //retrieve settings from database
        //if reading them fails, insert default settings and read again
        return mPulsateAppDatabase
                .pulsateSettingsDao()
                .getSettings()
                .onErrorResumeNext(throwable ->
                        insertSettings(new PulsateSettingsDBO())
                                .andThen(mPulsateAppDatabase
                                        .pulsateSettingsDao()
                                        .getSettings()
                                        .subscribeOn(Schedulers.single())
                                        .observeOn(AndroidSchedulers.mainThread()))
                                .observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * query = "UPDATE 'pulsate_settings' SET " + column + " = ?" + " WHERE uid = '1'"
     * Object[] args = [value]
     */
    public Completable updateSettings(String settingKey, String value) {
        // settingKey must not be null: a switch on a null String throws NullPointerException
        // before any Completable is returned.
        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_ROOM,
                PulsateLogTag.PULSATE_DATABASE,
                "updateSettings start - " + settingKey + " " + value
        );

        String query = "UPDATE 'pulsate_settings' SET ";
        Object[] args = new Object[]{};

        // Example: (UPDATE_USE_INITIALS, "yes") builds "UPDATE 'pulsate_settings' SET
        // useInitialsForUserAvatar = ? WHERE uid = '1'" with args [false]. The statement is built
        // now, but nothing is written until the returned Completable is subscribed.
        switch (settingKey) {
            case UPDATE_GUID: {
                query += "guid = ?";
                args = new Object[]{value};
            }
            break;
            case UPDATE_FCM_TOKEN: {
                query += "fcmToken = ?";
                args = new Object[]{value};
            }
            break;
            case UPDATE_APP_ID: {
                query += "appId = ?";
                args = new Object[]{value};
            }
            break;
            case UPDATE_APP_KEY: {
                query += "apiKey = ?";
                args = new Object[]{value};
            }
            break;
            case UPDATE_FIRST_LOCATION_ASK: {
                query += "isFirstLocationPermissionAsk = ?";
                // Boolean columns get true only for the exact, case-sensitive text "true", so
                // "TRUE" or "1" bind false. A null value throws NullPointerException here instead
                // of becoming an error Completable.
                args = new Object[]{value.equals("true")};
            }
            break;
            case UPDATE_NEW_THREAD_BTN: {
                query += "isNewThreadBtnEnabled = ?";
                args = new Object[]{value.equals("true")};
            }
            break;
            case UPDATE_USE_INBOX_RIGHT_BTN: {
                query += "isInboxRightBtnEnabled = ?";
                args = new Object[]{value.equals("true")};
            }
            break;
            case UPDATE_USE_INITIALS: {
                query += "useInitialsForUserAvatar = ?";
                args = new Object[]{value.equals("true")};
            }
            break;
            case UPDATE_LAST_SESSION_START: {
                try {
                    query += "lastSessionStartMillis = ?";
                    // Long.parseLong rejects decimals and out-of-range text, e.g. "1.5"; the
                    // exception is printed and returned as an error rather than thrown.
                    long longVal = Long.parseLong(value);
                    args = new Object[]{longVal};
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips the WHERE clause and the database entirely. The
                    // subscriber receives the parse failure through onError, and a null value
                    // fails the same way.
                    return Completable.error(e);
                }
            }
            break;
            case UPDATE_SESSION_START: {
                query += "sessionStart = ?";
                args = new Object[]{value.equals("true")};
            }
            break;
            case UPDATE_IN_APP_DURATION: {
                try {
                    query += "inAppDuration = ?";
                    // Integer.parseInt accepts only whole numbers within int range, so
                    // "3000000000" fails here and is printed and returned as an error.
                    int intValue = Integer.parseInt(value);
                    args = new Object[]{intValue};
                } catch (Exception e) {
                    e.printStackTrace();
                    return Completable.error(e);
                }
            }
            break;
            case UPDATE_SERVER_URL: {
                query += "serverUrl = ?";
                args = new Object[]{value};
            }
            break;
            case UPDATE_MICROFENCING: {
                query += "isMicrofencingEnabled = ?";
                args = new Object[]{value.equals("true")};
            }
            break;
        }

        // Every update is limited to the row whose uid is 1.
        query += " WHERE uid = '1'";

        return updateSettings(
                new SimpleSQLiteQuery(
                        query,
                        args
                )
        );
    }

    /**
     * Wraps the statement in a lazy Completable on Schedulers.single(), the scheduler that
     * settings reads also use, so a write subscribed after a read runs after it. Completion and
     * errors are delivered on the main thread.
     */
    private Completable updateSettings(SimpleSQLiteQuery simpleSQLiteQuery) {
        return Completable.fromAction(
                () -> {
                    mPulsateAppDatabase
                            .pulsateSettingsDao()
                            .updateSettings(simpleSQLiteQuery);
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also lazy; getPulsateSettings uses it to write the default row before reading again. It runs
     * in the failed read's own task on the single thread, so an update queued after that read finds
     * the row and is not replaced by it.
     */
    private Completable insertSettings(PulsateSettingsDBO pulsateSettingsDBO) {
        return Completable.fromAction(
                () -> {
                    mPulsateAppDatabase
                            .pulsateSettingsDao()
                            .insertSettings(pulsateSettingsDBO);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

////////////BLACKLIST/////////////////////

    public boolean isAccessTokenBlacklisted(String pulsateApitAccessToken) {
        // Answers from memory only, with no database read, so the result is immediate. Tokens
        // match by exact string equality.
        return mPulsateBlacklistSet.contains(pulsateApitAccessToken);
    }

    /**
     * Reads the blacklisted api access tokens from the database as a set;
     * an empty set is returned if reading fails.
     */
    private Single<Set<String>> getBlacklist() {
        // Each subscription reads all blacklist rows. For example, rows for tokens a, b, a give
        // the set {a, b}.
        return mPulsateAppDatabase.pulsateSettingsDao()
                .getBlacklist()
                .map(pulsateBlacklistDBOS -> {
                    Set<String> encounteredApiAccessTokens = new HashSet<>(); //set with no duplicates
                    for (PulsateBlacklistDBO blacklistDBO : pulsateBlacklistDBOS) {
                        //replace the token if it was already encountered
                        encounteredApiAccessTokens.remove(blacklistDBO.apiAccessToken);
                        encounteredApiAccessTokens.add(blacklistDBO.apiAccessToken);
                    }
                    return encounteredApiAccessTokens;
                })
                .onErrorReturn(throwable -> new HashSet<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token joins the in-memory set at once, so isAccessTokenBlacklisted sees it before the
     * row is written. The insert runs on the io scheduler, and the caller cannot wait for it. A
     * failed insert is only printed, and the token stays in memory.
     */
    public void insertBlacklist(String pulsateApiAccessToken) {
        //we remove it just in case we had already encountered this blacklist access token
        mPulsateBlacklistSet.remove(pulsateApiAccessToken);
        mPulsateBlacklistSet.add(pulsateApiAccessToken);
        PulsateBlacklistDBO blackListDBO = new PulsateBlacklistDBO(pulsateApiAccessToken);
        Completable.fromAction(
                () -> mPulsateAppDatabase.pulsateSettingsDao().insertBlacklist(blackListDBO)
        )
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

    /**
     * Works like insertBlacklist: the token leaves memory immediately and the row deletion runs on
     * the io scheduler, with failures only printed.
     */
    public void deleteBlacklist(String pulsateApiAccessToken) {
        mPulsateBlacklistSet.remove(pulsateApiAccessToken);
        PulsateBlacklistDBO blackListDBO = new PulsateBlacklistDBO(pulsateApiAccessToken);
        Completable.fromAction(
                () -> mPulsateAppDatabase.pulsateSettingsDao().deleteBlacklist(blackListDBO)
        )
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
