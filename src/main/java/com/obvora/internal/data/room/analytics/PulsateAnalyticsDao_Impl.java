/*
 * Stores and reads screen records in the SQLite table pulsate_screen_record through Room. Writes
 * use an INSERT OR REPLACE adapter that binds five columns, and deletes reuse a pooled shared
 * statement; both run inside a database transaction on the calling thread. Reads return an RxJava
 * Single whose callable runs the SELECT when subscribed and maps each row back to a
 * PulsateScreenRecordDBO. All three methods share the one RoomDatabase passed to the constructor.
 */
package com.obvora.internal.data.room.analytics;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PulsateAnalyticsDao_Impl implements PulsateAnalyticsDao {
  private final RoomDatabase __db;

  /**
   * Binds a record's fields to the five placeholders in column order: uid, name, startAt, endAt,
   * timeSpent.
   */
  private final EntityInsertionAdapter<PulsateScreenRecordDBO> __insertionAdapterOfPulsateScreenRecordDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScreenRecords;

  public PulsateAnalyticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateScreenRecordDBO = new EntityInsertionAdapter<PulsateScreenRecordDBO>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key or unique constraint replaces
        // the old row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `pulsate_screen_record` (`uid`,`name`,`startAt`,`endAt`,`timeSpent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateScreenRecordDBO value) {
        // Each nullable field binds SQL NULL when it is null and its typed value otherwise. For
        // example, uid null, name "Home", startAt 1000, endAt 4000 and timeSpent 3.0 bind NULL,
        // 'Home', 1000, 4000 and 3.0 to positions 1 to 5.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }

        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.startAt == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.startAt);
        }

        if (value.endAt == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.endAt);
        }

        if (value.timeSpent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.timeSpent);
        }
      }
    };
    // The delete statement is compiled once and reused across deleteAllScreenRecords calls through
    // acquire and release.
    this.__preparedStmtOfDeleteAllScreenRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM pulsate_screen_record";
      }
    };
  }

  @Override
  public void insertScreenRecord(PulsateScreenRecordDBO record) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert sits in a transaction, so it is committed only if setTransactionSuccessful
      // runs; if insert throws, endTransaction rolls it back.
      __insertionAdapterOfPulsateScreenRecordDBO.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllScreenRecords() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool before the transaction and handed back in the
    // finally block after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScreenRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScreenRecords.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
    final String _sql = "SELECT `pulsate_screen_record`.`uid` AS `uid`, `pulsate_screen_record`.`name` AS `name`, `pulsate_screen_record`.`startAt` AS `startAt`, `pulsate_screen_record`.`endAt` AS `endAt`, `pulsate_screen_record`.`timeSpent` AS `timeSpent` FROM pulsate_screen_record";
    // The query has no bind arguments, so it is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query does not run here; the callable runs it on each subscription, on whatever
    // scheduler the subscriber uses.
    return RxRoom.createSingle(new Callable<List<PulsateScreenRecordDBO>>() {
      @Override
      public List<PulsateScreenRecordDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once, before the loop; getColumnIndexOrThrow throws if a
          // column is missing from the result.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endAt");
          final int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
          // The list is presized to the row count, and an empty table yields an empty list rather
          // than an error.
          final List<PulsateScreenRecordDBO> _result = new ArrayList<PulsateScreenRecordDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Long _tmpStartAt;
            // Each numeric column is checked with isNull first, so a NULL stays a Java null
            // instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfStartAt)) {
              _tmpStartAt = null;
            } else {
              _tmpStartAt = _cursor.getLong(_cursorIndexOfStartAt);
            }
            final Long _tmpEndAt;
            if (_cursor.isNull(_cursorIndexOfEndAt)) {
              _tmpEndAt = null;
            } else {
              _tmpEndAt = _cursor.getLong(_cursorIndexOfEndAt);
            }
            final Double _tmpTimeSpent;
            if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
              _tmpTimeSpent = null;
            } else {
              _tmpTimeSpent = _cursor.getDouble(_cursorIndexOfTimeSpent);
            }
            // The constructor takes no uid, so the id is read separately and assigned to the field
            // afterwards.
            final PulsateScreenRecordDBO _item = new PulsateScreenRecordDBO(_tmpName,_tmpStartAt,_tmpEndAt,_tmpTimeSpent);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.uid = _tmp;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is finalized, so the same statement
        // serves every subscription until then.
        _statement.release();
      }
    });
  }
}
