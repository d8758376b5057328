/*
 * Implements the beacon DAO directly on Room's runtime classes. Writes use prepared insert
 * adapters or shared delete statements. Each write runs in its own transaction on the calling
 * thread. Reads build a RoomSQLiteQuery and wrap a cursor loop in an RxRoom Single or Observable,
 * so the query runs when a subscriber arrives. Rows become objects through readActiveBeacon and
 * readBeacon. Those helpers overwrite the uid and time that the entity constructors compute, so
 * stored values win.
 */
package com.obvora.internal.data.room.beacon;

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

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the beacon tables, written in the form Room's compiler generates (no annotation processor
 * runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateBeaconDao_Impl implements PulsateBeaconDao {
  // Every statement, transaction and query below runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateActiveBeaconDBO> __insertionAdapterOfPulsateActiveBeaconDBO;

  private final EntityInsertionAdapter<PulsateBeaconDBO> __insertionAdapterOfPulsateBeaconDBO;

  // A shared statement is compiled once and reused: acquire takes it and release hands it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteActiveBeacon;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeacons;

  public PulsateBeaconDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateActiveBeaconDBO = new EntityInsertionAdapter<PulsateActiveBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE gives the @Insert REPLACE strategy: a row with the same uid is deleted before
        // the new one is written.
        return "INSERT OR REPLACE INTO `pulsate_active_beacon` (`uid`,`id1`,`id2`,`id3`,`time_millis`,`event`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveBeaconDBO value) {
        // Placeholders are numbered from 1 in the column order of the INSERT above; changing one
        // without the other puts values in the wrong columns.
        bindString(stmt, 1, value.uid);
        bindString(stmt, 2, value.id1);
        bindString(stmt, 3, value.id2);
        bindString(stmt, 4, value.id3);
        // time_millis is a primitive long, so it can never be null and needs no null check.
        stmt.bindLong(5, value.time_millis);
        bindString(stmt, 6, value.event);
      }
    };
    this.__insertionAdapterOfPulsateBeaconDBO = new EntityInsertionAdapter<PulsateBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        // Only uid, uuid, major and minor are written; these four columns must match readBeacon.
        return "INSERT OR REPLACE INTO `pulsate_beacon` (`uid`,`uuid`,`major`,`minor`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBeaconDBO value) {
        bindString(stmt, 1, value.uid);
        bindString(stmt, 2, value.uuid);
        bindString(stmt, 3, value.major);
        bindString(stmt, 4, value.minor);
      }
    };
    this.__preparedStmtOfDeleteActiveBeacon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM pulsate_active_beacon WHERE uid = ?";
      }
    };
    this.__preparedStmtOfDeleteAllBeacons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM pulsate_beacon";
      }
    };
  }

  // Android's bindString does not accept null, so a null value is bound as SQL NULL instead.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertActiveBeacon(final PulsateActiveBeaconDBO activeBeaconDBO) {
    // Room's guard against a blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert all or nothing. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateActiveBeaconDBO.insert(activeBeaconDBO);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBeacons(final List<PulsateBeaconDBO> beacons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so an error partway leaves none of the batch
      // written.
      __insertionAdapterOfPulsateBeaconDBO.insert(beacons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActiveBeacon(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActiveBeacon.acquire();
    // The uid is bound before the transaction starts, so a null uid matches no row under SQL
    // comparison and deletes nothing.
    bindString(_stmt, 1, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even on failure, so the shared statement is free for the
      // next call.
      __preparedStmtOfDeleteActiveBeacon.release(_stmt);
    }
  }

  @Override
  public void deleteAllBeacons() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeacons.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole beacon table in one statement; the table's Observable is told of the
      // change once the transaction ends.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeacons.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons() {
    // Each column is aliased to its bare name so getColumnIndexOrThrow in readActiveBeacon finds
    // it.
    final String _sql = "SELECT `pulsate_active_beacon`.`uid` AS `uid`, `pulsate_active_beacon`.`id1` AS `id1`, `pulsate_active_beacon`.`id2` AS `id2`, `pulsate_active_beacon`.`id3` AS `id3`, `pulsate_active_beacon`.`time_millis` AS `time_millis`, `pulsate_active_beacon`.`event` AS `event` FROM pulsate_active_beacon";
    // The 0 is the number of bound arguments; getActiveBeacon passes 1 for its single uid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Single is subscribed, and on each subscription, not when this
    // method is called.
    return RxRoom.createSingle(new Callable<List<PulsateActiveBeaconDBO>>() {
      @Override
      public List<PulsateActiveBeaconDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count so the list does not grow while rows are added.
          final List<PulsateActiveBeaconDBO> _result = new ArrayList<PulsateActiveBeaconDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readActiveBeacon(_cursor));
          }
          return _result;
        } finally {
          // Closed in finally, so an exception from readActiveBeacon does not leave the cursor
          // open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the callable is garbage collected, since it can
        // run again on every subscription.
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateActiveBeaconDBO> getActiveBeacon(final String uid) {
    final String _sql = "SELECT `pulsate_active_beacon`.`uid` AS `uid`, `pulsate_active_beacon`.`id1` AS `id1`, `pulsate_active_beacon`.`id2` AS `id2`, `pulsate_active_beacon`.`id3` AS `id3`, `pulsate_active_beacon`.`time_millis` AS `time_millis`, `pulsate_active_beacon`.`event` AS `event` FROM pulsate_active_beacon WHERE uid = ?";
    // One argument slot for the uid placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    return RxRoom.createSingle(new Callable<PulsateActiveBeaconDBO>() {
      @Override
      public PulsateActiveBeaconDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is read; the uid key allows at most one.
          final PulsateActiveBeaconDBO _result = _cursor.moveToFirst() ? readActiveBeacon(_cursor) : null;
          if(_result == null) {
            // A missing row becomes an error on the Single rather than a null value, which RxJava
            // does not allow.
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
  public Observable<List<PulsateBeaconDBO>> getAllBeacons() {
    final String _sql = "SELECT `pulsate_beacon`.`uid` AS `uid`, `pulsate_beacon`.`uuid` AS `uuid`, `pulsate_beacon`.`major` AS `major`, `pulsate_beacon`.`minor` AS `minor` FROM pulsate_beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching pulsate_beacon makes Room run the query again and emit a new list after each
    // committed change to that table, such as insertBeacons or deleteAllBeacons.
    return RxRoom.createObservable(__db, false, new String[]{"pulsate_beacon"}, new Callable<List<PulsateBeaconDBO>>() {
      @Override
      public List<PulsateBeaconDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PulsateBeaconDBO> _result = new ArrayList<PulsateBeaconDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readBeacon(_cursor));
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
  public Single<PulsateBeaconDBO> getBeacon(final String uid) {
    final String _sql = "SELECT `pulsate_beacon`.`uid` AS `uid`, `pulsate_beacon`.`uuid` AS `uuid`, `pulsate_beacon`.`major` AS `major`, `pulsate_beacon`.`minor` AS `minor` FROM pulsate_beacon WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    return RxRoom.createSingle(new Callable<PulsateBeaconDBO>() {
      @Override
      public PulsateBeaconDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // As with getActiveBeacon, an unknown uid ends in EmptyResultSetException instead of a
          // value.
          final PulsateBeaconDBO _result = _cursor.moveToFirst() ? readBeacon(_cursor) : null;
          if(_result == null) {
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

  // Column indexes are looked up by name for each row. A missing column throws
  // IllegalArgumentException rather than reading the wrong column.
  private static PulsateActiveBeaconDBO readActiveBeacon(Cursor _cursor) {
    final PulsateActiveBeaconDBO _item = new PulsateActiveBeaconDBO(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id1")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id2")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id3")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "event")));
    // The constructor has already computed uid from the ids and event (ids "A", "B", "C" with
    // event "enter" give "a_b_c_enter") and set time_millis to now. Both are overwritten here so
    // the stored send time is kept and cool-down checks do not see every event as new.
    _item.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
    _item.time_millis = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis"));
    return _item;
  }

  private static PulsateBeaconDBO readBeacon(Cursor _cursor) {
    final PulsateBeaconDBO _item = new PulsateBeaconDBO(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uuid")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "major")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "minor")));
    // The stored key replaces whatever uid the constructor produced.
    _item.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
    return _item;
  }
}
