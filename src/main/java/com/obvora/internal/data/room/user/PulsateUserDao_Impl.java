/*
 * Stores and reads four SQLite tables of user state through Room: the current user, per-alias
 * profile data with boolean flags, recorded user actions with a serialized list of occurrence
 * times, and key/value updates. The constructor builds one insertion adapter per table and one
 * reusable delete statement per delete operation, all tied to the same database handle. Inserts
 * and deletes run on the caller's thread inside their own transaction. Reads return RxJava Singles
 * whose query runs only when subscribed; the two single-row reads fail with
 * EmptyResultSetException when nothing matches, while list reads yield an empty list.
 * updateUserData runs a caller-supplied query directly and returns its first integer column.
 */
package com.obvora.internal.data.room.user;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.PulsateAppDatabaseConverters;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PulsateUserDao against the RoomDatabase passed in; every statement object below
 * shares that one handle, so all reads and writes go through the same database and its transaction
 * state.
 */
public final class PulsateUserDao_Impl implements PulsateUserDao {
  /**
   * Database handle used for transactions and direct queries, and passed to every adapter and
   * shared statement built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes PulsateCurrentUserDBO rows; with INSERT OR REPLACE, a row that collides on a unique or
   * primary key replaces the stored row instead of failing.
   */
  private final EntityInsertionAdapter<PulsateCurrentUserDBO> __insertionAdapterOfPulsateCurrentUserDBO;

  /**
   * Writes PulsateUserDataDBO rows, storing the eight boolean flags as 1 or 0.
   */
  private final EntityInsertionAdapter<PulsateUserDataDBO> __insertionAdapterOfPulsateUserDataDBO;

  /**
   * Writes PulsateUserActionDBO rows, turning occurredAtList into a single text column through
   * PulsateAppDatabaseConverters.
   */
  private final EntityInsertionAdapter<PulsateUserActionDBO> __insertionAdapterOfPulsateUserActionDBO;

  /**
   * Writes PulsateUserUpdateDBO rows, including a nullable occuredAt value.
   */
  private final EntityInsertionAdapter<PulsateUserUpdateDBO> __insertionAdapterOfPulsateUserUpdateDBO;

