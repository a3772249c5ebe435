/*
 * Implements the anxiety-level DAO over the sleep_anxiety table of a RoomDatabase. Queries come in
 * three forms: Singles that run once for each subscription, Flowables that run again and emit anew
 * whenever sleep_anxiety changes, and blocking methods that return a count or timestamp directly.
 * Each row read goes through one of two private converters: one builds full AnxietyLevel entities,
 * the other builds AnxietyData from aliased columns. Most time-window queries match a record when
 * its record_timestamp or its timestamp_start lies in the inclusive range. fromToExclusive instead
 * requires both. The two writes, upsert and delete, each run in their own transaction.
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

import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData;
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnxietyLevelDao_Impl extends AnxietyLevelDao {
  private final RoomDatabase __db;

  // Used by upsert for every entity. Its column list and its bind positions must stay in the same
  // order.
  private final EntityInsertionAdapter<AnxietyLevel> __insertionAdapterOfAnxietyLevel;
  // Used only by delete. Its WHERE clause matches a row on four columns together.
  private final EntityDeletionOrUpdateAdapter<AnxietyLevel> __deletionAdapterOfAnxietyLevel;

  // Builds both adapters once against the given database, and every call below reuses them.
  public AnxietyLevelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnxietyLevel = new EntityInsertionAdapter<AnxietyLevel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored one on a unique key is overwritten,
        // which lets upsert both add and overwrite rows.
        return "INSERT OR REPLACE INTO `sleep_anxiety` (`record_index`,`record_timestamp`,`timestamp_start`,`utc_offset`,`sensor_id`,`synced`,`removed`,`record_count`,`anxiety_level`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnxietyLevel value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getTimestampStart());
        stmt.bindLong(4, value.getUtcOffset());
        // sensor_id is the only nullable column written here. A null id is stored as SQL NULL.
        if (value.getSensorId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSensorId());
        }
        // Booleans are stored as 1 or 0. The converter reads any non-zero value back as true.
        stmt.bindLong(6, value.getSynced() ? 1 : 0);
        stmt.bindLong(7, value.isRemoved() ? 1 : 0);
        stmt.bindLong(8, value.getRecordCount());
        stmt.bindLong(9, value.getAnxietyLevel());
      }
    };
    this.__deletionAdapterOfAnxietyLevel = new EntityDeletionOrUpdateAdapter<AnxietyLevel>(__db) {
      @Override
      public String createQuery() {
        // record_count, anxiety_level, synced and removed are not part of the match, so an entity
        // whose flags differ from the stored row still deletes it.
        return "DELETE FROM `sleep_anxiety` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnxietyLevel value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // With a null sensor id the condition becomes sensor_id = NULL, which SQL never evaluates
        // as true, so that entity removes no row.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  @Override
  public Single<List<AnxietyLevel>> all() {
    final String _sql = "SELECT *\n"
        + "FROM sleep_anxiety";
    // The statement comes from Room's pool and is released only when this callable is finalized,
    // because each subscription runs call() again with the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Single<List<AnxietyLevel>> byId(final long id) {
    // Matches on record_index alone. Rows that share an index but differ in timestamp, offset or
    // sensor all come back, and an unknown index gives an empty list.
    final String _sql = "SELECT *\n"
        + "FROM sleep_anxiety\n"
        + "WHERE record_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Single<List<AnxietyLevel>> getLastActualQuery(final String sensorId) {
    // With MAX and no GROUP BY, SQLite returns exactly one row and fills the bare columns from the
    // row that holds the largest record_timestamp for this sensor. The converter ignores the extra
    // MAX column. If no row matches, that one row has NULL in every column, so the list is not
    // empty even then.
    final String _sql = "SELECT *, MAX(record_timestamp)\n"
        + "FROM sleep_anxiety\n"
        + "WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sensorId binds NULL, which no stored sensor_id equals under SQL comparison.
    if (sensorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Single<Integer> getCountWithSensorId(final String sensorId) {
    final String _sql = "SELECT Count(*)\n"
        + "FROM sleep_anxiety\n"
        + "WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sensorId binds NULL, which matches no row, so the count covers nothing.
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
          // A missing row or a NULL count fails the Single with EmptyResultSetException instead of
          // emitting null.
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
  public Flowable<List<AnxietyLevel>> fromToExclusive(final long from, final long to) {
    // Both timestamps must lie in [from, to], since BETWEEN includes both ends. Example with from
    // 100 and to 200: a record from 120 to 180 matches, but one from 90 to 150 does not, because
    // its start is before 100.
    final String _sql = "SELECT * FROM sleep_anxiety\n"
        + "WHERE (record_timestamp BETWEEN ? AND ?)\n"
        + "    AND (timestamp_start BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
    // Room queries again and emits a new list on every change to sleep_anxiety, even when the
    // changed rows lie outside this window.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Flowable<List<AnxietyLevel>> fromToInclusive(final long from, final long to) {
    // Either timestamp inside [from, to] is enough. With from 100 and to 200, a record from 90 to
    // 150 matches through its end. A record from 50 to 250 matches neither BETWEEN and is left
    // out, although it covers the whole window.
    final String _sql = "SELECT *\n"
        + "FROM sleep_anxiety\n"
        + "WHERE ((record_timestamp BETWEEN ? AND ?)\n"
        + "    OR (timestamp_start BETWEEN ? AND ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Flowable<List<AnxietyLevel>> observeSince(final long after) {
    // The bound is inclusive: a record whose record_timestamp equals after is returned.
    final String _sql = "SELECT *\n"
        + "FROM sleep_anxiety\n"
        + "WHERE record_timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, after);
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Single<List<Long>> lastIds(final long after) {
    // Returns only the record_index values of records at or after the given timestamp, in
    // ascending index order. There is no DISTINCT, so an index stored on several rows appears once
    // per row.
    final String _sql = "SELECT record_index\n"
        + "FROM sleep_anxiety\n"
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
            // A NULL index is passed on as a null element rather than skipped.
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

  @Override
  public Single<List<AnxietyLevel>> getNotSynced(final int limit) {
    // Picks rows whose synced flag is stored as 0. Without ORDER BY, SQLite does not fix which
    // unsynced rows fill the limit, and in SQLite a negative limit means no limit.
    final String _sql = "SELECT *\n"
        + "FROM sleep_anxiety\n"
        + "WHERE synced = 0\n"
        + "LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    return RxRoom.createSingle(new Callable<List<AnxietyLevel>>() {
      @Override
      public List<AnxietyLevel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyLevel> _result = new ArrayList<AnxietyLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyLevel(_cursor));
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
  public Flowable<List<AnxietyData>> anxietyDataQuery(final long from, final long to) {
    // The aliases rename the three columns to the names the AnxietyData converter looks up. The
    // window rule is the same as in fromToInclusive, and rows come in ascending record_timestamp
    // order.
    final String _sql = "SELECT\n"
        + "        anxiety_level as anxietyLevel,\n"
        + "        record_timestamp as timestampEnd,\n"
        + "        timestamp_start as timestampStart\n"
        + "FROM sleep_anxiety\n"
        + "WHERE ((record_timestamp BETWEEN ? AND ?)\n"
        + "    OR (timestamp_start BETWEEN ? AND ?))\n"
        + "ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<List<AnxietyData>>() {
      @Override
      public List<AnxietyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AnxietyData> _result = new ArrayList<AnxietyData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AnxietyData(_cursor));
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
  public Flowable<Long> observeLastTimestampQuery() {
    // IfNull turns the NULL maximum of an empty table into 0, so the flow emits 0 rather than
    // failing. It emits again after each change to sleep_anxiety.
    final String _sql = "SELECT IfNull(Max(record_timestamp), 0) FROM sleep_anxiety";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<Long>() {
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

  @Override
  public Single<Integer> countAllSingle() {
    // Gives the same count as countAll, but the query runs when the Single is subscribed and the
    // result arrives through the Single.
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM sleep_anxiety";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  // A blocking count on the calling thread. It returns 0 if the cursor has no first row and
  // releases its statement as soon as the cursor is closed.
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM sleep_anxiety";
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

  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    // Uses the same either-timestamp rule as fromToInclusive, so on unchanged data it equals the
    // size of that list for the same window.
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM sleep_anxiety\n"
        + "WHERE ((record_timestamp BETWEEN ? AND ?)\n"
        + "    OR (timestamp_start BETWEEN ? AND ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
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

  @Override
  public Flowable<Integer> observeCountBetween(final long from, final long to) {
    // Counts again on each change to sleep_anxiety and emits the new total for the window.
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM sleep_anxiety\n"
        + "WHERE ((record_timestamp BETWEEN ? AND ?)\n"
        + "    OR (timestamp_start BETWEEN ? AND ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_anxiety"}, new Callable<Integer>() {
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

  @Override
  public int countNotSynced() {
    // Counts rows whose synced flag is stored as 0, the same set getNotSynced draws from before
    // its limit is applied.
    final String _sql = "SELECT COUNT(*)\n"
        + "FROM sleep_anxiety\n"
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

  @Override
  public long firstTimestamp() {
    // Returns the earliest record_timestamp in the table, or 0 through IfNull when the table is
    // empty.
    final String _sql = "SELECT IfNull(MIN(record_timestamp), 0)\n"
        + "FROM sleep_anxiety";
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

  @Override
  public long getLastSyncedTimestamp() {
    // Returns the latest record_timestamp among rows stored with synced = 1, or 0 when none are
    // synced.
    final String _sql = "SELECT IfNull(MAX(record_timestamp), 0)\n"
        + "FROM sleep_anxiety\n"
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

  @Override
  public long getLastTimestampBetween(final long from, final long to) {
    // Returns the latest end timestamp among records matched by the either-timestamp rule, or 0
    // when none match. The result can be later than to: with from 100 and to 200, a record from
    // 150 to 260 matches through its start and gives 260.
    final String _sql = "SELECT IfNull(MAX(record_timestamp), 0)\n"
        + "FROM sleep_anxiety\n"
        + "WHERE ((record_timestamp BETWEEN ? AND ?)\n"
        + "    OR (timestamp_start BETWEEN ? AND ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    _statement.bindLong(3, from);
    _statement.bindLong(4, to);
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

  // Inserts the whole list in one transaction under OR REPLACE. Each entity either adds a row or
  // overwrites the one it clashes with, and an exception rolls back the entire list.
  @Override
  public void upsert(final List<? extends AnxietyLevel> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnxietyLevel.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<? extends AnxietyLevel> entities) {
    __db.assertNotSuspendingTransaction();
    int _result;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows removed by each entity's DELETE, so the result is the
      // total removed, or 0 when nothing matched.
      _result = __deletionAdapterOfAnxietyLevel.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up column indexes by name for every row. A query that leaves out any of the nine columns
  // makes getColumnIndexOrThrow throw.
  private AnxietyLevel __entityCursorConverter_AnxietyLevel(Cursor _cursor) {
    final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
    final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
    final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
    final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
    final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
    final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
    final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
    final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
    final AnxietyLevel _entity;
    final long _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
    final long _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
    final long _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
    final long _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
    // sensor_id is the only column checked for NULL. The numeric and flag columns are read
    // directly.
    final String _tmpSensorId = _cursor.isNull(_cursorIndexOfSensorId) ? null : _cursor.getString(_cursorIndexOfSensorId);
    final boolean _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
    final boolean _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved) != 0;
    final int _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
    final int _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
    _entity = new AnxietyLevel();
    _entity.setRecordIndex(_tmpRecordIndex);
    _entity.setRecordTimestamp(_tmpRecordTimestamp);
    _entity.setTimestampStart(_tmpTimestampStart);
    _entity.setUtcOffset(_tmpUtcOffset);
    _entity.setSensorId(_tmpSensorId);
    _entity.setSynced(_tmpSynced);
    _entity.setRemoved(_tmpRemoved);
    _entity.setRecordCount(_tmpRecordCount);
    _entity.setAnxietyLevel(_tmpAnxietyLevel);
    return _entity;
  }

  // Reads the aliased names produced by anxietyDataQuery, not the table's column names, so the
  // aliases there and the names here must stay in step.
  private AnxietyData __entityCursorConverter_AnxietyData(Cursor _cursor) {
    final int _cursorIndexOfAnxietylevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxietyLevel");
    final int _cursorIndexOfTimestampstart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
    final int _cursorIndexOfTimestampend = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
    final AnxietyData _entity;
    final int _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietylevel);
    final long _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampstart);
    final long _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampend);
    // The constructor takes level, start, end, which differs from the SELECT order, where the end
    // comes before the start.
    _entity = new AnxietyData(_tmpAnxietyLevel, _tmpTimestampStart, _tmpTimestampEnd);
    return _entity;
  }
}
