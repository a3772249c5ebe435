/*
 * Reads stress readings and aggregates from the short_summary table and hands them out as RxJava
 * Single and Flowable streams. Each method builds a fixed SQL string, takes a pooled
 * RoomSQLiteQuery, binds its arguments once and wraps a Callable that opens a cursor on the shared
 * database, maps the rows and closes the cursor. A Single runs the query once per subscription. A
 * Flowable runs it again after each change to short_summary. Most queries leave out rows whose
 * flags have bit 2 set, and the reading queries share one column mapping into StressData.
 */
package com.syraren.healbesdk.data_api.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract queries of StressDataDao. The unchecked and deprecation warnings are
 * silenced for the whole class, which covers the anonymous Callable bodies and their finalize
 * overrides.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StressDataDao_Impl extends StressDataDao {
  // The database that every query runs against. Each Callable reads it when it runs, not when the
  // DAO method is called, so the handle has to stay open for as long as any returned stream is
  // subscribed.
  private final RoomDatabase __db;

  // Only stores the handle and does no query work. Statements are prepared when a DAO method is
  // called.
  public StressDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  // Counts every short_summary row whose flags lack bit 2. In SQLite, & binds tighter than =, so
  // (flags & 2 = 0) means ((flags & 2) = 0). A row with flags 6 has bit 2 set and is skipped,
  // while a row with flags 5 is counted.
  @Override
  public Single<Integer> stressDataCount() {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE (flags & 2 = 0)";
    // The query has no placeholders, so nothing is bound. The statement comes from Room's shared
    // pool and goes back to it in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Single runs the Callable on each subscription, so every subscriber reads a fresh count
    // rather than a value captured here.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The cursor is neither copied nor given a cancellation signal. It is read in place, and
        // the finally block closes it even when reading throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Count(*) without GROUP BY always gives exactly one non-null row, so when no row
          // matches the Single emits 0 and does not fail.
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

      // Runs when the Callable is garbage collected and returns the statement to the pool. Until
      // then, the one bound statement serves every subscription of the returned Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts rows whose timestamp_start is at or after from, still leaving out bit-2 rows. With from
  // 1000, a row starting at 1000 is counted and one starting at 999 is not.
  @Override
  public Single<Integer> countSince(final long from) {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE timestamp_start >= ?\n"
        + "                AND (flags & 2 = 0)";
    // The query has one placeholder. It is bound here once, so every later subscription reuses the
    // same from value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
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

  // Lists the readings that overlap startRange..endRange, oldest end time first, and emits again
  // after any write to short_summary. A row matches when its end or its start lies in the range,
  // with both bounds inclusive. With range 100..200, a row 150..300 and a row 50..120 both match.
  // A row 50..300 that covers the whole range passes neither test and is left out.
  @Override
  public Flowable<List<StressData>> observeBetween(final long startRange, final long endRange) {
    // Columns are renamed to the aliases read below. Dividing by 20.0 forces real division, so a
    // stress_level of 70 becomes 3.5, not 3. isStrongEmoTension is (flags & 64) != 0 only for cmd
    // 0x2D and is 0 for any other cmd. calculating is 1 exactly when stress_level is 0. For cmd
    // 38, accumulatedStressMinutes takes bits 12 to 15 of flags, so flags 0x5000 gives 5. For any
    // other cmd it takes record_count.
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND (flags & 2 = 0)\n"
        + "            ORDER BY record_timestamp";
    // There are four placeholders in text order. Positions 1 and 3 get startRange and positions 2
    // and 4 get endRange, matching the two BETWEEN tests. Shifting an index would compare
    // timestamps against the wrong bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startRange);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endRange);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startRange);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endRange);
    // createFlowable registers on short_summary with the database's invalidation tracker. The
    // Callable runs once on subscription and again after each committed change to that table. The
    // false argument means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<StressData>>() {
      @Override
      public List<StressData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by alias, so each alias in the SQL must match these
          // strings exactly. A renamed alias makes this line throw before any row is read.
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          // The list capacity is set from the row count. An empty range gives an empty list, and
          // that empty list is still emitted.
          final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StressData _item;
            final float _tmpStressLevel;
            // getFloat reads the value the SQL has already divided, so a stored stress_level of 90
            // arrives here as 4.5.
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            // SQLite has no boolean type. The CASE result is 0 or 1, and the != 0 test on the next
            // line turns it into a boolean.
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            // The value is read as a short and narrowed to a byte, which keeps only the low 8
            // bits. The 4-bit cmd 38 field (0 to 15) always fits. A record_count of 200 would
            // arrive as -56.
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            // The constructor order differs from the SELECT order. calculating comes before the
            // minutes, and timestampStart comes before timestampEnd. Swapping the two longs would
            // still compile but would reverse every interval.
            _item = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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

  // Counts the rows that observeBetween would list for the same bounds, once per subscription. The
  // WHERE clause and the binding order are the same as in that method, so changing one without the
  // other makes the count and the list disagree.
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND (flags & 2 = 0)";
    // Binding mirrors observeBetween: from goes to positions 1 and 3, to goes to positions 2 and
    // 4.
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

  // Looks rows up by record_index, even though the parameter is named from, and uses the same
  // column mapping as observeBetween. There is no ORDER BY, so rows come in whatever order SQLite
  // returns. Every matching row is added. An index that matches nothing gives an empty list, not
  // an EmptyResultSetException, because only the single-value paths throw.
  @Override
  public Single<List<StressData>> byId(final long from) {
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes\n"
        + "            FROM short_summary\n"
        + "            WHERE record_index = ?\n"
        + "                AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    // Returns a Single, not a Flowable, so the lookup runs per subscription and does not react to
    // later writes.
    return RxRoom.createSingle(new Callable<List<StressData>>() {
      @Override
      public List<StressData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StressData _item;
            final float _tmpStressLevel;
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            _item = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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

  // A live version of countBetween that counts again after each change to short_summary. It has no
  // empty-result check, and Count(*) always yields a row, so each run produces a number.
  @Override
  public Flowable<Integer> observeCountBetween(final long from, final long to) {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // The table list passed here decides which writes trigger a re-query. A query that also read
    // another table would need that table named too in order to refresh.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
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

  // Returns every reading without bit 2 in its flags, oldest end time first, read once per
  // subscription. With an empty table the Single emits an empty list.
  @Override
  protected Single<List<StressData>> allQuery() {
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes\n"
        + "            FROM short_summary\n"
        + "            WHERE (flags & 2 = 0)\n"
        + "            ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reuses the shared mapping loop. The list keeps the ascending record_timestamp order from the
    // SQL.
    return RxRoom.createSingle(new Callable<List<StressData>>() {
      @Override
      public List<StressData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StressData _item;
            final float _tmpStressLevel;
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            _item = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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

  // A live list of readings whose timestamp_start is at or after from, ordered by end time. The
  // filter uses the start time and is inclusive. With from 500, a row 500..800 is included and a
  // row 400..600 is not, even though that row ends after 500.
  @Override
  protected Flowable<List<StressData>> observeSinceQuery(final long from) {
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes\n"
        + "            FROM short_summary\n"
        + "            WHERE timestamp_start >= ?\n"
        + "                AND (flags & 2 = 0)\n"
        + "            ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    // Emits the whole list again after each change to short_summary, not just the rows that
    // changed.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<StressData>>() {
      @Override
      public List<StressData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StressData _item;
            final float _tmpStressLevel;
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            _item = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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

  @Override
  protected Single<Float> getMinWeeklyStressLevelQuery(final long fromDate) {
    // Rows with stress_level 0 (still calculating) are left out. The test on record_timestamp is
    // strict. With no rows IfNull gives 0, so the Single yields 0.0 instead of an error. A minimum
    // of 70 gives 3.5.
    final String _sql = "\n"
        + "            SELECT IfNull(Min(stress_level), 0) / 20.0\n"
        + "            FROM short_summary\n"
        + "            WHERE record_timestamp > ?\n"
        + "                AND stress_level != 0\n"
        + "                AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromDate);
    return RxRoom.createSingle(new Callable<Float>() {
      @Override
      public Float call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Float _result;
          if(_cursor.moveToFirst()) {
            final Float _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // getFloat turns SQLite's real result into a Java float. A result such as 3.5 is
              // exact, while 61 / 20.0 = 3.05 is rounded to the nearest float.
              _tmp = _cursor.getFloat(0);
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

  // A live single reading for the row with the largest record_timestamp. The extra
  // Max(record_timestamp) column makes the query an aggregate, and SQLite then takes the other
  // bare columns from the row that holds the maximum. That is how the newest reading is picked
  // without ORDER BY and LIMIT. Bit-2 rows are removed before the maximum is taken.
  @Override
  protected Flowable<StressData> stressDataLastQuery() {
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes, Max(record_timestamp)\n"
        + "            FROM short_summary\n"
        + "            WHERE (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs again after every change to short_summary, so subscribers see each new latest reading
    // as it is written.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<StressData>() {
      @Override
      public StressData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          final StressData _result;
          // An aggregate without GROUP BY returns one row even when the table is empty or every
          // row is filtered out. In that case every column is NULL, so this branch is still taken
          // and the NULL columns are read through the primitive getters.
          if(_cursor.moveToFirst()) {
            final float _tmpStressLevel;
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            _result = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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

  // Returns the highest stress_level among rows that overlap from..to, using the same end-or-start
  // test as observeBetween, divided by 20.0. A maximum of 100 gives 5.0. Rows at 0 are not
  // excluded here, but they cannot raise the maximum. With no matching rows, IfNull returns 0 and
  // the Single emits 0.0.
  @Override
  protected Single<Float> getMaxStressLevelQuery(final long from, final long to) {
    final String _sql = "\n"
        + "            SELECT IfNull(Max(stress_level), 0) / 20.0\n"
        + "            FROM short_summary\n"
        + "            WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Each subscription reads the maximum again. The IfNull wrapper keeps the value non-null, so
    // the empty-result exception path below is not reached for an empty range.
    return RxRoom.createSingle(new Callable<Float>() {
      @Override
      public Float call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Float _result;
          if(_cursor.moveToFirst()) {
            final Float _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getFloat(0);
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

  // A live total of seconds spent in one 40-point stress_level band within from..to. level picks
  // the band stress_level >= 40 * level and < 40 * (level + 1), so level 1 covers 40..79 for
  // integer values. Three parts are summed. A row that began before from and ended after it adds
  // its end minus from. A row lying wholly inside the window adds record_count times 60. A row
  // that began before to and ended after it adds to minus its start. Every part skips rows at 0
  // and rows with bit 2 set.
  @Override
  protected Flowable<Integer> observeStressLevelDurationQuery(final int level, final long from,
      final long to) {
    // Example with from 1000, to 2000 and level 1. A row 900..1200 at level 50 adds 200. An inside
    // row at 60 with record_count 5 adds 300. A row 1900..2100 at 70 adds 100. The total is 600.
    // The diff labels only name each branch and play no part in the sum. UNION ALL keeps equal
    // rows, whereas UNION would drop a repeated (label, seconds) pair and lose those seconds.
    final String _sql = "\n"
        + "            SELECT IfNull(Sum(seconds), 0) FROM (\n"
        + "                SELECT\n"
        + "                    \"lay_above_from\" as diff,\n"
        + "                    record_timestamp - ? as seconds\n"
        + "                FROM short_summary\n"
        + "                WHERE stress_level != 0\n"
        + "                    AND (timestamp_start < ?\n"
        + "                        AND ? < record_timestamp)\n"
        + "                    AND (flags & 2 = 0)\n"
        + "                    AND stress_level >= 40 * ?\n"
        + "                    AND stress_level < 40 * (? + 1)\n"
        + "\n"
        + "                UNION ALL\n"
        + "\n"
        + "                SELECT\n"
        + "                    \"full_periods\" as diff,\n"
        + "                    IfNull(Sum(record_count), 0) * 60 as seconds\n"
        + "                FROM short_summary\n"
        + "                WHERE stress_level != 0\n"
        + "                    AND (timestamp_start >= ?\n"
        + "                        AND record_timestamp <= ?)\n"
        + "                    AND (flags & 2 = 0)\n"
        + "                    AND stress_level >= 40 * ?\n"
        + "                    AND stress_level < 40 * (? + 1)\n"
        + "\n"
        + "                UNION ALL\n"
        + "\n"
        + "                SELECT \"lay_above_to\" as diff,\n"
        + "                        ? - timestamp_start as seconds\n"
        + "                FROM short_summary\n"
        + "                WHERE stress_level != 0\n"
        + "                    AND (timestamp_start < ? AND ? < record_timestamp)\n"
        + "                    AND (flags & 2 = 0)\n"
        + "                    AND stress_level >= 40 * ?\n"
        + "                    AND stress_level < 40 * (? + 1)\n"
        + "            )";
    // There are fourteen placeholders, filled in text order. Positions 1 to 3 get from for the
    // first branch. Positions 4 and 5 get level. Position 6 gets from and position 7 gets to for
    // the whole-row test. Positions 8 and 9 get level. Positions 10 to 12 get to for the last
    // branch. Positions 13 and 14 get level. Any reordering of the SQL needs the same reordering
    // here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, level);
    _argIndex = 5;
    _statement.bindLong(_argIndex, level);
    _argIndex = 6;
    _statement.bindLong(_argIndex, from);
    _argIndex = 7;
    _statement.bindLong(_argIndex, to);
    _argIndex = 8;
    _statement.bindLong(_argIndex, level);
    _argIndex = 9;
    _statement.bindLong(_argIndex, level);
    _argIndex = 10;
    _statement.bindLong(_argIndex, to);
    _argIndex = 11;
    _statement.bindLong(_argIndex, to);
    _argIndex = 12;
    _statement.bindLong(_argIndex, to);
    _argIndex = 13;
    _statement.bindLong(_argIndex, level);
    _argIndex = 14;
    _statement.bindLong(_argIndex, level);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The outer Sum is wrapped in IfNull, so a window with no matching rows yields 0 rather
          // than null.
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

  // Counts rows in the same 40-point band that overlap from..to by the end-or-start test. Unlike
  // the other counts, it applies neither the bit-2 test nor the stress_level != 0 test. So with
  // level 0, the band 0..39 also includes rows that are still calculating.
  @Override
  protected Single<Integer> stressLevelDurationCount(final int level, final long from,
      final long to) {
    final String _sql = "\n"
        + "            SELECT Count(*)\n"
        + "            FROM short_summary\n"
        + "            WHERE stress_level >= 40 * ?\n"
        + "                AND stress_level < 40 * (? + 1)\n"
        + "                AND ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))";
    // Bind order: level twice for the two band bounds, then from, to, from, to for the two BETWEEN
    // tests.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    _argIndex = 2;
    _statement.bindLong(_argIndex, level);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    _argIndex = 5;
    _statement.bindLong(_argIndex, from);
    _argIndex = 6;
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

  // A live total, divided by 60, of the spans of rows above 40 that overlap from..to. The spans
  // are summed first and divided once. With integer timestamps the division truncates, so spans of
  // 300 and 200 give 500 / 60 = 8. Rows whose end is not after their start are filtered out. A
  // stress_level of exactly 40 fails the strict test. With no matching rows, IfNull gives 0.
  @Override
  public Flowable<Integer> observeAccumulatedStressDuration$healbegobe(final long from, final long to) {
    final String _sql = "\n"
        + "            SELECT IfNull(Sum(record_timestamp - timestamp_start) / 60, 0)\n"
        + "            FROM short_summary\n"
        + "            WHERE stress_level > 40\n"
        + "                  AND record_timestamp > timestamp_start\n"
        + "                  AND ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
        + "                  AND (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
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

  // Returns the seconds from from back to the start of the current unbroken run of similar stress
  // values, read once as a list. If the newest record_timestamp in the table is more than 2 * 60 *
  // stressLevelGroupId away from from in either direction, the answer is 0. With the value 5 the
  // limit is 600, so from 10000 and a newest end of 9300 give 0. Otherwise a recursive CTE walks
  // back from the newest row, and the result is from minus the earliest timestamp_start it
  // reached.
  @Override
  public Single<List<Integer>> getCurrentStressLevelSecondsCte$healbegobe(final long from,
      final int stressLevelGroupId) {
    // In the seed, max(record_timestamp) makes the first SELECT an aggregate, so its other columns
    // come from the newest row, taken without the bit-2 or zero tests. Each recursive step adds
    // rows that end before a member, lie within the same 2 * 60 * value window before it, are
    // non-zero, lack bit 2 and share stress_level / 20 with that member. For integer values, 70
    // and 79 both give 3, while 80 gives 4. UNION drops repeated rows, so a row that was already
    // reached adds nothing new.
    final String _sql = "\n"
        + "            SELECT CASE WHEN ( Abs(? - (SELECT max(record_timestamp)FROM short_summary)) > 2 * 60 * ?)\n"
        + "            THEN 0\n"
        + "            ELSE (\n"
        + "                WITH stress (\n"
        + "                   record_index,\n"
        + "                   record_timestamp,\n"
        + "                   timestamp_start,\n"
        + "                   stress_level)\n"
        + "                AS (\n"
        + "                    SELECT record_index,\n"
        + "                        max(record_timestamp),\n"
        + "                        timestamp_start,\n"
        + "                        stress_level\n"
        + "                    FROM short_summary\n"
        + "\n"
        + "                    UNION\n"
        + "\n"
        + "                    SELECT s.record_index,\n"
        + "                           s.record_timestamp,\n"
        + "                           s.timestamp_start,\n"
        + "                           s.stress_level\n"
        + "                    FROM short_summary s,\n"
        + "                          stress\n"
        + "                    WHERE s.record_timestamp < stress.record_timestamp\n"
        + "                            AND s.record_timestamp > stress.record_timestamp - 2 * 60 * ?\n"
        + "                            AND s.stress_level IS NOT 0\n"
        + "                            AND (s.flags & 2 = 0)\n"
        + "                            AND s.stress_level / 20 IS stress.stress_level / 20)\n"
        + "                SELECT (? - min(timestamp_start))\n"
        + "                FROM stress)\n"
        + "            END;";
    // Bind order: from, then the value for the outer gap limit, then the same value for the step
    // window, then from again for the final subtraction.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stressLevelGroupId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, stressLevelGroupId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, from);
    return RxRoom.createSingle(new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The CASE sits in a SELECT without FROM, so exactly one row comes back and the list
          // holds one element. With an empty table, max() is NULL and the gap test is NULL, which
          // is not true, so the ELSE branch runs. Its seed is then a row of NULLs,
          // min(timestamp_start) is NULL, and the element is null.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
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

  // Performs the same computation as the Single variant, but reads a single Integer and recomputes
  // it after each change to short_summary. The bind order matches that variant: from, the value
  // twice, then from.
  @Override
  protected Flowable<Integer> observeCurrentStressLevelSecondsCte(final long from,
      final int stressLevelGroupId) {
    final String _sql = "\n"
        + "            SELECT CASE WHEN ( Abs(? - (SELECT max(record_timestamp)FROM short_summary)) > 2 * 60 * ?)\n"
        + "            THEN 0\n"
        + "            ELSE (\n"
        + "                WITH stress (\n"
        + "                   record_index,\n"
        + "                   record_timestamp,\n"
        + "                   timestamp_start,\n"
        + "                   stress_level)\n"
        + "                AS (\n"
        + "                    SELECT record_index,\n"
        + "                        max(record_timestamp),\n"
        + "                        timestamp_start,\n"
        + "                        stress_level\n"
        + "                    FROM short_summary\n"
        + "\n"
        + "                    UNION\n"
        + "\n"
        + "                    SELECT s.record_index,\n"
        + "                           s.record_timestamp,\n"
        + "                           s.timestamp_start,\n"
        + "                           s.stress_level\n"
        + "                    FROM short_summary s,\n"
        + "                          stress\n"
        + "                    WHERE s.record_timestamp < stress.record_timestamp\n"
        + "                            AND s.record_timestamp > stress.record_timestamp - 2 * 60 * ?\n"
        + "                            AND s.stress_level IS NOT 0\n"
        + "                            AND (s.flags & 2 = 0)\n"
        + "                            AND s.stress_level / 20 IS stress.stress_level / 20)\n"
        + "                SELECT (? - min(timestamp_start))\n"
        + "                FROM stress)\n"
        + "            END;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stressLevelGroupId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, stressLevelGroupId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, from);
    // A change to any short_summary row triggers a full recomputation, including the recursive
    // walk.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Integer>() {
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

  // A live value for the newest record_timestamp among rows without bit 2. IfNull turns an empty
  // or fully filtered table into 0, so the value read is 0 and never null.
  @Override
  protected Flowable<Long> observeLastStressDataTimestampQuery() {
    final String _sql = "\n"
        + "            SELECT IfNull(Max(record_timestamp), 0)\n"
        + "            FROM short_summary\n"
        + "            WHERE (flags & 2 = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again after each change to short_summary, so a newly stored reading moves the
    // emitted timestamp forward.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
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

  // A live list of readings whose end time is strictly after from, newest first. Unlike
  // observeSinceQuery, it filters on the end time and the bound is exclusive. With from 500, a row
  // 400..600 is included and a row ending at exactly 500 is not.
  @Override
  protected Flowable<List<StressData>> observeStressDataFromOrderedDesc(final long from) {
    final String _sql = "\n"
        + "            SELECT \n"
        + "                (stress_level / 20.0) as stressLevel,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0\n"
        + "                ELSE 0\n"
        + "            END as isStrongEmoTension,\n"
        + "                 record_timestamp as timestampEnd,\n"
        + "                 timestamp_start as timestampStart,\n"
        + "                (stress_level = 0) as calculating,\n"
        + "                \n"
        + "            CASE\n"
        + "                WHEN cmd = 38 THEN (flags >> 12) & 0x0F\n"
        + "                ELSE record_count\n"
        + "            END as accumulatedStressMinutes\n"
        + "            FROM short_summary\n"
        + "            WHERE record_timestamp > ?\n"
        + "                AND (flags & 2 = 0)\n"
        + "            ORDER BY record_timestamp\n"
        + "            DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<StressData>>() {
      @Override
      public List<StressData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stressLevel");
          final int _cursorIndexOfIsStrongEmoTension = CursorUtil.getColumnIndexOrThrow(_cursor, "isStrongEmoTension");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final int _cursorIndexOfCalculating = CursorUtil.getColumnIndexOrThrow(_cursor, "calculating");
          final int _cursorIndexOfAccumulatedStressMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "accumulatedStressMinutes");
          // The cursor order is kept, so the first element of the list is the newest matching
          // reading, and an empty list means no reading ends after from.
          final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StressData _item;
            final float _tmpStressLevel;
            _tmpStressLevel = _cursor.getFloat(_cursorIndexOfStressLevel);
            final boolean _tmpIsStrongEmoTension;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStrongEmoTension);
            _tmpIsStrongEmoTension = _tmp != 0;
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final boolean _tmpCalculating;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCalculating);
            _tmpCalculating = _tmp_1 != 0;
            final byte _tmpAccumulatedStressMinutes;
            final int _tmp_2;
            _tmp_2 = _cursor.getShort(_cursorIndexOfAccumulatedStressMinutes);
            _tmpAccumulatedStressMinutes = (byte) _tmp_2;
            _item = new StressData(_tmpStressLevel,_tmpIsStrongEmoTension,_tmpCalculating,_tmpAccumulatedStressMinutes,_tmpTimestampStart,_tmpTimestampEnd);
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
}
