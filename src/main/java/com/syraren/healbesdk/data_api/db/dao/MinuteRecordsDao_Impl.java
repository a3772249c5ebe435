/*
 * Stores and queries per-minute records in the minute_records table; each record holds an index,
 * timestamp, sensor id, synced flag, command code, firmware version and data blob. Writes go
 * through three adapters built once in the constructor: an insert that replaces clashing rows, an
 * insert that skips them, and a delete keyed on index, timestamp and sensor id. Each write runs
 * inside its own transaction. Reads either run on the calling thread and return plain values, or
 * are wrapped in RxJava Singles that run the query when subscribed. A shared converter turns full
 * rows back into MinuteRecords.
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

import com.syraren.healbesdk.data_api.db.models.MinuteRecords;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MinuteRecordsDao_Impl extends MinuteRecordsDao {
  // Database handle shared by all adapters, queries and transactions in this class.
  private final RoomDatabase __db;

  // Backs upsert. INSERT OR REPLACE removes any stored row that clashes on a unique constraint and
  // writes the new one in its place.
  private final EntityInsertionAdapter<MinuteRecords> __insertionAdapterOfMinuteRecords;
  // Backs insertWithIgnore. INSERT OR IGNORE keeps the stored row and silently skips the new one
  // on a clash.
  private final EntityInsertionAdapter<MinuteRecords> __insertionAdapterOfMinuteRecords_1;
  // Backs delete. A row is removed only when record_index, record_timestamp and sensor_id all
  // match the entity.
  private final EntityDeletionOrUpdateAdapter<MinuteRecords> __deletionAdapterOfMinuteRecords;

  public MinuteRecordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMinuteRecords = new EntityInsertionAdapter<MinuteRecords>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `minute_records` (`record_index`,`record_timestamp`,`synced`,`sensor_id`,`cmd`,`logs_data_fw_version`,`logs_data`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MinuteRecords value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getSynced() ? 1 : 0);
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getCmd());
        stmt.bindLong(6, value.getLogsDataFwVersion());
        if (value.getLogsData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getLogsData());
        }
      }
    };
    this.__insertionAdapterOfMinuteRecords_1 = new EntityInsertionAdapter<MinuteRecords>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `minute_records` (`record_index`,`record_timestamp`,`synced`,`sensor_id`,`cmd`,`logs_data_fw_version`,`logs_data`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MinuteRecords value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getSynced() ? 1 : 0);
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getCmd());
        stmt.bindLong(6, value.getLogsDataFwVersion());
        if (value.getLogsData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getLogsData());
        }
      }
    };
    this.__deletionAdapterOfMinuteRecords = new EntityDeletionOrUpdateAdapter<MinuteRecords>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `minute_records` WHERE `record_index` = ? AND `record_timestamp` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MinuteRecords value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        // With a null sensor id the WHERE clause compares sensor_id = NULL, which matches no row,
        // so such an entity deletes nothing.
        if (value.getSensorId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSensorId());
        }
      }
    };
  }

  // Counts every row regardless of sensor or sync state. COUNT(*) returns one row, so the 0
  // fallback only covers a cursor with no rows.
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM minute_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  // BETWEEN is inclusive at both ends, so from=100, to=200 counts rows stamped 100 and 200. The
  // count is taken when the Single is subscribed, not when this method is called.
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "SELECT COUNT(*) FROM minute_records\n"
        + "WHERE (record_timestamp BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing or NULL count is turned into an
          // EmptyResultSetException error.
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

  // Rows written with synced=false are stored as 0 and are counted here.
  @Override
  public int countNotSynced() {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM minute_records\n"
        + "WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  // SQLite fills the bare columns of this aggregate from the row holding MAX(record_timestamp), so
  // the list has one entry: the latest record for sensorId. If nothing matches, the aggregate
  // still yields one all-NULL row, which the converter reads as zeros, false and null. The extra
  // MAX column is ignored because the converter looks columns up by name.
  @Override
  public Single<List<MinuteRecords>> getLastActualQuery(final String sensorId) {
    final String _sql = "SELECT *, MAX(record_timestamp)\n"
        + "FROM minute_records\n"
        + "WHERE sensor_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<MinuteRecords>>() {
      @Override
      public List<MinuteRecords> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MinuteRecords> _result = new ArrayList<MinuteRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MinuteRecords(_cursor));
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

  // Counts rows for one sensor. A null sensorId binds NULL, which matches nothing, so the count is
  // then 0.
  @Override
  public Single<Integer> getCountWithSensorId(final String sensorId) {
    final String _sql = "SELECT Count(*)\n"
        + "FROM minute_records\n"
        + "WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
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

  // IfNull turns the NULL that MIN gives on an empty table into 0, so callers get 0 when no
  // records exist.
  @Override
  public long firstTimestamp() {
    final String _sql = "SELECT IfNull(MIN(record_timestamp), 0)\n"
        + "FROM minute_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Latest timestamp among synced rows, or 0 through IfNull when none are synced. For example,
  // synced rows at 50 and 80 plus an unsynced row at 90 give 80.
  @Override
  public long getLastSyncedTimestamp() {
    final String _sql = "SELECT IfNull(MAX(record_timestamp ), 0)\n"
        + "FROM minute_records\n"
        + "WHERE synced = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit unsynced rows as full entities. The query has no ORDER BY, so when more
  // than limit rows are unsynced, SQLite decides which ones make up the batch.
  @Override
  public Single<List<MinuteRecords>> getNotSynced(final int limit) {
    final String _sql = "SELECT *\n"
        + "FROM minute_records\n"
        + "WHERE synced = 0\n"
        + "LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    return RxRoom.createSingle(new Callable<List<MinuteRecords>>() {
      @Override
      public List<MinuteRecords> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MinuteRecords> _result = new ArrayList<MinuteRecords>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MinuteRecords(_cursor));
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

  // Lists record_index of rows stamped at or after the given time, in ascending index order. A
  // NULL index comes back as a null element.
  @Override
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "SELECT record_index\n"
        + "FROM minute_records\n"
        + "WHERE record_timestamp >= ?\n"
        + "ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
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

  // Inserts the whole list in one transaction, skipping rows that clash. If any insert throws,
  // setTransactionSuccessful is never reached and endTransaction rolls back the batch.
  @Override
  public void insertWithIgnore(final List<MinuteRecords> minuteRecordsRaw) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMinuteRecords_1.insert(minuteRecordsRaw);
      // Marking success before endTransaction is what commits the writes; without it they are
      // rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the entities in one transaction, replacing clashing rows, so a batch is stored fully or
  // not at all.
  @Override
  public void upsert(final List<? extends MinuteRecords> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMinuteRecords.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the total number of rows removed, summed by handleMultiple across all entities. An
  // entity with no matching row adds 0.
  @Override
  public int delete(final List<? extends MinuteRecords> entities) {
    __db.assertNotSuspendingTransaction();
    int _result;
    __db.beginTransaction();
    try {
      _result = __deletionAdapterOfMinuteRecords.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Reads all seven columns by name, so it throws if a query omits any of them. synced is true for
  // any non-zero value, and a NULL sensor id or blob maps to null.
  private MinuteRecords __entityCursorConverter_MinuteRecords(Cursor _cursor) {
    final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
    final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
    final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
    final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
    final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
    final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
    final MinuteRecords _entity;
    final long _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
    final long _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
    final boolean _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
    final String _tmpSensorId = _cursor.isNull(_cursorIndexOfSensorId) ? null : _cursor.getString(_cursorIndexOfSensorId);
    final int _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
    final long _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
    final byte[] _tmpLogsData = _cursor.isNull(_cursorIndexOfLogsData) ? null : _cursor.getBlob(_cursorIndexOfLogsData);
    _entity = new MinuteRecords();
    _entity.setRecordIndex(_tmpRecordIndex);
    _entity.setRecordTimestamp(_tmpRecordTimestamp);
    _entity.setSynced(_tmpSynced);
    _entity.setSensorId(_tmpSensorId);
    _entity.setCmd(_tmpCmd);
    _entity.setLogsDataFwVersion(_tmpLogsDataFwVersion);
    _entity.setLogsData(_tmpLogsData);
    return _entity;
  }
}
