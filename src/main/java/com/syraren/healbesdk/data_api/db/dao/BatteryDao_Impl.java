/*
 * Reads battery readings for one sensor from the short_summary table, newest first, and maps each
 * row into a BatteryLevel. Both queries use the same SQL and bind the sensor id and a row limit.
 * One runs it once on the calling thread and returns a list. The other wraps it in an RxJava
 * Flowable that runs it again whenever short_summary changes. Both pass each cursor row to one
 * shared converter.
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

import com.syraren.healbesdk.data_api.db.models.BatteryLevel;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryDao_Impl implements BatteryDao {
  // Database handle used by every query; the class keeps no other state.
  private final RoomDatabase __db;


  public BatteryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Runs on the calling thread and returns at most limit rows for sensorId, newest
  // record_timestamp first. For example, timestamps 10, 20, 30, 40 with limit 3 give 40, 30, 20.
  // No matching rows give an empty list, not null.
  @Override
  public List<BatteryLevel> lastDayPack(final String sensorId, final int limit) {
    final String _sql = "SELECT record_timestamp, battery_level\n"
        + "FROM short_summary\n"
        + "WHERE sensor_id = ?\n"
        + "ORDER BY record_timestamp DESC\n"
        + "LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null sensorId binds SQL NULL, and sensor_id = NULL matches no row, so the result is then
    // empty.
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    _statement.bindLong(2, limit);
    // Room's guard against making this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<BatteryLevel> _result = new ArrayList<BatteryLevel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_BatteryLevel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
  _statement.release();
    }
  }

  @Override
  public Flowable<List<BatteryLevel>> lastWeekPack(final String sensorId, final int limit) {
    final String _sql = "SELECT record_timestamp, battery_level\n"
        + "FROM short_summary\n"
        + "WHERE sensor_id = ?\n"
        + "ORDER BY record_timestamp DESC\n"
        + "LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    _statement.bindLong(2, limit);
    // The callable runs on subscribe and again after any write to short_summary. The bound
    // statement is therefore kept for reuse and released only in finalize, once the callable is
    // collected.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<BatteryLevel>>() {
      @Override
      public List<BatteryLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<BatteryLevel> _result = new ArrayList<BatteryLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BatteryLevel(_cursor));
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

  // Looks up both columns by name, so it throws if a query does not select record_timestamp and
  // battery_level.
  private BatteryLevel __entityCursorConverter_BatteryLevel(Cursor _cursor) {
    final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
    final BatteryLevel _entity;
    final long _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
    final int _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
    _entity = new BatteryLevel();
    _entity.setRecordTimestamp(_tmpRecordTimestamp);
    _entity.setBatteryLevel(_tmpBatteryLevel);
    return _entity;
  }
}