  /**
   * Reusable DELETE for one alias; acquire and release bracket each use so the compiled statement
   * can be shared across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserDataForAlias;

  /**
   * The three table-wide deletes below take no parameters, so nothing is bound between acquire and
   * execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserActions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserUpdates;

  /**
   * Builds every adapter and statement up front; each adapter's bind must fill the placeholders in
   * exactly the column order its createQuery lists, or values land in the wrong columns.
   */
  public PulsateUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateCurrentUserDBO = new EntityInsertionAdapter<PulsateCurrentUserDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_current_user` (`uid`,`alias`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateCurrentUserDBO value) {
        // A null boxed uid is bound as SQL NULL; passing it straight to bindLong would unbox it
        // and throw NullPointerException.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }

        if (value.alias == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alias);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserDataDBO = new EntityInsertionAdapter<PulsateUserDataDBO>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: positions 1 to 8 are nullable strings and 9 to 16 are the boolean
        // flags.
        return "INSERT OR REPLACE INTO `pulsate_user_data` (`alias`,`firstName`,`lastName`,`email`,`phoneNumber`,`avatar`,`gender`,`age`,`privacy`,`isAuthorized`,`isLocationEnabled`,`isGeofenceEnabled`,`isBeaconEnabled`,`sendLocationWithBeacons`,`isInAppEnabled`,`isPushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserDataDBO value) {
        if (value.alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alias);
        }

        if (value.firstName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.firstName);
        }

        if (value.lastName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastName);
        }

        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }

        if (value.phoneNumber == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phoneNumber);
        }

        if (value.avatar == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.avatar);
        }

        if (value.gender == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.gender);
        }

        // age is bound as text, not as a number, so getUserDataForAlias reads it back with
        // getString.
        if (value.age == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.age);
        }

        // Booleans become 1 for true and 0 for false, e.g. privacy=true binds 1 at position 9;
        // getUserDataForAlias turns any nonzero value back into true.
        final int _tmp;
        _tmp = value.privacy ? 1 : 0;
        stmt.bindLong(9, _tmp);

        final int _tmp_1;
        _tmp_1 = value.isAuthorized ? 1 : 0;
        stmt.bindLong(10, _tmp_1);

        final int _tmp_2;
        _tmp_2 = value.isLocationEnabled ? 1 : 0;
        stmt.bindLong(11, _tmp_2);

        final int _tmp_3;
        _tmp_3 = value.isGeofenceEnabled ? 1 : 0;
        stmt.bindLong(12, _tmp_3);

        final int _tmp_4;
        _tmp_4 = value.isBeaconEnabled ? 1 : 0;
        stmt.bindLong(13, _tmp_4);

        final int _tmp_5;
        _tmp_5 = value.sendLocationWithBeacons ? 1 : 0;
        stmt.bindLong(14, _tmp_5);

        final int _tmp_6;
        _tmp_6 = value.isInAppEnabled ? 1 : 0;
        stmt.bindLong(15, _tmp_6);

        final int _tmp_7;
        _tmp_7 = value.isPushEnabled ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
      }
    };
    this.__insertionAdapterOfPulsateUserActionDBO = new EntityInsertionAdapter<PulsateUserActionDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_user_action` (`uid`,`guid`,`action`,`occurredAtList`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserActionDBO value) {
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

        if (value.action == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.action);
        }

        // The converter reduces occurredAtList to one string; if that yields null the column is
        // stored as NULL, and getUserAction and getUserActions reverse it with fromString.
        final String _tmp;
        _tmp = PulsateAppDatabaseConverters.fromArrayList(value.occurredAtList);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserUpdateDBO = new EntityInsertionAdapter<PulsateUserUpdateDBO>(__db) {
      @Override
      public String createQuery() {
        // Column names here must match those selected in getUserUpdates, including occuredAt, for
        // rows to round-trip.
        return "INSERT OR REPLACE INTO `pulsate_user_update` (`key`,`type`,`value`,`valueType`,`occuredAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserUpdateDBO value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }

        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }

        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }

        if (value.valueType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.valueType);
        }

        // occuredAt is boxed, so null is stored as NULL and comes back as null rather than a
        // number.
        if (value.occuredAt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.occuredAt);
        }
      }
    };
    this.__preparedStmtOfDeleteUserDataForAlias = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding NULL for alias matches no rows, since alias=NULL is never true in SQL.
        final String _query = "DELETE FROM pulsate_user_data WHERE alias=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserActions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_action";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserUpdates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_update";
        return _query;
      }
    };
  }

  @Override
  public void insertCurrentUser(PulsateCurrentUserDBO dbo) {
    // Throws if the caller is inside a Room suspending transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateCurrentUserDBO.insert(dbo);
      // Marking success before endTransaction is what commits the insert; if insert throws, this
      // line is skipped and endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed whether or not the insert
      // threw.
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserData(PulsateUserDataDBO dbo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserDataDBO.insert(dbo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserData(List<PulsateUserDataDBO> dbos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element goes through the same adapter inside this one transaction, so either all
      // rows of the list commit or none do; an empty list writes nothing.
      __insertionAdapterOfPulsateUserDataDBO.insert(dbos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserAction(PulsateUserActionDBO dbo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE applies here too, so an action row that collides on a unique key
      // overwrites the stored one.
      __insertionAdapterOfPulsateUserActionDBO.insert(dbo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserUpdate(PulsateUserUpdateDBO update) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserUpdateDBO.insert(update);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserDataForAlias(String alias) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must be handed back with release, done in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserDataForAlias.acquire();
    int _argIndex = 1;
    // The alias is bound before the transaction opens; a null alias binds NULL and deletes
    // nothing.
    if (alias == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, alias);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, but that count is not passed back
      // to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release follows endTransaction inside finally, so the statement is returned even when the
      // delete throws.
      __preparedStmtOfDeleteUserDataForAlias.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserData.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of pulsate_user_data regardless of alias, committed only if no exception
      // occurs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserData.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserActions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserActions.acquire();
    __db.beginTransaction();
    try {
      // Clears all recorded actions in one statement under the same commit-or-rollback pattern.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserActions.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserUpdates() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserUpdates.acquire();
    __db.beginTransaction();
    try {
      // Clears all stored updates; getUserUpdates returns an empty list afterwards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserUpdates.release(_stmt);
    }
  }

  @Override
  public Single<PulsateCurrentUserDBO> getCurrentUser() {
    // There is no ORDER BY, so with several rows whichever the cursor returns first is used; an
    // empty table becomes an EmptyResultSetException.
    final String _sql = "SELECT `pulsate_current_user`.`uid` AS `uid`, `pulsate_current_user`.`alias` AS `alias` FROM pulsate_current_user";
    // Zero bind arguments; the pooled RoomSQLiteQuery is held until the callable below is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle defers the work: the callable runs on subscription, and each subscription
    // queries the table again.
    return RxRoom.<PulsateCurrentUserDBO>createSingle(new Callable<PulsateCurrentUserDBO>() {
      @Override
      public PulsateCurrentUserDBO call() throws Exception {
        // false asks for no in-memory copy of the cursor and null passes no cancellation signal,
        // so the cursor stays open until closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before reading the row; a missing column
          // throws.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final PulsateCurrentUserDBO _result;
          if(_cursor.moveToFirst()) {
            _result = new PulsateCurrentUserDBO();
            // uid is checked for NULL so a missing id stays null instead of taking whatever
            // getLong yields for a NULL column.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.alias = _cursor.getString(_cursorIndexOfAlias);
          } else {
            _result = null;
          }
          // An empty result is turned into an error so the Single never emits null; subscribers
          // receive EmptyResultSetException carrying the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when the column lookup or the empty-result
          // check throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage-collected, because the
        // Single may be subscribed more than once and each run needs the bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateUserDataDBO> getUserDataForAlias(String alias) {
    final String _sql = "SELECT `pulsate_user_data`.`alias` AS `alias`, `pulsate_user_data`.`firstName` AS `firstName`, `pulsate_user_data`.`lastName` AS `lastName`, `pulsate_user_data`.`email` AS `email`, `pulsate_user_data`.`phoneNumber` AS `phoneNumber`, `pulsate_user_data`.`avatar` AS `avatar`, `pulsate_user_data`.`gender` AS `gender`, `pulsate_user_data`.`age` AS `age`, `pulsate_user_data`.`privacy` AS `privacy`, `pulsate_user_data`.`isAuthorized` AS `isAuthorized`, `pulsate_user_data`.`isLocationEnabled` AS `isLocationEnabled`, `pulsate_user_data`.`isGeofenceEnabled` AS `isGeofenceEnabled`, `pulsate_user_data`.`isBeaconEnabled` AS `isBeaconEnabled`, `pulsate_user_data`.`sendLocationWithBeacons` AS `sendLocationWithBeacons`, `pulsate_user_data`.`isInAppEnabled` AS `isInAppEnabled`, `pulsate_user_data`.`isPushEnabled` AS `isPushEnabled` FROM pulsate_user_data WHERE alias=?";
    // One bind slot for alias; binding it now means every subscription reuses the same argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return RxRoom.<PulsateUserDataDBO>createSingle(new Callable<PulsateUserDataDBO>() {
      @Override
      public PulsateUserDataDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy");
          final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
          final int _cursorIndexOfIsLocationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationEnabled");
          final int _cursorIndexOfIsGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isGeofenceEnabled");
          final int _cursorIndexOfIsBeaconEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBeaconEnabled");
          final int _cursorIndexOfSendLocationWithBeacons = CursorUtil.getColumnIndexOrThrow(_cursor, "sendLocationWithBeacons");
          final int _cursorIndexOfIsInAppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInAppEnabled");
          final int _cursorIndexOfIsPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushEnabled");
          final PulsateUserDataDBO _result;
          // Only the first row is read; if several rows match the alias, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            // alias is passed through the constructor, and every other field is assigned
            // afterwards.
            _result = new PulsateUserDataDBO(_tmpAlias);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.lastName = _cursor.getString(_cursorIndexOfLastName);
            _result.email = _cursor.getString(_cursorIndexOfEmail);
            _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.gender = _cursor.getString(_cursorIndexOfGender);
            _result.age = _cursor.getString(_cursorIndexOfAge);
            final int _tmp;
            // Flags are read as integers and any nonzero value means true, e.g. a stored 1 gives
            // true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfPrivacy);
            _result.privacy = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAuthorized);
            _result.isAuthorized = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocationEnabled);
            _result.isLocationEnabled = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGeofenceEnabled);
            _result.isGeofenceEnabled = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBeaconEnabled);
            _result.isBeaconEnabled = _tmp_4 != 0;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSendLocationWithBeacons);
            _result.sendLocationWithBeacons = _tmp_5 != 0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsInAppEnabled);
            _result.isInAppEnabled = _tmp_6 != 0;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPushEnabled);
            _result.isPushEnabled = _tmp_7 != 0;
          } else {
            _result = null;
          }
          // An unknown alias, or a null alias since alias=NULL never matches, ends in
          // EmptyResultSetException.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  @Override
  public Single<List<PulsateUserActionDBO>> getUserAction(String pulsateGuid,
      String actionName) {
    // A row must match both guid and action; action is backquoted so it is read as a column name.
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action WHERE guid=? AND `action`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pulsateGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pulsateGuid);
    }
    // Placeholders are numbered from 1 in the order they appear in the SQL: guid first, then
    // action.
    _argIndex = 2;
    if (actionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionName);
    }
    return RxRoom.<List<PulsateUserActionDBO>>createSingle(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAtList");
          // Presized from the row count; no match yields an empty list rather than an error,
          // unlike the single-row reads.
          final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserActionDBO _item;
            _item = new PulsateUserActionDBO();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.guid = _cursor.getString(_cursorIndexOfGuid);
            _item.action = _cursor.getString(_cursorIndexOfAction);
            final String _tmp;
            // The stored string is turned back into a list by the converter, mirroring the
            // fromArrayList call used on insert.
            _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
            _item.occurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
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

  @Override
  public Single<List<PulsateUserActionDBO>> getUserActions() {
    // Same row mapping as getUserAction but with no WHERE clause, so every stored action is
    // returned.
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.<List<PulsateUserActionDBO>>createSingle(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAtList");
          final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserActionDBO _item;
            _item = new PulsateUserActionDBO();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.guid = _cursor.getString(_cursorIndexOfGuid);
            _item.action = _cursor.getString(_cursorIndexOfAction);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
            _item.occurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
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

  @Override
  public Single<List<PulsateUserUpdateDBO>> getUserUpdates() {
    // Reads the whole update table; without ORDER BY, list order is whatever SQLite returns.
    final String _sql = "SELECT `pulsate_user_update`.`key` AS `key`, `pulsate_user_update`.`type` AS `type`, `pulsate_user_update`.`value` AS `value`, `pulsate_user_update`.`valueType` AS `valueType`, `pulsate_user_update`.`occuredAt` AS `occuredAt` FROM pulsate_user_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.<List<PulsateUserUpdateDBO>>createSingle(new Callable<List<PulsateUserUpdateDBO>>() {
      @Override
      public List<PulsateUserUpdateDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "valueType");
          final int _cursorIndexOfOccuredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "occuredAt");
          final List<PulsateUserUpdateDBO> _result = new ArrayList<PulsateUserUpdateDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserUpdateDBO _item;
            final String _tmpKey;
            // All five values are read first because PulsateUserUpdateDBO is built through its
            // constructor, not by assigning fields.
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpValueType;
            _tmpValueType = _cursor.getString(_cursorIndexOfValueType);
            final Long _tmpOccuredAt;
            // A NULL occuredAt stays null instead of becoming a number.
            if (_cursor.isNull(_cursorIndexOfOccuredAt)) {
              _tmpOccuredAt = null;
            } else {
              _tmpOccuredAt = _cursor.getLong(_cursorIndexOfOccuredAt);
            }
            _item = new PulsateUserUpdateDBO(_tmpKey,_tmpType,_tmpValue,_tmpValueType,_tmpOccuredAt);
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

  @Override
  public int updateUserData(SupportSQLiteQuery query) {
    // Runs on the calling thread and opens no transaction, unlike the inserts and deletes in this
    // class.
    __db.assertNotSuspendingTransaction();
    // The caller's query is executed through a cursor; whatever it selects, only column 0 of the
    // first row is used.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // For example, a query whose first row holds 3 in its first column makes this method
        // return 3.
        _result = _cursor.getInt(0);
      } else {
        // A query that returns no rows gives 0.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed in finally even if getInt throws.
      _cursor.close();
    }
  }
}
