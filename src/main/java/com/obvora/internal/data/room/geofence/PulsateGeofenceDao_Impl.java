/*
 * Implements the geofence DAO against Room's runtime classes. The constructor builds one insertion
 * adapter per table, a deletion adapter for sent transitions and two shared DELETE statements, all
 * tied to the one RoomDatabase. Each write runs in its own transaction. Each read acquires a
 * RoomSQLiteQuery, binds its parameters and hands it to RxRoom, so the SQL runs only on subscribe.
 * A RowReader or readGeofence turns each row into an entity, and the query goes back to Room's
 * pool from the callable's finalize.
 */
package com.obvora.internal.data.room.geofence;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the geofence and location tables, written in the form Room's compiler generates (no
 * annotation processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateGeofenceDao_Impl implements PulsateGeofenceDao {
  // Shared by both geofence SELECTs. readGeofence looks columns up by these aliases, so a renamed
  // alias must also be renamed there.
  private static final String GEOFENCE_COLUMNS = "`pulsate_geofence`.`guid` AS `guid`, `pulsate_geofence`.`lat` AS `lat`, `pulsate_geofence`.`lng` AS `lng`, `pulsate_geofence`.`name` AS `name`, `pulsate_geofence`.`radius` AS `radius`, `pulsate_geofence`.`type` AS `type`";

  // Every adapter and statement is created against this database, and it also opens and closes
  // every write transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateGeofenceDBO> __insertionAdapterOfPulsateGeofenceDBO;

  private final EntityInsertionAdapter<PulsateActiveGeofenceDBO> __insertionAdapterOfPulsateActiveGeofenceDBO;

  private final EntityInsertionAdapter<PulsateLastLocationDBO> __insertionAdapterOfPulsateLastLocationDBO;

  private final EntityInsertionAdapter<PulsatePolygonGeofenceDBO> __insertionAdapterOfPulsatePolygonGeofenceDBO;

  private final EntityDeletionOrUpdateAdapter<PulsateActiveGeofenceDBO> __deletionAdapterOfPulsateActiveGeofenceDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeofences;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPolygonGeofences;

  // Nothing runs against the database here. The adapters only hold SQL text until a DAO method
  // first uses them.
  public PulsateGeofenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six geofence columns in the order the INSERT names them. Statement indexes start
    // at 1.
    this.__insertionAdapterOfPulsateGeofenceDBO = new EntityInsertionAdapter<PulsateGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_geofence` (`guid`,`lat`,`lng`,`name`,`radius`,`type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateGeofenceDBO value) {
        bindString(stmt, 1, value.guid);
        bindString(stmt, 2, value.lat);
        bindString(stmt, 3, value.lng);
        bindString(stmt, 4, value.name);
        // radius is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.radius);
        bindString(stmt, 6, value.type);
      }
    };
    // uid holds guid + "_" + transition as the entity builds it, so a second record of the same
    // transition replaces the first and gets the newer time_millis.
    this.__insertionAdapterOfPulsateActiveGeofenceDBO = new EntityInsertionAdapter<PulsateActiveGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_active_geofence` (`uid`,`guid`,`transition`,`time_millis`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveGeofenceDBO value) {
        bindString(stmt, 1, value.uid);
        bindString(stmt, 2, value.guid);
        stmt.bindLong(3, value.transition);
        stmt.bindLong(4, value.time_millis);
      }
    };
    // Every location entity carries uid "1", so REPLACE keeps the table at one row.
    this.__insertionAdapterOfPulsateLastLocationDBO = new EntityInsertionAdapter<PulsateLastLocationDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_last_location` (`uid`,`latitude`,`longitude`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateLastLocationDBO value) {
        bindString(stmt, 1, value.uid);
        stmt.bindDouble(2, value.latitude);
        stmt.bindDouble(3, value.longitude);
      }
    };
    this.__insertionAdapterOfPulsatePolygonGeofenceDBO = new EntityInsertionAdapter<PulsatePolygonGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_polygon_geofence` (`uid`,`polygonJSON`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsatePolygonGeofenceDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        bindString(stmt, 2, value.polygonJSON);
      }
    };
    // Matches on the primary key only; the other fields of the passed entity are ignored.
    this.__deletionAdapterOfPulsateActiveGeofenceDBO = new EntityDeletionOrUpdateAdapter<PulsateActiveGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pulsate_active_geofence` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveGeofenceDBO value) {
        bindString(stmt, 1, value.uid);
      }
    };
    // SharedSQLiteStatement compiles the DELETE once and hands the same statement out through
    // acquire and release.
    this.__preparedStmtOfDeleteAllGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM pulsate_geofence";
      }
    };
    this.__preparedStmtOfDeleteAllPolygonGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM pulsate_polygon_geofence";
      }
    };
  }

  // Null-aware binding. SupportSQLiteStatement.bindString does not take null, so a null value goes
  // in as SQL NULL.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Reaching setTransactionSuccessful before endTransaction commits the insert. If the insert
  // throws, that call is skipped and endTransaction rolls back.
  private <T> void insert(EntityInsertionAdapter<T> adapter, T entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is released in finally after the transaction ends, so it returns to its shared
  // slot even when the delete throws.
  private void execute(SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public void insertGeofences(final List<PulsateGeofenceDBO> geofences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure partway through rolls back
      // every row of this call. An empty list commits nothing.
      __insertionAdapterOfPulsateGeofenceDBO.insert(geofences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertActiveGeofence(final PulsateActiveGeofenceDBO activeGeofenceDBO) {
    insert(__insertionAdapterOfPulsateActiveGeofenceDBO, activeGeofenceDBO);
  }

  @Override
  public void insertLastLocation(final PulsateLastLocationDBO lastLocationDBO) {
    insert(__insertionAdapterOfPulsateLastLocationDBO, lastLocationDBO);
  }

  @Override
  public void insertPolygonGeofences(final PulsatePolygonGeofenceDBO polygonGeofenceDBO) {
    insert(__insertionAdapterOfPulsatePolygonGeofenceDBO, polygonGeofenceDBO);
  }

  @Override
  public void deleteActiveGeofence(final PulsateActiveGeofenceDBO activeGeofenceDBO) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A uid with no stored row deletes nothing and raises no error.
      __deletionAdapterOfPulsateActiveGeofenceDBO.handle(activeGeofenceDBO);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllGeofences() {
    execute(__preparedStmtOfDeleteAllGeofences);
  }

  @Override
  public void deleteAllPolygonGeofences() {
    execute(__preparedStmtOfDeleteAllPolygonGeofences);
  }

  @Override
  public Single<PulsateGeofenceDBO> getGeofenceWithGuid(final String guid) {
    // The query is acquired and bound on the caller's thread, but it executes only when the
    // returned Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + GEOFENCE_COLUMNS + " FROM pulsate_geofence WHERE guid = ?", 1);
    if (guid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, guid);
    }
    return createSingle(_statement, PulsateGeofenceDao_Impl::readGeofence);
  }

  @Override
  public Observable<List<PulsateGeofenceDBO>> getAllGeofences() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT " + GEOFENCE_COLUMNS + " FROM pulsate_geofence", 0);
    // false means the query runs outside a transaction. The table name makes Room run call() again
    // and emit a new list whenever pulsate_geofence is modified.
    return RxRoom.createObservable(__db, false, new String[]{"pulsate_geofence"}, new Callable<List<PulsateGeofenceDBO>>() {
      @Override
      public List<PulsateGeofenceDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor count sizes the list. An empty table yields an empty list, not an error.
          final List<PulsateGeofenceDBO> _result = new ArrayList<PulsateGeofenceDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readGeofence(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The Observable may run the same statement many times, so it goes back to the pool only
      // once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateActiveGeofenceDBO> getActiveGeofence(final String uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `pulsate_active_geofence`.`uid` AS `uid`, `pulsate_active_geofence`.`guid` AS `guid`, `pulsate_active_geofence`.`transition` AS `transition`, `pulsate_active_geofence`.`time_millis` AS `time_millis` FROM pulsate_active_geofence WHERE uid = ?", 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    return createSingle(_statement, _cursor -> {
      // The constructor rebuilds uid from guid and transition. The stored uid is then written over
      // it, so the object holds the row's own key.
      final PulsateActiveGeofenceDBO _item = new PulsateActiveGeofenceDBO(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "guid")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "transition")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis")));
      _item.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
      return _item;
    });
  }

  @Override
  public Single<PulsateLastLocationDBO> getLastLocation(final String uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `pulsate_last_location`.`uid` AS `uid`, `pulsate_last_location`.`latitude` AS `latitude`, `pulsate_last_location`.`longitude` AS `longitude` FROM pulsate_last_location WHERE uid = ?", 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    return createSingle(_statement, _cursor -> {
      // The constructor presets uid to "1"; the row's value then replaces it.
      final PulsateLastLocationDBO _item = new PulsateLastLocationDBO(
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "latitude")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "longitude")));
      _item.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
      return _item;
    });
  }

  @Override
  public Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `pulsate_polygon_geofence`.`uid` AS `uid`, `pulsate_polygon_geofence`.`polygonJSON` AS `polygonJSON` FROM pulsate_polygon_geofence", 0);
    return createSingle(_statement, _cursor -> {
      final PulsatePolygonGeofenceDBO _item = new PulsatePolygonGeofenceDBO(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "polygonJSON")));
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // The isNull check keeps a NULL key as null, where getLong alone would give 0.
      _item.uid = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getLong(_cursorIndexOfUid);
      return _item;
    });
  }

  // Maps the row the cursor is currently on to one entity.
  private interface RowReader<T> {
    T read(Cursor cursor);
  }

  /** A Single of the first row, failing with EmptyResultSetException when there is none. */
  private <T> Single<T> createSingle(final RoomSQLiteQuery _statement, final RowReader<T> reader) {
    // Only the first row is read and any further rows are ignored.
    return RxRoom.createSingle(new Callable<T>() {
      @Override
      public T call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A reader that returns null is treated like an empty result. Both fail the Single with
          // EmptyResultSetException, because a Single cannot emit null.
          final T _result = _cursor.moveToFirst() ? reader.read(_cursor) : null;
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

  // Each column is found by its alias, and a missing alias throws IllegalArgumentException. radius
  // is read with getInt to match how it is bound.
  private static PulsateGeofenceDBO readGeofence(Cursor _cursor) {
    return new PulsateGeofenceDBO(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "guid")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lat")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lng")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "radius")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
  }
}
