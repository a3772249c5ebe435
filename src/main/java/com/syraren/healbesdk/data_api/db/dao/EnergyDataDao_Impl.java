/*
 * Reads energy records from the short_summary table and wraps each query in an RxJava Single or
 * Flowable. Every query applies the same filter: bit 2 of flags must be clear, and energy_in and
 * energy_out must both be non-negative. Row queries select the columns under aliases, read them
 * back through those aliases, and build one EnergyData per row. Single-based methods run their
 * query once per subscription. Flowable-based methods re-run theirs whenever Room reports a change
 * to short_summary. Each method acquires a pooled RoomSQLiteQuery and hands it back to the pool
 * only when its Callable is finalized.
 */
package com.syraren.healbesdk.data_api.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract EnergyDataDao queries over the RoomDatabase passed in. Row-returning
 * methods share the same select list and the same cursor-to-EnergyData mapping, so a change to one
 * usually has to be repeated in all of them.
 */
@SuppressWarnings("unchecked")
public final class EnergyDataDao_Impl extends EnergyDataDao {
  /**
   * Database that every Callable below queries through DBUtil.query. The Flowable variants also
   * register their table with it for change tracking.
   */
  private final RoomDatabase __db;

  public EnergyDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns every record that passes the filter, in ascending record_timestamp order. The query
   * runs when the Single is subscribed, not when this method is called.
   */
  @Override
  protected Single<List<EnergyData>> allQuery() {
    // SQLite gives & higher precedence than =, so flags & 2 = 0 means (flags & 2) = 0. For
    // example, flags 5 gives 5 & 2 = 0, so the row is kept, while flags 3 gives 3 & 2 = 2, so the
    // row is dropped. A NULL energy value fails the >= 0 test, so rows with NULL energies are
    // excluded.
    final String _sql = "\n"
            + "            SELECT \n"
            + "                energy_in as energyInReal,\n"
            + "                energy_out as energyOut,\n"
            + "                timestamp_start as timestampStart,\n"
            + "                record_timestamp as timestampEnd\n"
            + "            FROM short_summary\n"
            + "            WHERE \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))\n"
            + "            ORDER BY record_timestamp";
    // The second argument is the number of ? placeholders, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<EnergyData>>() {
      @Override
      public List<EnergyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by their SQL aliases, not by the table column names. Renaming an
          // alias in the SQL without changing it here makes getColumnIndexOrThrow throw as soon as
          // the query runs.
          final int _cursorIndexOfEnergyInReal = CursorUtil.getColumnIndexOrThrow(_cursor, "energyInReal");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energyOut");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          // The list is sized to the row count up front, so an empty result gives an empty list
          // rather than null.
          final List<EnergyData> _result = new ArrayList<EnergyData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EnergyData _item;
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyInReal);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            // The argument order is energy in, energy out, start, end. record_timestamp becomes
            // the end timestamp through the timestampEnd alias.
            _item = new EnergyData(_tmpEnergyIn,_tmpEnergyOut,_tmpTimestampStart,_tmpTimestampEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when the column lookup or row mapping
          // throws.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this Callable is garbage-collected.
      // Because the statement outlives the first call, resubscribing to the same Single can run
      // the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the filtered records whose timestamp_start is at or after the given value, ordered by
   * record_timestamp. It emits again on each change to short_summary. For example, after = 1000
   * keeps a row starting at 1000 and drops one starting at 999.
   */
  @Override
  protected Flowable<List<EnergyData>> observeSinceQuery(final long after) {
    final String _sql = "\n"
            + "            SELECT \n"
            + "                energy_in as energyInReal,\n"
            + "                energy_out as energyOut,\n"
            + "                timestamp_start as timestampStart,\n"
            + "                record_timestamp as timestampEnd\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ?)\n"
            + "                AND \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))\n"
            + "            ORDER BY record_timestamp";
    // The argument is bound once, here, so every re-run triggered by a table change uses the same
    // after value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite parameter indexes start at 1, not 0.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // The String array lists the tables whose invalidation re-runs the Callable. A query that
    // reads another table would need that table added to the array, or changes to it would not
    // trigger new emissions.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<EnergyData>>() {
      @Override
      public List<EnergyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEnergyInReal = CursorUtil.getColumnIndexOrThrow(_cursor, "energyInReal");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energyOut");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final List<EnergyData> _result = new ArrayList<EnergyData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EnergyData _item;
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyInReal);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item = new EnergyData(_tmpEnergyIn,_tmpEnergyOut,_tmpTimestampStart,_tmpTimestampEnd);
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
   * Counts the filtered rows whose timestamp_start is at or after the given value. It uses the
   * same conditions as observeSinceQuery, so the count matches the size of that query's first
   * emitted list.
   */
  @Override
  public Single<Integer> countSince(final long after) {
    final String _sql = "\n"
            + "            SELECT Count(*)\n"
            + "            FROM short_summary\n"
            + "            WHERE (timestamp_start >= ?)\n"
            + "                AND \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The count is read from column 0 because Count(*) has no alias.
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
          // When there is no row or the value is NULL, the Single fails with
          // EmptyResultSetException instead of emitting a value. The message includes the SQL
          // text.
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

  /**
   * Emits the filtered records whose record_timestamp or timestamp_start falls within the bounds,
   * ordered by record_timestamp. It re-runs on changes to short_summary.
   */
  @Override
  protected Flowable<List<EnergyData>> observeBetweenQuery(final long from, final long to) {
    // BETWEEN includes both ends. With from = 100 and to = 200: a row spanning 50 to 150 matches
    // on its end, a row spanning 150 to 250 matches on its start, and a row spanning 50 to 250
    // matches neither test. If from is greater than to, neither BETWEEN can be true and the list
    // is empty.
    final String _sql = "\n"
            + "            SELECT \n"
            + "                energy_in as energyInReal,\n"
            + "                energy_out as energyOut,\n"
            + "                timestamp_start as timestampStart,\n"
            + "                record_timestamp as timestampEnd\n"
            + "            FROM short_summary\n"
            + "            WHERE \n"
            + "            ((record_timestamp BETWEEN ? AND ?)\n"
            + "                OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                AND \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))\n"
            + "            ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The four placeholders are bound as from, to, from, to. This follows the order in which they
    // appear: the record_timestamp range first, then the timestamp_start range.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Each emission is a fresh list built from a new cursor, not a diff of the previous list.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<EnergyData>>() {
      @Override
      public List<EnergyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEnergyInReal = CursorUtil.getColumnIndexOrThrow(_cursor, "energyInReal");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energyOut");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final List<EnergyData> _result = new ArrayList<EnergyData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EnergyData _item;
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyInReal);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item = new EnergyData(_tmpEnergyIn,_tmpEnergyOut,_tmpTimestampStart,_tmpTimestampEnd);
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
   * Counts the rows that observeBetweenQuery would return for the same bounds, using the same
   * binding order and the same filter.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT Count(*)\n"
            + "            FROM short_summary\n"
            + "            WHERE \n"
            + "            ((record_timestamp BETWEEN ? AND ?)\n"
            + "                OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                AND \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))";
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
          if(_result == null) {
            // As in countSince, a missing or NULL count makes the Single fail rather than emit.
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
   * Looks up records by record_index and returns a list rather than a single item. A filtered-out
   * or absent index gives an empty list, and the Single still succeeds.
   */
  @Override
  public Single<List<EnergyData>> byId(final long id) {
    // This query has no ORDER BY, so if several rows share the record_index their order is
    // whatever SQLite returns.
    final String _sql = "\n"
            + "            SELECT \n"
            + "                energy_in as energyInReal,\n"
            + "                energy_out as energyOut,\n"
            + "                timestamp_start as timestampStart,\n"
            + "                record_timestamp as timestampEnd\n"
            + "            FROM short_summary\n"
            + "            WHERE (record_index = ?)\n"
            + "                AND \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<List<EnergyData>>() {
      @Override
      public List<EnergyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEnergyInReal = CursorUtil.getColumnIndexOrThrow(_cursor, "energyInReal");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energyOut");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final List<EnergyData> _result = new ArrayList<EnergyData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EnergyData _item;
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyInReal);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item = new EnergyData(_tmpEnergyIn,_tmpEnergyOut,_tmpTimestampStart,_tmpTimestampEnd);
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
   * Emits the latest record_timestamp among the filtered rows and re-emits whenever short_summary
   * changes.
   */
  @Override
  protected Flowable<Long> observeLastEnergyDataTimestampQuery() {
    // Max over zero rows is NULL, and IfNull turns that into 0. For example, an empty table, or
    // one whose rows all have bit 2 of flags set, emits 0.
    final String _sql = "\n"
            + "            SELECT IfNull(Max(record_timestamp), 0)\n"
            + "            FROM short_summary\n"
            + "            WHERE \n"
            + "            ((flags & 2 = 0)\n"
            + "            AND (energy_in >= 0)\n"
            + "            AND (energy_out >= 0))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // The SQL already replaces NULL with 0, so the null branches only cover a cursor with no
          // row or a NULL value.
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
          // Unlike the count methods, this method does not throw for a missing value; it returns
          // null to RxRoom.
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
