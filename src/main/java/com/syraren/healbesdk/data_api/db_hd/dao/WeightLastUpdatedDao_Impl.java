/*
 * Reads the weight table for change tracking. Four queries return rows whose last_update is past a
 * given time: newest-first or oldest-first, and either live rows from other sources or deleted
 * rows. Two more return the newest last_update, over the whole table or for one source. Each query
 * binds its arguments into a pooled RoomSQLiteQuery when the method is called, then runs inside a
 * Single only on subscription, so re-subscribing re-runs the same bound query. Row queries share
 * one cursor-to-DbWeight mapper, and the scalar queries emit an error instead of a value when
 * nothing is found.
 */
package com.syraren.healbesdk.data_api.db_hd.dao;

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

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight;
import com.syraren.healbesdk.data_api.db_hd.converters.WeightSourceConverter;
import com.syraren.healbesdk.models.healthdata.Source;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeightLastUpdatedDao_Impl extends WeightLastUpdatedDao {
  // Database every query runs against; supplied by the caller and kept for this object's lifetime.
  private final RoomDatabase __db;


  public WeightLastUpdatedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Single<List<DbWeight>> getUpdatedDesc$healbegobe(final long from, final Source source) {
    // Rows from the given source are left out, with source compared as the integer
    // WeightSourceConverter maps it to. The bound from time is exclusive: a row whose last_update
    // equals from is not returned.
    final String _sql = "SELECT * FROM weight WHERE last_update > ? AND source != ? ORDER BY last_update DESC";
    // The second argument is the count of ? placeholders; the statement comes from Room's shared
    // pool and goes back to it in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, WeightSourceConverter.fromSource$healbegobe(source));
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount() only sizes the list up front; no matching rows gives an empty list, not an
          // error.
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
          }
          return _result;
        } finally {
          // Closed in finally so a throw from the mapper still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only once the Single is unreachable, because every
        // subscription reruns call with the same bindings.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DbWeight>> getUpdatedAsc$healbegobe(final long from, final Source source) {
    // Same as getUpdatedDesc but oldest change first, and it also drops rows whose
    // measurement_time does not exceed the value in the deleted column.
    final String _sql = "SELECT * FROM weight\n"
        + "WHERE last_update > ? AND measurement_time > deleted AND source != ?\n"
        + "ORDER BY last_update ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, WeightSourceConverter.fromSource$healbegobe(source));
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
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
  public Single<List<DbWeight>> getDeletedDesc$healbegobe(final long from) {
    // No source filter here: deleted rows from every source come back, newest change first, and
    // any nonzero deleted value counts, matching the mapper's != 0 test.
    final String _sql = "SELECT * FROM weight WHERE last_update > ? AND deleted != 0 ORDER BY last_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, from);
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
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
  public Single<List<DbWeight>> getDeletedAsc$healbegobe(final long from) {
    // Oldest-change-first form of getDeletedDesc, with the same filter.
    final String _sql = "SELECT * FROM weight WHERE last_update > ? AND deleted != 0 ORDER BY last_update ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, from);
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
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
  public Single<Long> getLastUpdated$healbegobe() {
    // SQLite sorts NULL below every number, so with last_update values 100, 250 and NULL the first
    // row read is 250. The first value is null only when the table is empty or every last_update
    // is NULL.
    final String _sql = "SELECT last_update FROM weight ORDER BY last_update DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
          } else {
            _result = null;
          }
          // A missing value becomes an EmptyResultSetException, so subscribers get onError instead
          // of an item and must handle that case for an empty table.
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
  public Single<Long> getLastUpdatedFromSource$healbegobe(final Source source) {
    // Same lookup as getLastUpdated, limited to one source; a source with no rows ends in the same
    // EmptyResultSetException.
    final String _sql = "SELECT last_update FROM weight WHERE source = ? ORDER BY last_update DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, WeightSourceConverter.fromSource$healbegobe(source));
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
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

  // Builds one DbWeight from the cursor's current row. Columns are found by name on every call, so
  // their order in SELECT * does not matter, and a missing column throws.
  private DbWeight __entityCursorConverter_DbWeight(Cursor _cursor) {
    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
    final DbWeight _entity;
    final double _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
    final long _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
    // server_id and last_update may be NULL and then map to null Longs.
    final Long _tmpId = _cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getLong(_cursorIndexOfServerId);
    final Long _tmpLastUpdate = _cursor.isNull(_cursorIndexOfLastUpdate) ? null : _cursor.getLong(_cursorIndexOfLastUpdate);
    // deleted and synced are stored as integers, and any nonzero value reads as true.
    final boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
    // Source is decoded by the same converter the queries use to bind it.
    final Source _tmpSource = WeightSourceConverter.toSource$healbegobe(_cursor.getInt(_cursorIndexOfSource));
    final boolean _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
    _entity = new DbWeight(_tmpWeight, _tmpMeasurementTime, _tmpId, _tmpLastUpdate, _tmpIsDeleted, _tmpSource, _tmpSynced);
    return _entity;
  }
}
