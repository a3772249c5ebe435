/*
 * Stores and reads blood pressure measurements in the user_pressure table. Full rows map to
 * UserPressure entities for syncing: an upsert adapter and a delete adapter built in the
 * constructor, plus queries for unsynced rows, counts and timestamps. A second mapping uses column
 * aliases to project systolic, diastolic, heart_rate_by_pw and record_timestamp into BloodPressure
 * values; the list and observe methods use it. Blocking methods run on the calling thread, Single
 * methods query once per subscription, and Flowable methods query again after each write to
 * user_pressure.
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

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure;
import com.syraren.healbesdk.data_api.db.models.UserPressure;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserPressureDao_Impl extends UserPressureDao {
  // Database handle shared by both adapters, every query and each transaction here.
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter behind upsert. A new row that clashes on a unique constraint
  // replaces the stored one.
  private final EntityInsertionAdapter<UserPressure> __insertionAdapterOfUserPressure;
  // Delete adapter behind delete. A row goes only when record_index, record_timestamp, utc_offset
  // and sensor_id all match.
  private final EntityDeletionOrUpdateAdapter<UserPressure> __deletionAdapterOfUserPressure;

  public UserPressureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserPressure = new EntityInsertionAdapter<UserPressure>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_pressure` (`record_timestamp`,`record_index`,`utc_offset`,`sensor_id`,`systolic`,`diastolic`,`heart_rate_by_pw`,`heart_rate_by_activity`,`synced`,`removed`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPressure value) {
        stmt.bindLong(1, value.getRecordTimestamp());
        stmt.bindLong(2, value.getRecordIndex());
        stmt.bindLong(3, value.getUtcOffset());
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getSystolic());
        stmt.bindLong(6, value.getDiastolic());
        stmt.bindLong(7, value.getHeartRateByPw());
        stmt.bindLong(8, value.getHeartRateByActivity());
        stmt.bindLong(9, value.getSynced() ? 1 : 0);
        stmt.bindLong(10, value.getRemoved() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfUserPressure = new EntityDeletionOrUpdateAdapter<UserPressure>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_pressure` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPressure value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // A null sensor id binds NULL, and sensor_id = NULL never matches, so such an entity
        // removes nothing.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  // Emits measurements with from <= record_timestamp <= to, both ends included, first on subscribe
  // and again after each write to user_pressure. The aliases heartRate and measurementTimestamp
  // must stay in step with the names the BloodPressure converter looks up.
  @Override
  public Flowable<List<BloodPressure>> observeBetween(final long from, final long to) {
    final String _sql = "SELECT systolic         as systolic,\n"
        + "    diastolic        as diastolic,\n"
        + "    heart_rate_by_pw as heartRate,\n"
        + "    record_timestamp as measurementTimestamp\n"
        + "FROM user_pressure\n"
        + "WHERE record_timestamp >= ?\n"
        + "    AND record_timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    // The statement is reused across these repeated queries, so it is released only in finalize,
    // when the callable is collected, not after each run.
    return RxRoom.createFlowable(__db, false, new String[]{"user_pressure"}, new Callable<List<BloodPressure>>() {
      @Override
      public List<BloodPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<BloodPressure> _result = new ArrayList<BloodPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BloodPressure(_cursor));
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

  // Returns every measurement as a BloodPressure value. There is no ORDER BY, so order is whatever
  // SQLite returns, and an empty table gives an empty list.
  @Override
  public Single<List<BloodPressure>> all() {
    final String _sql = "SELECT systolic         as systolic,\n"
        + "    diastolic        as diastolic,\n"
        + "    heart_rate_by_pw as heartRate,\n"
        + "    record_timestamp as measurementTimestamp\n"
        + "FROM user_pressure";
    // Nothing to bind here, but the pooled statement is still held until the callable is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<BloodPressure>>() {
      @Override
      public List<BloodPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<BloodPressure> _result = new ArrayList<BloodPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BloodPressure(_cursor));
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

  // Matches on record_index alone, so the list can hold several rows that share an index and is
  // empty when none match.
  @Override
  public Single<List<BloodPressure>> byId(final long id) {
    final String _sql = "SELECT systolic         as systolic,\n"
        + "    diastolic        as diastolic,\n"
        + "    heart_rate_by_pw as heartRate,\n"
        + "    record_timestamp as measurementTimestamp\n"
        + "FROM user_pressure\n"
        + "WHERE record_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<List<BloodPressure>>() {
      @Override
      public List<BloodPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<BloodPressure> _result = new ArrayList<BloodPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BloodPressure(_cursor));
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

  // Counts measurements in the same inclusive range as observeBetween. A Single cannot emit null,
  // so a missing or NULL count is raised as EmptyResultSetException.
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM user_pressure\n"
        + "WHERE record_timestamp >= ?\n"
        + "    AND record_timestamp <= ?";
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

  // Works like observeBetween with no upper bound: every measurement at or after the given time,
  // emitted again after each write to the table.
  @Override
  public Flowable<List<BloodPressure>> observeSince(final long after) {
    final String _sql = "SELECT systolic         as systolic,\n"
        + "    diastolic        as diastolic,\n"
        + "    heart_rate_by_pw as heartRate,\n"
        + "    record_timestamp as measurementTimestamp\n"
        + "FROM user_pressure\n"
        + "WHERE record_timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, after);
    return RxRoom.createFlowable(__db, false, new String[]{"user_pressure"}, new Callable<List<BloodPressure>>() {
      @Override
      public List<BloodPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<BloodPressure> _result = new ArrayList<BloodPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BloodPressure(_cursor));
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

  // Counts every row, including those flagged removed. The 0 branch only covers a cursor with no
  // rows, since COUNT(*) returns one.
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM user_pressure";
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

  // Earliest record_timestamp over all rows. The 0 branch only covers a cursor with no rows.
  @Override
  public long firstTimestamp() {
    final String _sql = "SELECT MIN(record_timestamp)\n"
        + "FROM user_pressure";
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

  // Returns up to limit rows with synced = 0 as full UserPressure entities. There is no ORDER BY,
  // so SQLite decides which rows fill the batch when more are pending.
  @Override
  public Single<List<UserPressure>> getNotSynced(final int limit) {
    final String _sql = "SELECT *\n"
        + "FROM user_pressure\n"
        + "WHERE synced = 0\n"
        + "LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    return RxRoom.createSingle(new Callable<List<UserPressure>>() {
      @Override
      public List<UserPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserPressure> _result = new ArrayList<UserPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_UserPressure(_cursor));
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

  // Counts rows stored with synced = 0, the same set getNotSynced draws from.
  @Override
  public int countNotSynced() {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM user_pressure\n"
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

  // Lists record_index of rows stamped at or after the given time, sorted ascending. A NULL index
  // becomes a null element.
  @Override
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "SELECT record_index\n"
        + "FROM user_pressure\n"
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

  // Latest timestamp among synced rows, or 0 through IfNull when none are synced. For example,
  // synced rows at 50 and 80 with an unsynced one at 90 give 80.
  @Override
  public long getLastSyncedTimestamp() {
    final String _sql = "SELECT IfNull(MAX(record_timestamp), 0)\n"
        + "FROM user_pressure\n"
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

  // Counts rows for one sensor when the Single is subscribed. A null sensorId binds NULL and so
  // counts 0.
  @Override
  public Single<Integer> getCountWithSensorId(final String sensorId) {
    final String _sql = "SELECT Count(*)\n"
        + "FROM user_pressure\n"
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

  // SQLite fills the bare columns of this aggregate from the row holding MAX(record_timestamp),
  // giving one entry: the latest measurement for sensorId. With no match it still yields one
  // all-NULL row, which the converter maps to zeros, false and a null sensor id. The extra MAX
  // column is ignored because columns are looked up by name.
  @Override
  public Single<List<UserPressure>> getLastActualQuery(final String sensorId) {
    final String _sql = "SELECT *, MAX(record_timestamp)\n"
        + "FROM user_pressure\n"
        + "WHERE sensor_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<UserPressure>>() {
      @Override
      public List<UserPressure> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserPressure> _result = new ArrayList<UserPressure>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_UserPressure(_cursor));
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

  // Writes the batch in one transaction. If any insert throws, setTransactionSuccessful is skipped
  // and endTransaction rolls the whole batch back.
  @Override
  public void upsert(final List<? extends UserPressure> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserPressure.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each entity by its four key columns and returns the summed count of rows removed. The
  // count is returned only after the transaction is marked successful.
  @Override
  public int delete(final List<? extends UserPressure> entities) {
    // Guard against this blocking call inside a suspending transaction; it runs before the
    // transaction begins.
    __db.assertNotSuspendingTransaction();
    int _result;
    __db.beginTransaction();
    try {
      _result = __deletionAdapterOfUserPressure.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Reads all ten columns by name, so a query missing any of them throws. The four measurement
  // columns are read as short, and synced and removed are true for any non-zero value.
  private UserPressure __entityCursorConverter_UserPressure(Cursor _cursor) {
    final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
    final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
    final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
    final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
    final int _cursorIndexOfSystolic = CursorUtil.getColumnIndexOrThrow(_cursor, "systolic");
    final int _cursorIndexOfDiastolic = CursorUtil.getColumnIndexOrThrow(_cursor, "diastolic");
    final int _cursorIndexOfHeartRateByPw = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_by_pw");
    final int _cursorIndexOfHeartRateByActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_by_activity");
    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
    final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
    final UserPressure _entity;
    final long _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
    final long _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
    final long _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
    final String _tmpSensorId = _cursor.isNull(_cursorIndexOfSensorId) ? null : _cursor.getString(_cursorIndexOfSensorId);
    final short _tmpSystolic = _cursor.getShort(_cursorIndexOfSystolic);
    final short _tmpDiastolic = _cursor.getShort(_cursorIndexOfDiastolic);
    final short _tmpHeartRateByPw = _cursor.getShort(_cursorIndexOfHeartRateByPw);
    final short _tmpHeartRateByActivity = _cursor.getShort(_cursorIndexOfHeartRateByActivity);
    final boolean _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
    final boolean _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved) != 0;
    _entity = new UserPressure();
    _entity.setRecordTimestamp(_tmpRecordTimestamp);
    _entity.setRecordIndex(_tmpRecordIndex);
    _entity.setUtcOffset(_tmpUtcOffset);
    _entity.setSensorId(_tmpSensorId);
    _entity.setSystolic(_tmpSystolic);
    _entity.setDiastolic(_tmpDiastolic);
    _entity.setHeartRateByPw(_tmpHeartRateByPw);
    _entity.setHeartRateByActivity(_tmpHeartRateByActivity);
    _entity.setSynced(_tmpSynced);
    _entity.setRemoved(_tmpRemoved);
    return _entity;
  }

  // Looks up the aliased projection names, not the table's own column names. heart_rate_by_pw
  // reaches BloodPressure through heartRate and record_timestamp through measurementTimestamp;
  // heart_rate_by_activity is never selected for this mapping.
  private BloodPressure __entityCursorConverter_BloodPressure(Cursor _cursor) {
    final int _cursorIndexOfSystolic = CursorUtil.getColumnIndexOrThrow(_cursor, "systolic");
    final int _cursorIndexOfDiastolic = CursorUtil.getColumnIndexOrThrow(_cursor, "diastolic");
    final int _cursorIndexOfMeasurementtimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementTimestamp");
    final int _cursorIndexOfHeartrate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
    final BloodPressure _entity;
    final int _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
    final int _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
    final long _tmpMeasurementTimestamp = _cursor.getLong(_cursorIndexOfMeasurementtimestamp);
    final int _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartrate);
    // The constructor takes systolic, diastolic, timestamp and heart rate in that order, unlike
    // the SELECT order. Columns are matched by name, so only this call's argument order matters.
    _entity = new BloodPressure(_tmpSystolic, _tmpDiastolic, _tmpMeasurementTimestamp, _tmpHeartRate);
    return _entity;
  }
}
