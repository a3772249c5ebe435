/*
 * Implements the alarm DAO over a RoomDatabase. Reads of the alarms table return RxJava Singles or
 * a Flowable, while the id count and every write run synchronously on the calling thread. The
 * constructor builds one insert adapter, one update adapter, one delete adapter and a shared
 * DELETE-all statement, and every later call reuses them. Each read turns cursor rows into Alarm
 * objects through one private converter. Each write runs in its own transaction, so a list is
 * stored in full or, if an exception is thrown, rolled back.
 */
package com.syraren.healbesdk.data_api.db.dao;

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

import com.syraren.healbesdk.data_api.db.models.Alarm;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl extends AlarmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Alarm> __insertionAdapterOfAlarm;
  private final EntityDeletionOrUpdateAdapter<Alarm> __deletionAdapterOfAlarm;
  private final EntityDeletionOrUpdateAdapter<Alarm> __updateAdapterOfAlarm;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQuery;

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored one on a unique key replaces that row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `alarms` (`id`,`sleep_quality`,`minutes_since_midnight`,`flags`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        // Bind positions 1 to 4 follow the column list of the INSERT, so reordering either one
        // silently mixes up the fields.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSleepQuality());
        stmt.bindLong(3, value.getMinutesSinceMidnight());
        stmt.bindLong(4, value.getFlags());
      }
    };
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarms` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        // Only the id is bound, so a delete matches on id alone and the other fields of the passed
        // Alarm play no part.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw. Because updateQuery then never marks its
        // transaction successful, the updates already made in that batch are rolled back.
        return "UPDATE OR ABORT `alarms` SET `id` = ?,`sleep_quality` = ?,`minutes_since_midnight` = ?,`flags` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSleepQuality());
        stmt.bindLong(3, value.getMinutesSinceMidnight());
        stmt.bindLong(4, value.getFlags());
        // The id is bound twice. Position 1 rewrites the id column with its own value, and
        // position 5 selects the row, so an Alarm whose id is not stored updates nothing.
        stmt.bindLong(5, value.getId());
      }
    };
    // This statement is compiled once and shared. deleteAllQuery acquires it and releases it
    // around each use, so repeated calls reuse the same compiled SQL.
    this.__preparedStmtOfDeleteAllQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM alarms";
      }
    };
  }

  @Override
  public Single<List<Alarm>> allSingleQuery() {
    final String _sql = "SELECT * FROM alarms";
    // The statement comes from Room's pool and is released in finalize, not after the query. Each
    // subscription to the Single runs call() again with this same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Alarm>>() {
      @Override
      public List<Alarm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count, so an empty table gives an empty list rather
          // than an error.
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Alarm(_cursor));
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
  public Flowable<List<Alarm>> observeAllFlowableQuery() {
    final String _sql = "SELECT * FROM alarms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable again and emits a new list each time the alarms table changes,
    // reusing this one bound statement for every run.
    return RxRoom.createFlowable(__db, false, new String[]{"alarms"}, new Callable<List<Alarm>>() {
      @Override
      public List<Alarm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Alarm(_cursor));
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
  public Single<Integer> countAllSingleQuery() {
    final String _sql = "SELECT COUNT(*) FROM alarms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // If there is no row or the value is NULL, the Single fails with EmptyResultSetException
          // naming the SQL, because an RxJava Single cannot emit null.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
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
  public Single<Alarm> getAlarmSingleQuery(final int id) {
    final String _sql = "SELECT * FROM alarms WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<Alarm>() {
      @Override
      public Alarm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // When no alarm has this id, the Single fails with EmptyResultSetException instead of
          // emitting a value.
          if (!_cursor.moveToFirst()) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return __entityCursorConverter_Alarm(_cursor);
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

  // Returns the number of rows with this id, or 0 when there are none. The statement is released
  // in finally because nothing outlives this blocking call.
  @Override
  public int containsQuery(final int id) {
    final String _sql = "SELECT COUNT(*) FROM alarms WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // Throws straight away if this is called inside a suspending transaction on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  // Returns one row id per input Alarm, in list order.
  @Override
  public List<Long> addQuery(final List<Alarm> alarms) {
    __db.assertNotSuspendingTransaction();
    List<Long> _result;
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfAlarm.insertAndReturnIdsList(alarms);
      // This runs only after every insert has returned. An exception skips it, so endTransaction
      // rolls back the inserts already made for this list.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQuery(final List<Alarm> alarms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each Alarm. The count of changed rows is dropped here.
      __updateAdapterOfAlarm.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each Alarm by id in one transaction. Ids that are not stored delete nothing and raise
  // no error.
  @Override
  public void deleteQuery(final List<Alarm> alarms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarm.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllQuery() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally whether or
    // not the delete succeeds, so the next call can use it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQuery.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllQuery.release(_stmt);
    }
  }

  // Whatever the parent implementation does runs inside this one transaction, so its steps commit
  // together or are all rolled back on an exception.
  @Override
  public void clearAndAddAllQuery(final List<Alarm> alarms) {
    __db.beginTransaction();
    try {
      super.clearAndAddAllQuery(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up all four column indexes by name for every row. getColumnIndexOrThrow throws if any of
  // id, sleep_quality, minutes_since_midnight or flags is missing from the result.
  private Alarm __entityCursorConverter_Alarm(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
    final int _cursorIndexOfMinutesSinceMidnight = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes_since_midnight");
    final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
    final Alarm _entity;
    final int _tmpId = _cursor.getInt(_cursorIndexOfId);
    final int _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
    final int _tmpMinutesSinceMidnight = _cursor.getInt(_cursorIndexOfMinutesSinceMidnight);
    // flags is read as a long, while the other three columns are read as ints.
    final long _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
    _entity = new Alarm();
    _entity.setId(_tmpId);
    _entity.setSleepQuality(_tmpSleepQuality);
    _entity.setMinutesSinceMidnight(_tmpMinutesSinceMidnight);
    _entity.setFlags(_tmpFlags);
    return _entity;
  }
}
