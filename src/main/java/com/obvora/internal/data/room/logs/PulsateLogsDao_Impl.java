/*
 * Persists and reads three kinds of log records in SQLite through Room: tagged text messages,
 * geofence events and beacon events, each kept in its own table. Every write goes through an
 * insertion adapter or a shared delete statement and runs in its own transaction on the calling
 * thread, so each write blocks until SQLite finishes. Every read binds its arguments up front into
 * a pooled query and returns an RxJava Single whose callable runs the query, maps each cursor row
 * onto a model object and closes the cursor. A Single reruns its query on each subscription with
 * the same bound arguments, and the pooled query goes back to the pool only when the callable is
 * finalized.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set once in the constructor, and no method keeps anything between calls
 * beyond the cached statements inside the adapters and shared statements.
 */
public final class PulsateLogsDao_Impl implements PulsateLogsDao {
  /**
   * Database that every statement and query here runs against; it also supplies the begin, success
   * and end transaction calls each write method wraps its work in.
   */
  private final RoomDatabase __db;

  /**
   * Writes one tagged message row per insert call; its bind indices must stay in step with the
   * column list in its INSERT text.
   */
  private final EntityInsertionAdapter<PulsateLogDBO> __insertionAdapterOfPulsateLogDBO;

  /**
   * Writes one geofence event row per insert call, binding ten columns in the order its INSERT
   * lists them.
   */
  private final EntityInsertionAdapter<PulsateGeofenceLogDBO> __insertionAdapterOfPulsateGeofenceLogDBO;

  /**
   * Writes one beacon event row per insert call, binding nine columns in the order its INSERT
   * lists them.
   */
  private final EntityInsertionAdapter<PulsateBeaconLogDBO> __insertionAdapterOfPulsateBeaconLogDBO;

  /**
   * Reusable statement that empties the tagged message table; acquire hands out the cached
   * compiled statement when no other caller holds it, and each acquire must be paired with a
   * release so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogs;

  /**
   * Reusable statement that deletes tagged messages with one exact tag; its single placeholder is
   * rebound on every call before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogsForTag;

  /**
   * Reusable statement that empties the geofence event table, acquired and released the same way
   * as the other delete statements.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateGeofenceLogs;

  /**
   * Reusable statement that empties the beacon event table, acquired and released the same way as
   * the other delete statements.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateBeaconLogs;

  /**
   * Builds every adapter and shared statement once per instance; none of them compiles SQL here,
   * since each one compiles its query only when first used.
   */
  public PulsateLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The four column names in the INSERT map to bind indices 1 to 4 in order, so adding or
    // reordering a column means changing both the query text and the bind method.
    this.__insertionAdapterOfPulsateLogDBO = new EntityInsertionAdapter<PulsateLogDBO>(__db) {
      // With OR REPLACE, a new row that collides with an existing one on the table's primary key
      // or a unique constraint makes SQLite delete the old row and insert the new one, instead of
      // failing the insert.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_logs` (`uid`,`tag`,`message`,`time`) VALUES (?,?,?,?)";
      }

