/*
 * Reads hydration records from the short_summary table, maps each row into a HydrationData value
 * and exposes the results as RxJava Single or Flowable streams. Every method builds a pooled
 * RoomSQLiteQuery, binds its parameters, and wraps a Callable that opens a cursor on __db, maps
 * the rows and closes the cursor. The statement is released back to the pool only when that
 * Callable is finalized. Single methods run their query once per subscription, while Flowable
 * methods register on short_summary so Room re-runs the Callable each time that table changes.
 * Every query except observeHydrationDataLastQuery requires the bit of value 2 in flags to be
 * clear.
 */
package com.syraren.healbesdk.data_api.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract queries of HydrationDataDao against one RoomDatabase. Each call builds
 * its own statement and cursor, so the only state shared between calls is __db.
 */
@SuppressWarnings("unchecked")
public final class HydrationDataDao_Impl extends HydrationDataDao {
  /**
   * Database every query in this class runs against; it also supplies the invalidation tracking
   * that the Flowable methods depend on.
   */
  private final RoomDatabase __db;
  public HydrationDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns every row whose flag bit 2 is clear, in ascending record_timestamp order. An empty
   * table yields an empty list, not an error.
   */
  @Override
  protected Single<List<HydrationData>> allQuery() {
    // The aliases here (hydrationLevel, timestampEnd and so on) must match the names looked up
    // with getColumnIndexOrThrow below; renaming one side alone makes every run throw.
    final String _sql = "\n"
        + "            SELECT \n"
        + "            current_hydration as hydrationLevel,\n"
        + "            record_timestamp as timestampEnd,\n"
        + "            metabolic_water_loss as metabolicWaterLoss,\n"
        + "            activity_water_loss as activityWaterLoss,\n"
        + "            timestamp_start as timestampStart,\n"
        + "            (dehydration_state = 1) as calculating\n"
        + "            FROM short_summary\n"
        + "            WHERE flags & 2 = 0\n"
        + "            ORDER BY record_timestamp";
    // The second argument is the number of ? placeholders, which is zero here, so nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the Callable again for each subscriber, so two subscriptions execute the
    // query twice.
    return RxRoom.createSingle(new Callable<List<HydrationData>>() {
      @Override
      public List<HydrationData> call() throws Exception {
        // Executes the bound statement on __db. The false and null arguments request no cursor
        // copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The finally block closes the cursor even when column lookup or row mapping throws, so a
        // failed run does not leak the cursor.
        try {
          // Column positions are resolved once per run, before the loop. A missing alias throws
          // here, before any row is read.
          final int _cursorIndexOfHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrationLevel");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolicWaterLoss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activityWaterLoss");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          // getCount is used only as the initial capacity, which avoids regrowth while rows are
          // added.
          final List<HydrationData> _result = new ArrayList<HydrationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HydrationData _item;
            final int _tmpHydrationLevel;
            _tmpHydrationLevel = _cursor.getInt(_cursorIndexOfHydrationLevel);
            final long _tmpTsEnd;
            _tmpTsEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final Float _tmpMetabolicWaterLoss;
            // Both water-loss columns are nullable. Checking isNull keeps a NULL distinct from
            // 0.0, because getFloat alone would report NULL as a number.
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            final long _tmpTsStart;
            _tmpTsStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCal;
            final int _tmp;
            // The SQL expression (dehydration_state = 1) gives 1 or 0. For example, a state of 1
            // gives 1 and so true, while a state of 2 gives 0 and so false.
            _tmp = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCal = _tmp != 0;
            // The constructor order (level, calculating, metabolic, activity, start, end) differs
            // from the column order, so changes must keep the arguments in this sequence.
            _item = new HydrationData(_tmpHydrationLevel,_tmpCal,_tmpMetabolicWaterLoss,_tmpActivityWaterLoss,_tmpTsStart,_tmpTsEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays held for the life of the Callable, so every re-run reuses the same
      // bound arguments. It returns to Room's pool only when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams qualifying rows whose timestamp_start is at or after after, ordered by
   * record_timestamp. A new list is emitted on subscription and after each change to
   * short_summary.
   */
  @Override
  protected Flowable<List<HydrationData>> observeSinceQuery(final long after) {
    // The filter tests only timestamp_start. A row that began before after but ended later is
    // excluded, for example after=1000 with start 900 and end 1100.
    final String _sql = "\n"
        + "            SELECT \n"
        + "            current_hydration as hydrationLevel,\n"
        + "            record_timestamp as timestampEnd,\n"
        + "            metabolic_water_loss as metabolicWaterLoss,\n"
        + "            activity_water_loss as activityWaterLoss,\n"
        + "            timestamp_start as timestampStart,\n"
        + "            (dehydration_state = 1) as calculating\n"
        + "            FROM short_summary\n"
        + "            WHERE timestamp_start >= ?\n"
        + "                AND flags & 2 = 0\n"
        + "            ORDER BY record_timestamp";
    // One placeholder; the index passed to bindLong is 1-based, matching SQLite's parameter
    // numbering.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Because the table list is short_summary, writes to that table trigger a re-query. The false
    // flag means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<HydrationData>>() {
      @Override
      public List<HydrationData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrationLevel");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolicWaterLoss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activityWaterLoss");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          // Row mapping is the same as in allQuery: nullable losses stay null and calculating
          // comes from the 0/1 expression.
          final List<HydrationData> _result = new ArrayList<HydrationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HydrationData _item;
            final int _tmpHydrationLevel;
            _tmpHydrationLevel = _cursor.getInt(_cursorIndexOfHydrationLevel);
            final long _tmpTsEnd;
            _tmpTsEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            final long _tmpTsStart;
            _tmpTsStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCal = _tmp != 0;
            _item = new HydrationData(_tmpHydrationLevel,_tmpCal,_tmpMetabolicWaterLoss,_tmpActivityWaterLoss,_tmpTsStart,_tmpTsEnd);
            _result.add(_item);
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
   * Counts the rows that observeSinceQuery would return for the same after value, as a one-shot
   * Single.
   */
  @Override
  public Single<Integer> countSince(final long after) {
    // Uses the same timestamp_start and flag filter as observeSinceQuery, so the count and the
    // list agree for a given after.
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE timestamp_start >= ?\n"
        + "                AND flags & 2 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Count(*) always produces exactly one row. When nothing matches, the value is 0, which
          // is returned as a count rather than raised as an empty result.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // This check throws EmptyResultSetException when no row or a NULL value was read, so a
          // Single never emits null.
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
   * Streams rows whose start or end falls within [from, to], with both bounds inclusive. With
   * from=100 and to=200, a row spanning 50 to 150 matches, but a row spanning 50 to 250 does not,
   * because neither endpoint lies inside the range.
   */
  @Override
  protected Flowable<List<HydrationData>> observeBetweenQuery(final long from, final long to) {
    // BETWEEN treats a reversed range such as from > to as empty, so that case returns no rows.
    final String _sql = "\n"
        + "            SELECT \n"
        + "            current_hydration as hydrationLevel,\n"
        + "            record_timestamp as timestampEnd,\n"
        + "            metabolic_water_loss as metabolicWaterLoss,\n"
        + "            activity_water_loss as activityWaterLoss,\n"
        + "            timestamp_start as timestampStart,\n"
        + "            (dehydration_state = 1) as calculating\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND flags & 2 = 0\n"
        + "            ORDER BY record_timestamp";
    // Four placeholders: the two BETWEEN pairs each take from and then to.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The binding order (from, to, from, to) follows the placeholders left to right. Swapping the
    // pairs would silently invert a range.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Registers on short_summary, so edits to rows outside the range still trigger a re-query and
    // a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<HydrationData>>() {
      @Override
      public List<HydrationData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrationLevel");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolicWaterLoss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activityWaterLoss");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          // The result list can hold rows from before from or after to, as long as one endpoint
          // lies in range.
          final List<HydrationData> _result = new ArrayList<HydrationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HydrationData _item;
            final int _tmpHydrationLevel;
            _tmpHydrationLevel = _cursor.getInt(_cursorIndexOfHydrationLevel);
            final long _tmpTsEnd;
            _tmpTsEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            final long _tmpTsStart;
            _tmpTsStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCal = _tmp != 0;
            _item = new HydrationData(_tmpHydrationLevel,_tmpCal,_tmpMetabolicWaterLoss,_tmpActivityWaterLoss,_tmpTsStart,_tmpTsEnd);
            _result.add(_item);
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
   * Counts the same rows as observeBetweenQuery for the same from and to, as a one-shot Single.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND flags & 2 = 0";
    // Same four-placeholder layout as observeBetweenQuery; the binding order below must stay
    // identical.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Count(*) yields one row even on an empty table, so an empty match returns 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
   * Looks up rows by record_index. The result is a list, which is empty when no row has that index
   * or the matching row has flag bit 2 set.
   */
  @Override
  public Single<List<HydrationData>> byId(final long id) {
    // There is no ORDER BY here, so if several rows share a record_index, their order is whatever
    // SQLite returns.
    final String _sql = "\n"
        + "            SELECT \n"
        + "            current_hydration as hydrationLevel,\n"
        + "            record_timestamp as timestampEnd,\n"
        + "            metabolic_water_loss as metabolicWaterLoss,\n"
        + "            activity_water_loss as activityWaterLoss,\n"
        + "            timestamp_start as timestampStart,\n"
        + "            (dehydration_state = 1) as calculating\n"
        + "            FROM short_summary\n"
        + "            WHERE record_index = ?\n"
        + "                AND flags & 2 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a 64-bit integer into the single record_index placeholder.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<List<HydrationData>>() {
      @Override
      public List<HydrationData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrationLevel");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolicWaterLoss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activityWaterLoss");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          // Mapping follows the same column-to-constructor order as the other list queries.
          final List<HydrationData> _result = new ArrayList<HydrationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HydrationData _item;
            final int _tmpHydrationLevel;
            _tmpHydrationLevel = _cursor.getInt(_cursorIndexOfHydrationLevel);
            final long _tmpTsEnd;
            _tmpTsEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            final long _tmpTsStart;
            _tmpTsStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCal = _tmp != 0;
            _item = new HydrationData(_tmpHydrationLevel,_tmpCal,_tmpMetabolicWaterLoss,_tmpActivityWaterLoss,_tmpTsStart,_tmpTsEnd);
            _result.add(_item);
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
   * Streams the newest record_timestamp among rows with flag bit 2 clear, re-emitting after each
   * change to short_summary.
   */
  @Override
  protected Flowable<Long> observeLastHydrationDataTimestampQuery() {
    // Max over no rows is NULL, and IfNull turns that into 0. An empty table or an all-flagged
    // table therefore emits 0 rather than NULL.
    final String _sql = "\n"
        + "            SELECT IfNull(Max(record_timestamp), 0)\n"
        + "            FROM short_summary\n"
        + "            WHERE flags & 2 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // The aggregate always returns one row. Because of the IfNull, the isNull branch only
          // runs if the SQL is changed.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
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
   * Streams the single newest row, chosen by record_timestamp, re-evaluated on each change to
   * short_summary.
   */
  @Override
  protected Flowable<HydrationData> observeHydrationDataLastQuery() {
    // With a lone Max aggregate, SQLite takes the bare columns current_hydration, timestamp_start
    // and dehydration_state from the row holding the maximum. The filter also admits flagged rows
    // whose dehydration_state is 1, unlike every other query here.
    final String _sql = "\n"
        + "            SELECT current_hydration hydrationLevel,\n"
        + "                Max(record_timestamp) timestampEnd,\n"
        + "                timestamp_start timestampStart,\n"
        + "                (dehydration_state = 1) calculating\n"
        + "            FROM short_summary\n"
        + "            WHERE flags & 2 = 0\n"
        + "                OR dehydration_state = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<HydrationData>() {
      @Override
      public HydrationData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only four columns are selected, so the water-loss aliases are not looked up.
          final int _cursorIndexOfHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrationLevel");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final HydrationData _result;
          // An aggregate query returns one row even when no row qualifies, with that row's columns
          // NULL.
          if(_cursor.moveToFirst()) {
            final int _tmpHydrationLevel;
            _tmpHydrationLevel = _cursor.getInt(_cursorIndexOfHydrationLevel);
            final long _tmpTsEnd;
            _tmpTsEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTsStart;
            _tmpTsStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCal = _tmp != 0;
            // The query selects no water-loss columns, so both are passed as null instead of being
            // read.
            _result = new HydrationData(_tmpHydrationLevel,_tmpCal,null,null,_tmpTsStart,_tmpTsEnd);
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
   * Counts all rows with flag bit 2 clear, once per subscription.
   */
  @Override
  public Single<Integer> hydrationDataCount() {
    final String _sql = "SELECT Count(*) FROM short_summary WHERE flags & 2 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Count(*) over an empty table still gives one row holding 0, so this branch runs and
          // returns 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // This check raises EmptyResultSetException if no row or a NULL count was read, so the
          // Single emits an error instead of null.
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
}
