/*
 * Stores and reads sleep event rows in the sleep_events_old table for SleepEventOldDao, turning
 * SleepEventRawOld objects into SQL parameters and cursor rows back into objects. Writes go
 * through two prebuilt statement adapters inside explicit transactions, so a batch either lands
 * whole or not at all. Reads come in three shapes: blocking methods that run at once and return a
 * number, Single methods that hold a bound query and run it on each subscription, and Flowable
 * methods that rerun their query whenever Room reports a change to sleep_events_old. All of them
 * share the one RoomDatabase passed to the constructor, and every query statement is taken from
 * and given back to RoomSQLiteQuery's pool.
 */
package com.syraren.healbesdk.data_api.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Warnings are suppressed for the whole class; each public or protected method overrides one
 * declared in SleepEventOldDao, and no method keeps state beyond the three final fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepEventOldDao_Impl extends SleepEventOldDao {
  // Database that every query and transaction runs against; both adapters below are bound to this
  // same instance, so their writes and the Flowable change tracking see the same database.
  private final RoomDatabase db;

  // Holds the INSERT OR REPLACE statement and binds one entity per execution; only upsert uses it.
  private final EntityInsertionAdapter<SleepEventRawOld> __insertionAdapterOfSleepEventRawOld;

  // Holds the four-column DELETE statement and reports affected row counts; only delete uses it.
  private final EntityDeletionOrUpdateAdapter<SleepEventRawOld> __deletionAdapterOfSleepEventRawOld;

  // Both adapters are built here, once per DAO instance, and reused for every later upsert and
  // delete call against the database passed in.
  public SleepEventOldDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // With OR REPLACE, a new row that collides with an existing one on a uniqueness constraint of
    // the table removes the old row first, so calling upsert again with the same key values
    // overwrites rather than fails.
    this.__insertionAdapterOfSleepEventRawOld = new EntityInsertionAdapter<SleepEventRawOld>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sleep_events_old` (`record_index`,`record_timestamp`,`utc_offset`,`sensor_id`,`module_id`,`synced`,`removed`,`record_count`,`event_type`,`event_data`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepEventRawOld value) {
        // Placeholders are numbered from 1 and must follow the column order in the INSERT text:
        // record_index is 1 and event_data is 10. Reordering either side shifts values into the
        // wrong columns without any error.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // bindString is not given null; a missing sensor id is written as SQL NULL instead.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getModuleId());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // read paths turn any nonzero value back into true, and the synced = 0 and synced = 1
        // filters further down depend on exactly these two values.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getRecordCount());
        stmt.bindLong(9, value.getEventType());
        // Event data is optional text; null is written as SQL NULL rather than as an empty string.
        if (value.getEventData() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventData());
        }
      }
    };
    // A row is deleted only when all four of record_index, record_timestamp, utc_offset and
    // sensor_id equal the entity's values; the entity's other six fields play no part in the
    // match.
    this.__deletionAdapterOfSleepEventRawOld = new EntityDeletionOrUpdateAdapter<SleepEventRawOld>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sleep_events_old` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepEventRawOld value) {
        // Binding order mirrors the WHERE clause above, using the same null handling for parameter
        // 4 as the insert path.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  @Override
  public void upsert(final List<? extends SleepEventRawOld> data) {
    // Room check that this blocking write is not called from inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    // One transaction wraps the whole list, so every row is written or none is: if insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls all of them back. An empty list
    // simply commits an empty transaction.
    this.db.beginTransaction();
    try {
      // Executes the prepared statement once per list element, reusing the same compiled SQL each
      // time.
      this.__insertionAdapterOfSleepEventRawOld.insert(data);
      this.db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, committing after success and rolling
      // back after an exception, and the connection is never left inside it.
      this.db.endTransaction();
    }
  }

  @Override
  public int delete(final List<? extends SleepEventRawOld> data) {
    this.db.assertNotSuspendingTransaction();
    // Number of rows removed, summed over all entities; entities that match nothing add 0.
    // Example: deleting three entities of which two each match one row returns 2.
    int _total = 0;
    this.db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and adds up the affected counts; the sum
      // is returned only after the commit, and an exception rolls back every delete and propagates
      // instead of returning.
      _total +=this.__deletionAdapterOfSleepEventRawOld.handleMultiple(data);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
    return _total;
  }

  @Override
  public long getLastSyncedTimestamp() {
    // IfNull turns the NULL that MAX gives when no row has synced = 1 into 0, so a table without
    // synced rows reports 0 rather than a NULL column.
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE synced = 1";
    // Pooled statement with zero parameters; it must be handed back, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread and returns a cursor over the single aggregate row.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final long _result;
      // An aggregate without GROUP BY always yields one row, so the else branch returning 0 only
      // guards against an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen here on every exit path, including
      // an exception from getLong.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<SleepEventRawOld>> byId(final long id) {
    // Filters on record_index alone, so the result is a list that can hold zero, one or several
    // rows.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE record_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when byId is called; the returned Single reuses this bound statement
    // on every subscription, so all subscriptions query the same id.
    _statement.bindLong(_argIndex, id);
    // createSingle defers the query until subscription, runs the Callable then and emits its list;
    // no matching rows gives an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        // false asks for no copy of the cursor and null passes no cancellation signal; the cursor
        // is read directly and closed in finally.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name rather than position, so their order in SELECT * does
          // not matter; a missing column throws IllegalArgumentException and the Single fails with
          // it.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          // Presized to the row count; the loop then advances from before the first row, so each
          // row is visited once.
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            // Each row becomes a fresh entity filled field by field through its setters, with the
            // same Java types (long, int, String) that the insertion adapter binds.
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any nonzero stored value reads as true, so the 1 written by the insert path comes
            // back as true and 0 as false.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must outlive this call because the
          // Single can be subscribed to again.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the Callable is garbage collected, because
      // until then the Single may run the query any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<SleepEventRawOld>> all() {
    // Unfiltered read of the whole table, mapped row by row exactly as in byId.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events_old";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each subscription re-reads the table, so two subscriptions made at different times can see
    // different rows.
    return RxRoom.createSingle(new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are resolved once per run, before the loop, so the per-row work is only
          // reads and setter calls.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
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
  public Flowable<List<SleepEventRawOld>> observeBetween(final long from, final long to) {
    // BETWEEN includes both ends: with from = 100 and to = 200, rows stamped 100, 150 and 200 are
    // returned and 201 is not; with from greater than to the list is empty.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE \n"
            + "                record_timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // The Flowable emits the result on subscription and again each time Room invalidates
    // sleep_events_old, for example after upsert or delete through this DAO; false means the query
    // is not wrapped in a transaction. Every rerun uses the from and to values bound above.
    return RxRoom.createFlowable(db, false, new String[]{"sleep_events_old"}, new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        // Each emission builds a new list from a new cursor, so lists already emitted are not
        // changed by later writes.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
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
  public Flowable<List<SleepEventRawOld>> observeSince(final long after) {
    // The lower bound is inclusive: after = 100 includes a row stamped exactly 100.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE record_timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Same change-driven re-emission as observeBetween, but with an open upper end, so rows
    // inserted later with later timestamps show up in the next emission.
    return RxRoom.createFlowable(db, false, new String[]{"sleep_events_old"}, new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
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
  protected Single<Integer> getCountWithSensorId(final String sensorId) {
    // COUNT(*) always yields one non-null row, so the Single normally emits the number of rows for
    // the given sensor, 0 when there are none.
    final String _sql = "\n"
            + "                SELECT Count(*)\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensorId is bound as SQL NULL, and sensor_id = NULL is not true for any row, so the
    // count is 0.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    // The count is boxed so that a NULL value or a missing row can be told apart from a real 0.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A null result becomes an EmptyResultSetException, which the Single emits as an error
          // instead of a value; with COUNT(*) this is reached only if the cursor has no row at
          // all.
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
  protected Single<List<SleepEventRawOld>> getLastActualQuery(final String sensorId) {
    // SQLite lets bare columns sit beside a single MAX aggregate and fills them from the row
    // holding the highest record_timestamp for that sensor, so at most one row comes back. As an
    // aggregate without GROUP BY it also returns one row when nothing matches, with every column
    // NULL.
    final String _sql = "\n"
            + "                SELECT *, MAX(record_timestamp)\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE sensor_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensorId matches no row, which by the aggregate rule above still gives a list of one
    // all-NULL row rather than an empty list.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          // getCount is 1 here because of the aggregate; the extra MAX(record_timestamp) column in
          // the cursor is never read, since only the ten named columns are looked up.
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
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
  public Single<List<SleepEventRawOld>> getNotSynced(final int limit) {
    // synced = 0 picks rows not yet marked synced; with no ORDER BY, which rows fill the limit is
    // left to SQLite. A limit of 0 returns an empty list, and a negative limit means no limit in
    // SQLite.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE synced = 0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding and stays fixed for every subscription of the
    // returned Single.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<SleepEventRawOld>>() {
      @Override
      public List<SleepEventRawOld> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
          final List<SleepEventRawOld> _result = new ArrayList<SleepEventRawOld>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRawOld _item;
            _item = new SleepEventRawOld();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            // Every row here passed synced = 0, so each returned entity has its synced flag set to
            // false.
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpEventType;
            _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final String _tmpEventData;
            _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            _item.setEventData(_tmpEventData);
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
  public int countAll() {
    // Counts every row, synced or not, on the calling thread.
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events_old";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT yields one row, so the else branch returning 0 is only a guard for an empty cursor.
      if(_cursor.moveToFirst()) {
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
    // MIN looks at every row, including unsynced ones, unlike getLastSyncedTimestamp which looks
    // only at synced rows; with no IfNull here, an empty table gives one row holding NULL.
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM sleep_events_old";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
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
  public Single<Integer> countBetween(final long from, final long to) {
    // Counts the same inclusive range that observeBetween lists: from = 100 and to = 200 counts
    // rows stamped 100 through 200.
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE \n"
            + "                record_timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Runs once per subscription instead of tracking changes, so the count is a snapshot taken at
    // subscription time.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // COUNT(*) never returns NULL, so this error is raised only when the cursor has no row.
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
    // Counts the rows that getNotSynced would select without a limit, so passing this count to
    // getNotSynced, with no writes in between, covers every pending row.
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public Single<List<Long>> lastIds(final long after) {
    // Returns only record_index values for rows stamped at or after the given time, sorted by
    // index rather than by timestamp. Example: rows (index 5, time 300), (index 2, time 400) and
    // (index 9, time 100) with after = 200 give [2, 5].
    final String _sql = "\n"
            + "                SELECT record_index\n"
            + "                FROM sleep_events_old\n"
            + "                WHERE record_timestamp >= ?\n"
            + "                ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each row yields one boxed Long; a NULL record_index is kept as a null entry instead of
          // being skipped, so the list size always equals the row count.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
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
}