      // Each boxed field is tested for null first because passing a null Long to bindLong would
      // unbox it and throw NullPointerException; null fields become SQL NULL instead. Indices: uid
      // 1, tag 2, message 3, time 4.
      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateLogDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.time);
        }
      }
    };
    // The ten columns in this INSERT map to bind indices 1 to 10 in the order listed; both sides
    // must change together.
    this.__insertionAdapterOfPulsateGeofenceLogDBO = new EntityInsertionAdapter<PulsateGeofenceLogDBO>(__db) {
      // OR REPLACE lets a geofence row that collides on the table's key or a unique constraint
      // overwrite the stored one instead of raising a constraint error.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_geofence_logs` (`logUuid`,`geofenceGuid`,`geofenceName`,`geofenceEvent`,`geofenceEventTime`,`geofenceTriggeringLat`,`geofenceTriggeringLng`,`geofenceEventStatus`,`geofenceEventStatusMessage`,`geofenceEventDetails`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Every field is bound as SQL NULL when null, which also avoids unboxing a null number. The
      // event goes through bindLong but is read back with getInt, time is bound as a long, and the
      // two coordinates are bound as doubles.
      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateGeofenceLogDBO value) {
        if (value.logUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.logUuid);
        }
        if (value.geofenceGuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.geofenceGuid);
        }
        if (value.geofenceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.geofenceName);
        }
        if (value.geofenceEvent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.geofenceEvent);
        }
        if (value.geofenceEventTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.geofenceEventTime);
        }
        if (value.geofenceTriggeringLat == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.geofenceTriggeringLat);
        }
        if (value.geofenceTriggeringLng == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.geofenceTriggeringLng);
        }
        if (value.geofenceEventStatus == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.geofenceEventStatus);
        }
        if (value.geofenceEventStatusMessage == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.geofenceEventStatusMessage);
        }
        if (value.geofenceEventDetails == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.geofenceEventDetails);
        }
      }
    };
    // The nine columns in this INSERT map to bind indices 1 to 9 in the order listed; both sides
    // must change together.
    this.__insertionAdapterOfPulsateBeaconLogDBO = new EntityInsertionAdapter<PulsateBeaconLogDBO>(__db) {
      // OR REPLACE lets a beacon row that collides on the table's key or a unique constraint
      // overwrite the stored one instead of failing.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_beacon_logs` (`logUuid`,`beaconUuid`,`beaconMajor`,`beaconMinor`,`beaconEvent`,`beaconEventTime`,`beaconEventStatus`,`beaconEventStatusMessage`,`beaconEventDetails`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Major and minor are bound with bindString, so they are stored as text and come back as
      // strings; only the event time is bound as a number. Any null field becomes SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBeaconLogDBO value) {
        if (value.logUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.logUuid);
        }
        if (value.beaconUuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.beaconUuid);
        }
        if (value.beaconMajor == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.beaconMajor);
        }
        if (value.beaconMinor == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.beaconMinor);
        }
        if (value.beaconEvent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.beaconEvent);
        }
        if (value.beaconEventTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.beaconEventTime);
        }
        if (value.beaconEventStatus == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.beaconEventStatus);
        }
        if (value.beaconEventStatusMessage == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.beaconEventStatusMessage);
        }
        if (value.beaconEventDetails == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.beaconEventDetails);
        }
      }
    };
    // No placeholders, so the compiled statement can be reused as is; every row in the tagged
    // message table is removed when it runs.
    this.__preparedStmtOfDeletePulsateLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs";
        return _query;
      }
    };
    // Compares with =, so a NULL tag bound here matches no row, since NULL = NULL is not true in
    // SQL; a null tag therefore deletes nothing.
    this.__preparedStmtOfDeletePulsateLogsForTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs WHERE tag=?";
        return _query;
      }
    };
    // No placeholders; every row in the geofence event table is removed when it runs.
    this.__preparedStmtOfDeletePulsateGeofenceLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_geofence_logs";
        return _query;
      }
    };
    // No placeholders; every row in the beacon event table is removed when it runs.
    this.__preparedStmtOfDeletePulsateBeaconLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_beacon_logs";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one tagged message. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the transaction back, so the table is left as it was and the
   * exception reaches the caller.
   */
  @Override
  public void insertPulsateLog(final PulsateLogDBO pulsateLog) {
    // Fails fast when Room reports a suspending transaction in progress, since this blocking call
    // must not join one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its own statement, binds the fields, executes the insert and releases
      // the statement, all inside the open transaction.
      __insertionAdapterOfPulsateLogDBO.insert(pulsateLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one geofence event row in its own transaction; a thrown insert rolls back
   * and propagates to the caller.
   */
  @Override
  public void insertPulsateGeofenceLog(final PulsateGeofenceLogDBO pulsateGeofenceLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateGeofenceLogDBO.insert(pulsateGeofenceLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one beacon event row in its own transaction; a thrown insert rolls back
   * and propagates to the caller.
   */
  @Override
  public void insertPulsateBeaconLog(final PulsateBeaconLogDBO pulsateBeaconLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateBeaconLogDBO.insert(pulsateBeaconLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every tagged message. The statement is acquired before the transaction starts and
   * released in finally after endTransaction, so it returns to the cache even when the delete
   * throws.
   */
  @Override
  public void deletePulsateLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogs.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards; an
      // empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateLogs.release(_stmt);
    }
  }

  /**
   * Removes tagged messages whose tag equals the argument exactly. Example: with rows tagged
   * "net", "net" and "ui", passing "net" removes two rows and leaves "ui"; passing null removes
   * none.
   */
  @Override
  public void deletePulsateLogsForTag(final String tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogsForTag.acquire();
    // The argument is bound before the transaction opens; the statement is already held, so no
    // other caller can rebind it in between.
    int _argIndex = 1;
    if (tag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tag);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction hands the statement back even if the delete or the commit
      // throws.
      __preparedStmtOfDeletePulsateLogsForTag.release(_stmt);
    }
  }

  /**
   * Removes every geofence event row in one transaction and releases the shared statement in
   * finally.
   */
  @Override
  public void deletePulsateGeofenceLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateGeofenceLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateGeofenceLogs.release(_stmt);
    }
  }

  /**
   * Removes every beacon event row in one transaction and releases the shared statement in
   * finally.
   */
  @Override
  public void deletePulsateBeaconLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateBeaconLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateBeaconLogs.release(_stmt);
    }
  }

  /**
   * Returns every tagged message sorted by time ascending. SQLite sorts NULL before any number, so
   * times 30, null and 10 come back in the order null, 10, 30; rows with equal times have no set
   * order. An empty table gives an empty list, not an error.
   */
  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
    final String _sql = "SELECT `pulsate_logs`.`uid` AS `uid`, `pulsate_logs`.`tag` AS `tag`, `pulsate_logs`.`message` AS `message`, `pulsate_logs`.`time` AS `time` FROM pulsate_logs ORDER BY time ASC";
    // Takes a query object from Room's pool with zero arguments; it stays out of the pool until
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs once per subscription on the subscribing thread unless the caller adds a
    // scheduler, so subscribing twice queries twice and may see different rows.
    return RxRoom.createSingle(new Callable<List<PulsateLogDBO>>() {
      @Override
      public List<PulsateLogDBO> call() throws Exception {
        // The false and null arguments ask for the cursor without copying it and without a
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by alias before the loop; a missing alias throws
          // here, so renaming a column in the SELECT without changing these names fails at
          // runtime.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // getCount sizes the list up front to the number of matching rows.
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            // The constructor takes only tag and message; uid and time are filled in afterwards.
            final PulsateLogDBO _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            // isNull is checked first because getLong on a NULL column does not give null; without
            // the check a missing uid or time would come back as a number such as 0.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _item.time = null;
            } else {
              _item.time = _cursor.getLong(_cursorIndexOfTime);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when mapping a row throws.
          _cursor.close();
        }
      }

      // Returns the pooled query only when the callable is garbage collected, which keeps its
      // bound arguments intact for as long as the Single can be subscribed again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Matches tags with LIKE, so % and _ act as wildcards and ASCII case is ignored: "net%" matches
   * "network" and "NET", and "a_b" matches "axb". Results are ordered by time ascending with NULL
   * times first. A null tag makes every comparison NULL, giving an empty list.
   */
  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(final String tag) {
    final String _sql = "SELECT `pulsate_logs`.`uid` AS `uid`, `pulsate_logs`.`tag` AS `tag`, `pulsate_logs`.`message` AS `message`, `pulsate_logs`.`time` AS `time` FROM pulsate_logs WHERE tag LIKE ? ORDER BY time ASC";
    // One argument slot is requested because the SQL has exactly one placeholder; the count must
    // change if placeholders are added.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    return RxRoom.createSingle(new Callable<List<PulsateLogDBO>>() {
      @Override
      public List<PulsateLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            // Built through the two-argument constructor, then uid and time are set, the same way
            // as in the unfiltered query.
            final PulsateLogDBO _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _item.time = null;
            } else {
              _item.time = _cursor.getLong(_cursorIndexOfTime);
            }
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
   * Returns geofence rows whose log id and status both match their patterns; UPPER on both sides
   * makes the LIKE ignore ASCII case. Example: uuid "%ab%" with status "done" returns rows whose
   * log id contains "ab" in any case and whose status is "DONE", "Done" or "done". A null for
   * either argument gives an empty list.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(final String uuid,
      final String status) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE UPPER(logUuid) LIKE UPPER(?) AND UPPER(geofenceEventStatus) LIKE UPPER(?)";
    // Two argument slots, matching the two placeholders in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // The second placeholder belongs to the status condition, so uuid must go to index 1 and
    // status to index 2.
    _argIndex = 2;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            // The no-argument constructor is used and every column is assigned directly; getString
            // returns null for a NULL text column, so no isNull check is needed for strings.
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            // Numeric columns keep the isNull check so a missing value stays null instead of
            // turning into 0 or 0.0.
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              // The event is read with getInt, so the model field holds an int-sized value even
              // though it was bound with bindLong.
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              // Latitude and longitude are read as doubles, matching how the adapter binds them.
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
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
   * Returns every geofence row; the SQL has no ORDER BY, so the order is whatever SQLite produces
   * and callers needing an order must sort. An empty table gives an empty list.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs";
    // No placeholders, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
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
   * Looks up one geofence row by exact log id. The Single succeeds with the row or fails with
   * EmptyResultSetException when nothing matches; a null id never matches under =, so it always
   * fails.
   */
  @Override
  public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(final String logUuid) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE logUuid = ?";
    // One argument slot for the single log id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (logUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, logUuid);
    }
    return RxRoom.createSingle(new Callable<PulsateGeofenceLogDBO>() {
      @Override
      public PulsateGeofenceLogDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final PulsateGeofenceLogDBO _result;
          // Only the first row is mapped; if several rows share the id, the rest are ignored.
          if(_cursor.moveToFirst()) {
            _result = new PulsateGeofenceLogDBO();
            _result.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _result.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _result.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _result.geofenceEvent = null;
            } else {
              _result.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _result.geofenceEventTime = null;
            } else {
              _result.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _result.geofenceTriggeringLat = null;
            } else {
              _result.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _result.geofenceTriggeringLng = null;
            } else {
              _result.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _result.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _result.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _result.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
          } else {
            // An empty result leaves the row null, which the following check turns into an error
            // rather than handing null to the Single.
            _result = null;
          }
          if (_result == null) {
            // The message ends with the query's SQL text from getSql; the bound id is not part of
            // that text.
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

  /**
   * Returns geofence rows whose status equals the argument. Unlike the LIKE searches, = gives no
   * wildcard meaning to % or _. A null argument matches nothing and yields an empty list.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(
      final String geofenceEventStatus) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE geofenceEventStatus = ?";
    // One argument slot for the status placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (geofenceEventStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, geofenceEventStatus);
    }
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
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
   * Searches six geofence columns with one pattern, returning a row when any of them matches; the
   * log id, guid and coordinates are not searched. UPPER turns the numeric event and time into
   * text, so "%123%" matches a time of 12345. Without wildcards, "enter" matches only a field
   * equal to it ignoring case. A null search gives an empty list.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(final String search) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE UPPER(geofenceEventStatus) LIKE UPPER(?) OR UPPER(geofenceName) LIKE UPPER(?) OR UPPER(geofenceEventDetails) LIKE UPPER(?) OR UPPER(geofenceEvent) LIKE UPPER(?) OR UPPER(geofenceEventTime) LIKE UPPER(?) OR UPPER(geofenceEventStatusMessage) LIKE UPPER(?)";
    // Six argument slots because the same pattern fills six placeholders; this count must equal
    // the number of ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Each placeholder must be bound separately, since SQLite does not reuse one binding for
    // several ? marks; dropping any of these six leaves that slot NULL and its condition never
    // true.
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 4;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 5;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 6;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            // Rows are mapped the same way as in the other geofence queries, with null checks only
            // on the numeric columns.
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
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
   * Returns every beacon row; the SQL has no ORDER BY, so the order is whatever SQLite produces.
   * An empty table gives an empty list.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs";
    // No placeholders, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            // Beacon rows use the no-argument constructor; only the event time is numeric, so it
            // is the one column that needs an isNull check.
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            // Unlike the geofence event, the beacon event is read as a string.
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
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
   * Looks up one beacon row by exact log id. The Single succeeds with the row or fails with
   * EmptyResultSetException when nothing matches; a null id always fails because = never matches
   * NULL.
   */
  @Override
  public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(final String logUuid) {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE logUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (logUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, logUuid);
    }
    return RxRoom.createSingle(new Callable<PulsateBeaconLogDBO>() {
      @Override
      public PulsateBeaconLogDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final PulsateBeaconLogDBO _result;
          // Only the first row is mapped; further rows with the same id are ignored.
          if(_cursor.moveToFirst()) {
            _result = new PulsateBeaconLogDBO();
            _result.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _result.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _result.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _result.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _result.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _result.beaconEventTime = null;
            } else {
              _result.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _result.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _result.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _result.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
          } else {
            _result = null;
          }
          // A null result means no row matched, and throwing here makes the Single fail instead of
          // emitting null.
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

  /**
   * Searches eight beacon columns with one pattern and returns a row when any of them matches;
   * only the log id is left out. UPPER makes the match ignore ASCII case and turns the numeric
   * event time into text, so "%45%" matches a time of 12345. A null search gives an empty list.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(final String search) {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE UPPER(beaconUuid) LIKE UPPER(?) OR UPPER(beaconMajor) LIKE UPPER(?) OR UPPER(beaconMinor) LIKE UPPER(?) OR UPPER(beaconEvent) LIKE UPPER(?) OR UPPER(beaconEventTime) LIKE UPPER(?) OR UPPER(beaconEventStatus) LIKE UPPER(?) OR UPPER(beaconEventStatusMessage) LIKE UPPER(?) OR UPPER(beaconEventDetails) LIKE UPPER(?)";
    // Eight argument slots because the same pattern fills eight placeholders; the count must track
    // the ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    // Each of the eight placeholders is bound in turn with the same value; removing one leaves its
    // slot NULL so that column can never match.
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 4;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 5;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 6;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 7;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 8;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            // Mapping matches the other beacon reads: strings copied directly, the event time
            // null-checked.
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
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
   * Returns beacon rows whose status equals the argument; = gives % and _ no wildcard meaning, and
   * a null argument matches nothing, yielding an empty list.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(
      final String beaconEventStatus) {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE beaconEventStatus = ?";
    // One argument slot for the status placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (beaconEventStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beaconEventStatus);
    }
    return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            // Each matching row becomes a new beacon model; strings are copied as stored,
            // including null for NULL columns.
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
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
}
