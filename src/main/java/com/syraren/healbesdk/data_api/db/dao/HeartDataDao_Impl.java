/*
 * Reads heart-rate rows from the short_summary table and returns them as HeartData objects or as
 * counts and extremes, wrapped in RxJava Single and Flowable streams. Each method builds its SQL,
 * acquires a pooled RoomSQLiteQuery, binds its arguments at once, and hands a Callable to RxRoom,
 * which runs the query only on subscription. Single methods query once per subscription, while
 * Flowable methods are registered on short_summary and re-run the same bound statement whenever
 * that table is invalidated. Every query keeps only rows with heart_rate above zero and the flags
 * bit with value 2 clear, and every row-reading method maps the same five aliased columns the same
 * way.
 */
package com.syraren.healbesdk.data_api.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state but the database handle; each method call acquires its own statement, so no query
 * state is shared between calls.
 */
public final class HeartDataDao_Impl extends HeartDataDao {
  /**
   * Database every Callable queries through DBUtil, and for the Flowable methods also the one
   * whose invalidation tracking decides when a query runs again.
   */
  private final RoomDatabase __db;

  /**
   * Needs the RoomDatabase that holds short_summary; nothing is queried here, only when a returned
   * stream is subscribed.
   */
  public HeartDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns every qualifying row ordered by record_timestamp, oldest first. Because it is a Single
   * it reads once per subscription and does not see rows inserted afterwards.
   */
  @Override
  protected Single<List<HeartData>> allQuery() {
    // The CASE columns fall back to heart_rate when the stored extreme is NULL or 0: a row with
    // heart_rate 72, max_heart_rate 0 and min_heart_rate 65 yields maximum 72 and minimum 65. The
    // aliases must match the names looked up on the cursor below.
    final String _sql = "\n"
            + "            SELECT \n"
            + "            heart_rate       as heartRate,\n"
            + "            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,\n"
            + "            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,\n"
            + "            record_timestamp as timestampEnd,\n"
            + "            timestamp_start  as timestampStart\n"
            + "            FROM short_summary\n"
            + "            WHERE (heart_rate > 0) AND (flags & 2 = 0)\n"
            + "            ORDER BY record_timestamp";
    // The second argument is the count of ? placeholders, zero here since this query binds
    // nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle defers the Callable until subscription, and any exception it throws reaches the
    // subscriber as an error.
    return RxRoom.createSingle(new Callable<List<HeartData>>() {
      @Override
      public List<HeartData> call() throws Exception {
        // false asks for the cursor as returned rather than a copy, and null means no cancellation
        // signal; the finally block closes the cursor on every path, including a thrown lookup.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws if the alias is absent from the result, so renaming an alias in the
          // SQL without renaming it here fails at run time instead of reading a wrong column.
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfMaximumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeartRate");
          final int _cursorIndexOfMinimumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHeartRate");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          // Sized from the row count so the list need not grow while rows are added.
          final List<HeartData> _result = new ArrayList<HeartData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpMaximumHeartRate;
            _tmpMaximumHeartRate = _cursor.getInt(_cursorIndexOfMaximumHeartRate);
            final int _tmpMinimumHeartRate;
            _tmpMinimumHeartRate = _cursor.getInt(_cursorIndexOfMinimumHeartRate);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            // HeartData takes the start timestamp before the end, the reverse of the order they
            // are read above, so swapping these two arguments would silently invert every
            // interval.
            _result.add(new HeartData(_tmpHeartRate,_tmpMaximumHeartRate,_tmpMinimumHeartRate,_tmpTimestampStart,_tmpTimestampEnd));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement only when this Callable is collected, because the statement
      // must stay bound for as long as the stream may still run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the qualifying rows whose timestamp_start is at or after the argument, once on
   * subscription and again after each change to short_summary. The bound value is fixed when this
   * method is called, so a different starting point needs a new call.
   */
  @Override
  public Flowable<List<HeartData>> observeSince(final long after) {
    final String _sql = "\n"
            + "            SELECT \n"
            + "            heart_rate       as heartRate,\n"
            + "            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,\n"
            + "            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,\n"
            + "            record_timestamp as timestampEnd,\n"
            + "            timestamp_start  as timestampStart\n"
            + "            FROM short_summary\n"
            + "            WHERE timestamp_start >= ?\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)\n"
            + "            ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholders are numbered from 1, so the single ? receives after.
    _statement.bindLong(_argIndex, after);
    // The table list tells Room which invalidations re-run the Callable, and false means the query
    // is not wrapped in a transaction. Changes to any other table do not trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<HeartData>>() {
      @Override
      public List<HeartData> call() throws Exception {
        // Each re-run after an invalidation opens a fresh cursor from the same bound statement, so
        // every emission is a complete new list rather than a difference.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfMaximumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeartRate");
          final int _cursorIndexOfMinimumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHeartRate");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final List<HeartData> _result = new ArrayList<HeartData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpMaximumHeartRate;
            _tmpMaximumHeartRate = _cursor.getInt(_cursorIndexOfMaximumHeartRate);
            final int _tmpMinimumHeartRate;
            _tmpMinimumHeartRate = _cursor.getInt(_cursorIndexOfMinimumHeartRate);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _result.add(new HeartData(_tmpHeartRate,_tmpMaximumHeartRate,_tmpMinimumHeartRate,_tmpTimestampStart,_tmpTimestampEnd));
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
   * Same stream as observeSince but limited to a half-open range: with from 1000 and to 2000, a
   * row starting at 1000 is included and one starting at 2000 is not, so adjacent ranges sharing a
   * bound never both list a row. If from is not below to, every emission is an empty list.
   */
  @Override
  public Flowable<List<HeartData>> observeBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT \n"
            + "            heart_rate       as heartRate,\n"
            + "            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,\n"
            + "            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,\n"
            + "            record_timestamp as timestampEnd,\n"
            + "            timestamp_start  as timestampStart\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ? AND timestamp_start < ?)\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)\n"
            + "            ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // from fills the first ? and to the second; passing them swapped gives an empty range.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<HeartData>>() {
      @Override
      public List<HeartData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfMaximumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeartRate");
          final int _cursorIndexOfMinimumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHeartRate");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final List<HeartData> _result = new ArrayList<HeartData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpMaximumHeartRate;
            _tmpMaximumHeartRate = _cursor.getInt(_cursorIndexOfMaximumHeartRate);
            final int _tmpMinimumHeartRate;
            _tmpMinimumHeartRate = _cursor.getInt(_cursorIndexOfMinimumHeartRate);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _result.add(new HeartData(_tmpHeartRate,_tmpMaximumHeartRate,_tmpMinimumHeartRate,_tmpTimestampStart,_tmpTimestampEnd));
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
   * Counts the rows observeBetween would list for the same bounds, but only once per subscription.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT Count(*)\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ? AND timestamp_start < ?)\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Count(*) yields exactly one non-null row even when nothing matches, so an empty range
          // gives 0 rather than reaching the exception below.
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A Single cannot emit null, so a missing value fails the subscriber with
            // EmptyResultSetException carrying the SQL text.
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
   * Counts every row allQuery would return, without any time limit, once per subscription.
   */
  @Override
  public Single<Integer> countAll() {
    final String _sql = "\n"
            + "            SELECT Count(*)\n"
            + "            FROM short_summary\n"
            + "            WHERE (heart_rate > 0) AND (flags & 2 = 0)\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            // Same single-row Count(*) result as countBetween, so a table with no qualifying rows
            // gives 0.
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

  /**
   * Looks up rows by record_index and returns a list rather than one item: an id with no row, or
   * whose row fails the heart_rate or flags filter, gives an empty list instead of an error.
   */
  @Override
  public Single<List<HeartData>> byId(final long id) {
    final String _sql = "\n"
            + "            SELECT \n"
            + "            heart_rate       as heartRate,\n"
            + "            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,\n"
            + "            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,\n"
            + "            record_timestamp as timestampEnd,\n"
            + "            timestamp_start  as timestampStart\n"
            + "            FROM short_summary\n"
            + "            WHERE record_index = ?\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, so each subscription to this Single reads the same record_index.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<List<HeartData>>() {
      @Override
      public List<HeartData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfMaximumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeartRate");
          final int _cursorIndexOfMinimumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHeartRate");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final List<HeartData> _result = new ArrayList<HeartData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpMaximumHeartRate;
            _tmpMaximumHeartRate = _cursor.getInt(_cursorIndexOfMaximumHeartRate);
            final int _tmpMinimumHeartRate;
            _tmpMinimumHeartRate = _cursor.getInt(_cursorIndexOfMinimumHeartRate);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _result.add(new HeartData(_tmpHeartRate,_tmpMaximumHeartRate,_tmpMinimumHeartRate,_tmpTimestampStart,_tmpTimestampEnd));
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
   * Emits the highest heart_rate in the half-open range each time short_summary changes. Since
   * rows with heart_rate 0 or less are filtered out, an emitted 0 can only mean the range held no
   * qualifying rows.
   */
  @Override
  protected Flowable<Integer> observeMaxHeartRateQuery(final long from, final long to) {
    // Max over no rows is NULL, and IfNull turns it into 0, so the cursor holds one non-null value
    // and the null branch below is not reached by this SQL.
    final String _sql = "\n"
            + "            SELECT IfNull(Max(heart_rate), 0)\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ? AND timestamp_start < ?)\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Registered on short_summary like the list streams, so an insert inside the range produces a
    // new maximum without resubscribing.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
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
   * Emits the lowest heart_rate in the half-open range on each change; as with the maximum, 0
   * means no qualifying rows, because a real minimum here is always above 0.
   */
  @Override
  protected Flowable<Integer> observeMinHeartRateQuery(final long from, final long to) {
    // IfNull keeps an empty range from yielding NULL: with no matching rows Min gives NULL and the
    // stream emits 0 instead.
    final String _sql = "\n"
            + "            SELECT IfNull(Min(heart_rate), 0)\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ? AND timestamp_start < ?)\n"
            + "                AND (heart_rate > 0) AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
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
   * Emits the qualifying row with the greatest record_timestamp each time short_summary changes.
   */
  @Override
  protected Flowable<HeartData> observerLastQuery() {
    // With a single Max aggregate, SQLite takes the bare columns from the row holding
    // MAX(record_timestamp); the extra unaliased column is read by no lookup below. With no
    // qualifying rows the aggregate still returns one row, whose columns are NULL.
    final String _sql = "\n"
            + "            SELECT \n"
            + "            heart_rate       as heartRate,\n"
            + "            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,\n"
            + "            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,\n"
            + "            record_timestamp as timestampEnd,\n"
            + "            timestamp_start  as timestampStart, MAX(record_timestamp)\n"
            + "            FROM short_summary\n"
            + "            WHERE (heart_rate > 0) AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<HeartData>() {
      @Override
      public HeartData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
          final int _cursorIndexOfMaximumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumHeartRate");
          final int _cursorIndexOfMinimumHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumHeartRate");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final HeartData _result;
          // The aggregate without GROUP BY yields a single row, so only the first row is read.
          if(_cursor.moveToFirst()) {
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            final int _tmpMaximumHeartRate;
            _tmpMaximumHeartRate = _cursor.getInt(_cursorIndexOfMaximumHeartRate);
            final int _tmpMinimumHeartRate;
            _tmpMinimumHeartRate = _cursor.getInt(_cursorIndexOfMinimumHeartRate);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            // Built from the same columns and in the same argument order as the list methods, so a
            // row seen here equals the last element allQuery would return for that row.
            _result = new HeartData(_tmpHeartRate,_tmpMaximumHeartRate,_tmpMinimumHeartRate,_tmpTimestampStart,_tmpTimestampEnd);
          } else {
            _result = null;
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
