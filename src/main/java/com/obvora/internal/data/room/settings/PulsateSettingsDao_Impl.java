/*
 * Carries out the settings and blacklist data access declared in PulsateSettingsDao against one
 * RoomDatabase. The constructor prepares three statement adapters that bind entity fields to
 * numbered placeholders; the insert and delete methods run them inside their own transaction. The
 * two reads wrap a pooled query in an RxJava Single that queries and maps the cursor only when
 * subscribed. updateSettings runs whatever statement the caller supplies and reads back a single
 * integer, and every cursor is closed in a finally block.
 */
package com.obvora.internal.data.room.settings;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PulsateSettingsDao_Impl implements PulsateSettingsDao {
    /**
     * Shared by all adapters and queries; every method goes through it for transactions and
     * cursors.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PulsateSettingsDBO> __insertionAdapterOfPulsateSettingsDBO;

    private final EntityInsertionAdapter<PulsateBlacklistDBO> __insertionAdapterOfPulsateBlacklistDBO;

    private final EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO> __deletionAdapterOfPulsateBlacklistDBO;

    public PulsateSettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Writes the whole settings row; placeholder numbers in bind follow the column order of
        // the INSERT statement, so adding or moving a column means changing both together.
        this.__insertionAdapterOfPulsateSettingsDBO = new EntityInsertionAdapter<PulsateSettingsDBO>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose key already exists overwrite that row instead
                // of failing.
                return "INSERT OR REPLACE INTO `pulsate_settings` (`uid`,`guid`,`fcmToken`,`appId`,`apiKey`,`sessionStart`,`lastSessionStartMillis`,`inAppDuration`,`isNewThreadBtnEnabled`,`useInitialsForUserAvatar`,`isInboxRightBtnEnabled`,`isMicrofencingEnabled`,`serverUrl`,`isFirstLocationPermissionAsk`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsateSettingsDBO value) {
                // Nullable boxed fields bind SQL NULL explicitly, since the typed bind calls
                // cannot take null.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.uid);
                }
                if (value.guid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.guid);
                }
                if (value.fcmToken == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fcmToken);
                }
                if (value.appId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.appId);
                }
                if (value.apiKey == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.apiKey);
                }
                // Booleans are stored as 1 for true and 0 for false; getSettings reads any
                // non-zero value back as true.
                final int _tmp;
                _tmp = value.sessionStart ? 1 : 0;
                stmt.bindLong(6, _tmp);
                if (value.lastSessionStartMillis == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.lastSessionStartMillis);
                }
                // Bound directly with no NULL branch, unlike the boxed fields above.
                stmt.bindLong(8, value.inAppDuration);
                final int _tmp_1;
                _tmp_1 = value.isNewThreadBtnEnabled ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.useInitialsForUserAvatar ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isInboxRightBtnEnabled ? 1 : 0;
                stmt.bindLong(11, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isMicrofencingEnabled ? 1 : 0;
                stmt.bindLong(12, _tmp_4);
                if (value.serverUrl == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.serverUrl);
                }
                final int _tmp_5;
                _tmp_5 = value.isFirstLocationPermissionAsk ? 1 : 0;
                stmt.bindLong(14, _tmp_5);
            }
        };
        // A blacklist row has only the token column; the delete adapter below matches rows by that
        // same token.
        this.__insertionAdapterOfPulsateBlacklistDBO = new EntityInsertionAdapter<PulsateBlacklistDBO>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `pulsate_blacklist` (`apiAccessToken`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
                if (value.apiAccessToken == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.apiAccessToken);
                }
            }
        };
        // Deletes rows whose token equals the entity's; a null token binds NULL, and since NULL
        // never compares equal in SQL, such a call deletes nothing.
        this.__deletionAdapterOfPulsateBlacklistDBO = new EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `pulsate_blacklist` WHERE `apiAccessToken` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
                if (value.apiAccessToken == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.apiAccessToken);
                }
            }
        };
    }

    /**
     * If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
     * block rolls the write back; otherwise endTransaction commits it.
     */
    @Override
    public void insertSettings(PulsateSettingsDBO settingsDBO) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateSettingsDBO.insert(settingsDBO);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertBlacklist(PulsateBlacklistDBO blacklistDBO) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateBlacklistDBO.insert(blacklistDBO);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle runs the DELETE for this one entity with the same commit-or-roll-back pattern as the
     * inserts; deleting a token that is not stored changes nothing and does not fail.
     */
    @Override
    public void deleteBlacklist(PulsateBlacklistDBO blacklistDBO) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfPulsateBlacklistDBO.handle(blacklistDBO);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<PulsateSettingsDBO> getSettings() {
        final String _sql = "SELECT `pulsate_settings`.`uid` AS `uid`, `pulsate_settings`.`guid` AS `guid`, `pulsate_settings`.`fcmToken` AS `fcmToken`, `pulsate_settings`.`appId` AS `appId`, `pulsate_settings`.`apiKey` AS `apiKey`, `pulsate_settings`.`sessionStart` AS `sessionStart`, `pulsate_settings`.`lastSessionStartMillis` AS `lastSessionStartMillis`, `pulsate_settings`.`inAppDuration` AS `inAppDuration`, `pulsate_settings`.`isNewThreadBtnEnabled` AS `isNewThreadBtnEnabled`, `pulsate_settings`.`useInitialsForUserAvatar` AS `useInitialsForUserAvatar`, `pulsate_settings`.`isInboxRightBtnEnabled` AS `isInboxRightBtnEnabled`, `pulsate_settings`.`isMicrofencingEnabled` AS `isMicrofencingEnabled`, `pulsate_settings`.`serverUrl` AS `serverUrl`, `pulsate_settings`.`isFirstLocationPermissionAsk` AS `isFirstLocationPermissionAsk` FROM pulsate_settings";
        // Acquires a pooled statement with zero bind arguments; it stays checked out for as long
        // as the callable below lives, so the same Single can be subscribed again and rerun the
        // query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createSingle defers the callable until subscription and delivers any exception it
        // throws, such as a missing column or an empty table, as the Single's error.
        return RxRoom.createSingle(new Callable<PulsateSettingsDBO>() {
            @Override
            public PulsateSettingsDBO call() throws Exception {
                // Runs on each subscription; false asks for no cursor copy and null gives no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Looking up each column by name throws if the result lacks that column,
                    // before any row is read.
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmToken");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
                    final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
                    final int _cursorIndexOfSessionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionStart");
                    final int _cursorIndexOfLastSessionStartMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionStartMillis");
                    final int _cursorIndexOfInAppDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppDuration");
                    final int _cursorIndexOfIsNewThreadBtnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewThreadBtnEnabled");
                    final int _cursorIndexOfUseInitialsForUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "useInitialsForUserAvatar");
                    final int _cursorIndexOfIsInboxRightBtnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInboxRightBtnEnabled");
                    final int _cursorIndexOfIsMicrofencingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isMicrofencingEnabled");
                    final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
                    final int _cursorIndexOfIsFirstLocationPermissionAsk = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstLocationPermissionAsk");
                    final PulsateSettingsDBO _result;
                    // Only the first row is mapped; any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new PulsateSettingsDBO();
                        // uid is boxed, so a NULL column is kept as null instead of 0;
                        // lastSessionStartMillis below is handled the same way.
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _result.uid = null;
                        } else {
                            _result.uid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        // String columns are read with getString and no isNull test, so a NULL
                        // column yields null.
                        _result.guid = _cursor.getString(_cursorIndexOfGuid);
                        _result.fcmToken = _cursor.getString(_cursorIndexOfFcmToken);
                        _result.appId = _cursor.getString(_cursorIndexOfAppId);
                        _result.apiKey = _cursor.getString(_cursorIndexOfApiKey);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSessionStart);
                        _result.sessionStart = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfLastSessionStartMillis)) {
                            _result.lastSessionStartMillis = null;
                        } else {
                            _result.lastSessionStartMillis = _cursor.getLong(_cursorIndexOfLastSessionStartMillis);
                        }
                        _result.inAppDuration = _cursor.getInt(_cursorIndexOfInAppDuration);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewThreadBtnEnabled);
                        _result.isNewThreadBtnEnabled = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfUseInitialsForUserAvatar);
                        _result.useInitialsForUserAvatar = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsInboxRightBtnEnabled);
                        _result.isInboxRightBtnEnabled = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMicrofencingEnabled);
                        _result.isMicrofencingEnabled = _tmp_4 != 0;
                        _result.serverUrl = _cursor.getString(_cursorIndexOfServerUrl);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsFirstLocationPermissionAsk);
                        _result.isFirstLocationPermissionAsk = _tmp_5 != 0;
                    } else {
                        _result = null;
                    }
                    // An empty table makes the Single fail with EmptyResultSetException rather
                    // than emit null, which an RxJava Single cannot carry.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled statement once the callable is garbage collected, not when a
            // query finishes, since later subscriptions reuse it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PulsateBlacklistDBO>> getBlacklist() {
        final String _sql = "SELECT `pulsate_blacklist`.`apiAccessToken` AS `apiAccessToken` FROM pulsate_blacklist";
        // Same pooling as getSettings: zero arguments, released only when the callable is
        // finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<PulsateBlacklistDBO>>() {
            @Override
            public List<PulsateBlacklistDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfApiAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAccessToken");
                    // Presized to the row count; an empty table yields an empty list, not an error
                    // as in getSettings.
                    final List<PulsateBlacklistDBO> _result = new ArrayList<PulsateBlacklistDBO>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PulsateBlacklistDBO _item;
                        final String _tmpApiAccessToken;
                        // A NULL token comes back as a null string, and the entry is still added
                        // to the list.
                        _tmpApiAccessToken = _cursor.getString(_cursorIndexOfApiAccessToken);
                        _item = new PulsateBlacklistDBO(_tmpApiAccessToken);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the caller's statement directly, without a transaction of its own, and returns the
     * first column of the first row as an int, or 0 when the statement yields no rows; what that
     * number means depends on the SQL the caller builds.
     */
    @Override
    public int updateSettings(SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
