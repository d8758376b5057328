/*
 * Stores and reads two kinds of JSON text rows through Room: one row per alias in `pulsate_inbox`,
 * and message rows in `pulsate_messages` that are looked up by guid and alias together. The
 * constructor builds two insertion adapters whose INSERT OR REPLACE statements bind each field by
 * position. Each insert method runs its adapter inside its own transaction. Each read method binds
 * its arguments right away and returns a Single that runs the query on subscription, maps the
 * first row to a model, and fails with EmptyResultSetException when no row matches.
 */
package com.obvora.internal.data.room.inbox;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateInboxDao_Impl implements PulsateInboxDao {
  // Shared by all four methods and by both adapters, so every read and write goes through the same
  // database and its transactions.
  private final RoomDatabase db;

  // Built once in the constructor and reused by every insertInbox call instead of preparing a new
  // statement each time.
  private final EntityInsertionAdapter<PulsateInboxDBO> __insertionAdapterOfPulsateInboxDBO;

  private final EntityInsertionAdapter<PulsateMessagesDBO> __insertionAdapterOfPulsateMessagesDBO;

  public PulsateInboxDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPulsateInboxDBO = new EntityInsertionAdapter<PulsateInboxDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that hits a uniqueness conflict replace the stored row
        // instead of throwing, so insertInbox also serves as an update.
        return "INSERT OR REPLACE INTO `pulsate_inbox` (`alias`,`inboxJSON`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateInboxDBO value) {
        // Placeholder 1 is alias and 2 is inboxJSON, following the column list above. A null field
        // is bound as SQL NULL, and bindString is used only for non-null values.
        if (value.alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alias);
        }
        if (value.inboxJSON == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.inboxJSON);
        }
      }
    };
    this.__insertionAdapterOfPulsateMessagesDBO = new EntityInsertionAdapter<PulsateMessagesDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_messages` (`guid`,`alias`,`messagesJSON`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateMessagesDBO value) {
        // The bind order guid, alias, messagesJSON must match the column list in createQuery;
        // reordering one without the other writes values into the wrong columns.
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        if (value.alias == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alias);
        }
        if (value.messagesJSON == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messagesJSON);
        }
      }
    };
  }

  @Override
  public void insertInbox(PulsateInboxDBO messagesDBO) {
    // Fails fast if a suspending transaction is open on this database, before any write starts.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfPulsateInboxDBO.insert(messagesDBO);
      // Only this mark makes endTransaction commit. If insert throws, the finally block ends the
      // transaction without it and the write is rolled back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertMessages(PulsateMessagesDBO messagesDBO) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfPulsateMessagesDBO.insert(messagesDBO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Single<PulsateInboxDBO> getInboxForAlias(final String alias) {
    final String _sql = "SELECT `pulsate_inbox`.`alias` AS `alias`, `pulsate_inbox`.`inboxJSON` AS `inboxJSON` FROM pulsate_inbox WHERE alias=?";
    // The query object comes from Room's shared pool, sized for one argument. It goes back to the
    // pool only in finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The value is bound when this method is called, not on subscription, so every subscription to
    // the returned Single reruns the query with this same alias.
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return RxRoom.createSingle(new Callable<PulsateInboxDBO>() {
      @Override
      public PulsateInboxDBO call() throws Exception {
        // false keeps the cursor as the database returns it instead of copying it into memory;
        // null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfInboxJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxJSON");
          final PulsateInboxDBO _result;
          // Only the first row is read; any further rows matching the alias are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpInboxJSON;
            _tmpInboxJSON = _cursor.getString(_cursorIndexOfInboxJSON);
            _result = new PulsateInboxDBO(_tmpAlias,_tmpInboxJSON);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an alias with no stored row ends in an error instead.
          // PulsateInboxDataManager turns that error into an empty inbox.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column is missing or the empty-result
          // exception is thrown.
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
  public Single<PulsateMessagesDBO> getMessages(final String guid, final String alias) {
    final String _sql = "SELECT `pulsate_messages`.`guid` AS `guid`, `pulsate_messages`.`alias` AS `alias`, `pulsate_messages`.`messagesJSON` AS `messagesJSON` FROM pulsate_messages WHERE guid=? AND alias=?";
    // Two arguments: guid fills placeholder 1 and alias fills placeholder 2, matching the order in
    // the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex = 2;
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return RxRoom.createSingle(new Callable<PulsateMessagesDBO>() {
      @Override
      public PulsateMessagesDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfMessagesJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesJSON");
          final PulsateMessagesDBO _result;
          // For example, guid "g1" with alias "a1" returns the stored row only if both match; "g1"
          // stored under another alias gives no row and the error below.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpMessagesJSON;
            _tmpMessagesJSON = _cursor.getString(_cursorIndexOfMessagesJSON);
            _result = new PulsateMessagesDBO(_tmpGuid,_tmpAlias,_tmpMessagesJSON);
          } else {
            _result = null;
          }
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
}
