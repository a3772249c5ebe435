/*
 * Stores and reads SleepEventRaw rows in the sleep_events table through Room's SQLite access.
 * Writes use two adapters built once in the constructor: an INSERT OR REPLACE for upserts and a
 * DELETE matched on four columns, each run inside one transaction per call. Reads build a
 * RoomSQLiteQuery and bind its arguments. They then either run it at once on the caller's thread
 * and return a number, or wrap it in an RxJava Single, Maybe or Flowable that runs the query when
 * subscribed. Every row-returning query maps cursor columns by name into a new SleepEventRaw with
 * the same field-by-field conversion, turning stored integers back into booleans.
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

import com.syraren.healbesdk.data_api.db.models.SleepEventRaw;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SleepEventDao against the single RoomDatabase given to the constructor; both adapters
 * and every query below run on that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepEventDao_Impl extends SleepEventDao {
  // Shared by both adapters and by every query: transactions, cursors and invalidation tracking
  // for the Flowable queries all go through it.
  private final RoomDatabase __db;

  // Holds the insert statement; its bind fills ten placeholders in the exact column order written
  // in the INSERT text.
  private final EntityInsertionAdapter<SleepEventRaw> __insertionAdapterOfSleepEventRaw;

  // Holds the delete statement; its bind fills only the four columns that the DELETE matches on,
  // so the other six entity fields play no part in a delete.
  private final EntityDeletionOrUpdateAdapter<SleepEventRaw> __deletionAdapterOfSleepEventRaw;

  // Both adapters are created here, once, so every later upsert or delete call reuses the same SQL
  // text and binding logic.
  public SleepEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepEventRaw = new EntityInsertionAdapter<SleepEventRaw>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing one on a uniqueness constraint
        // replace that row instead of aborting the statement, so writing the same record twice
        // does not fail the batch.
        return "INSERT OR REPLACE INTO `sleep_events` (`record_index`,`record_timestamp`,`utc_offset`,`sensor_id`,`module_id`,`synced`,`removed`,`record_count`,`event_type`,`event_data`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepEventRaw value) {
        // Placeholder positions 1 to 10 must match the column list in createQuery; swapping two
        // binds here would store values in the wrong columns without any error.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // A null sensor id binds SQL NULL instead of calling bindString, which takes a non-null
        // value.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getModuleId());
        // SQLite has no boolean type, so synced is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        // The removed flag uses the same 1/0 encoding as synced.
        _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getRecordCount());
        stmt.bindLong(9, value.getEventType());
        // Event data is free text; null is stored as SQL NULL and read back as null by getString.
        if (value.getEventData() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventData());
        }
      }
    };
    this.__deletionAdapterOfSleepEventRaw = new EntityDeletionOrUpdateAdapter<SleepEventRaw>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when all four values equal the entity's; the remaining columns are
        // not compared.
        return "DELETE FROM `sleep_events` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepEventRaw value) {
        // Binding order follows the order of the four conditions in the WHERE clause.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // A null sensor id binds NULL, and in SQL the comparison sensor_id = NULL is not true for
        // any row, so such an entity matches nothing and adds 0 to the delete count.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  // Writes the whole list inside one transaction, so either every row is stored or, if any insert
  // throws, the transaction is rolled back and none is. An empty list opens and commits an empty
  // transaction.
  @Override
  public void upsert(final List<? extends SleepEventRaw> data) {
    // Room throws here if this blocking call is made from inside a suspending transaction, where a
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepEventRaw.insert(data);
      // Reached only when every insert returned normally; endTransaction commits only if this mark
      // was set, otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction on both the success and the exception path, so the
      // database is not left with an open transaction.
      __db.endTransaction();
    }
  }

  // Deletes each entity by its four matching columns in one transaction and returns the total rows
  // removed: for three entities where two match stored rows, the result is 2. An empty list
  // returns 0.
  @Override
  public int delete(final List<? extends SleepEventRaw> data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per entity and returns the sum of rows each
      // run affected.
      _total +=__deletionAdapterOfSleepEventRaw.handleMultiple(data);
      __db.setTransactionSuccessful();
      // The return sits inside try, and the finally below still runs endTransaction before the
      // count reaches the caller, committing the deletes.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Blocking read of the newest record_timestamp among rows marked synced. MAX yields NULL when no
  // row is synced, and IfNull turns that into 0, so the caller receives 0 when nothing has been
  // synced yet.
  @Override
  public long getLastSyncedTimestamp() {
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                FROM sleep_events\n"
            + "                WHERE synced = 1";
    // No arguments to bind. Statements acquired this way come from Room's pool and are handed back
    // with release, done in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate without GROUP BY returns exactly one row, so the 0 fallback only covers a
      // cursor that has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes, because this blocking method uses the statement
      // only once.
      _statement.release();
    }
  }

  // Emits every row whose record_index equals id, as a list in no specified order because the
  // query has no ORDER BY; when nothing matches, the list is empty.
  @Override
  public Single<List<SleepEventRaw>> byId(final long id) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE record_index = ?";
    // One placeholder; the id is bound now, when the Single is built, and every subscription
    // reuses that bound value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // createSingle runs the callable on each subscription and emits its list, so each subscriber
    // sees the rows stored at that moment.
    return RxRoom.createSingle(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        // A fresh cursor is opened on every run of the callable; the statement itself is shared
        // between runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
          // throws if a column is absent from the result, for example after a schema change that
          // renames it.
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
          // Capacity is set to the row count up front so the list does not need to grow while rows
          // are added.
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          // A new cursor sits before its first row, so moveToNext visits each row once and returns
          // false after the last.
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
            // A NULL sensor id comes back as null from getString and is stored on the item as
            // null.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpModuleId;
            _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
            _item.setModuleId(_tmpModuleId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any nonzero stored value counts as true: 1 gives true, 0 gives false.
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
          // The list holds rows in cursor order, which is unspecified here.
          return _result;
        } finally {
          // The cursor is closed even if mapping throws; the statement is not released here
          // because a later subscription reuses it.
          _cursor.close();
        }
      }

      // The statement is released only when this callable is garbage collected; releasing it after
      // the first run would leave later subscriptions working on a recycled statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every row of the table as one list, unordered; the whole table is read into memory at
  // once.
  @Override
  public Single<List<SleepEventRaw>> all() {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events";
    // No placeholders, so the statement needs no binding before it is wrapped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        // Each subscription runs the full-table query again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          // Each row becomes a new SleepEventRaw through the same setter chain and conversions
          // used in byId.
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // Closing the cursor here leaves the statement ready for the next subscription.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Ties the statement's lifetime to this callable, as in the other Rx queries.
        _statement.release();
      }
    });
  }

  // Emits rows whose record_timestamp lies between from and to inclusive and whose event_type
  // shares at least one bit with 242, sorted by timestamp ascending, then emits again each time
  // sleep_events changes.
  @Override
  public Flowable<List<SleepEventRaw>> observeBetween(final long from, final long to) {
    // In a WHERE clause SQLite treats a nonzero integer as true, so (event_type & 242) keeps a row
    // when the bitwise AND is nonzero: event_type 2 gives 2 & 242 = 2 and is kept, event_type 1
    // gives 1 & 242 = 0 and is dropped. BETWEEN includes both ends, and from greater than to
    // yields an empty list.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE \n"
            + "                record_timestamp BETWEEN ? AND ?\n"
            + "                      AND (event_type & 242)\n"
            + "                ORDER BY record_timestamp";
    // Two placeholders, bound in order: from, then to.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // createFlowable watches the named table: each write to sleep_events invalidates the query and
    // the callable runs again, emitting a new list. The false argument means the query is not
    // wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_events"}, new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        // Runs once when subscribed and again after each invalidation, each time with the same
        // from and to.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          // Each emission is a new list built from scratch, so earlier emissions are not changed
          // by later ones.
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // Ordered by record_timestamp ascending; rows with equal timestamps have no defined
          // order among themselves.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement must outlive every re-query of the Flowable, so it is only released
        // when the callable is collected.
        _statement.release();
      }
    });
  }

  // Live list of rows with record_timestamp at or after the argument, inclusive, whose event_type
  // shares a bit with 50, oldest first. For example event_type 16 gives 16 & 50 = 16 and is kept,
  // while event_type 4 gives 4 & 50 = 0 and is dropped.
  @Override
  public Flowable<List<SleepEventRaw>> observeSince(final long after) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE (record_timestamp >= ?)\n"
            + "                    AND \n"
            + "                (event_type & 50)\n"
            + "                ORDER BY record_timestamp";
    // One placeholder, bound with the after value; there is no upper bound on the timestamp.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Same table watch as observeBetween: a new list is emitted after every change to
    // sleep_events, even a change to rows outside this filter.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_events"}, new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          // Rows arrive already sorted by the ORDER BY, so the list keeps timestamp order.
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // An empty list is emitted when no row passes the filter; the Flowable stays subscribed
          // and emits again on the next change.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, as the Flowable may re-query at any time
        // while subscribed.
        _statement.release();
      }
    });
  }

  // Emits how many rows carry the given sensor id. COUNT(*) returns a row even when nothing
  // matches, so an unknown id gives 0. A null argument binds NULL, and sensor_id = NULL is not
  // true for any row, so null also counts 0.
  @Override
  protected Single<Integer> getCountWithSensorId(final String sensorId) {
    final String _sql = "\n"
            + "                SELECT Count(*)\n"
            + "                FROM sleep_events\n"
            + "                WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null is bound as SQL NULL because bindString takes a non-null value.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Counted fresh on each subscription.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // A NULL count or a missing row leaves the result null, which the check below turns
            // into EmptyResultSetException, because an RxJava Single cannot emit null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // On this path the Single fails with the exception instead of emitting a value.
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
        // Same deferred release as the other Rx queries.
        _statement.release();
      }
    });
  }

  // Emits the row with the largest record_timestamp for one sensor, inside a list. When an
  // aggregate has no GROUP BY, SQLite fills the bare columns from the row that holds the MAX. The
  // extra MAX column is ignored because columns are read by name.
  @Override
  protected Single<List<SleepEventRaw>> getLastActualQuery(final String sensorId) {
    final String _sql = "\n"
            + "                SELECT *, MAX(record_timestamp)\n"
            + "                FROM sleep_events\n"
            + "                WHERE sensor_id = ?";
    // One placeholder for the sensor id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensor id binds NULL, which the equality test in the WHERE clause matches against no
    // row.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The lookup by name finds the plain record_timestamp column, not the extra column named
          // after the MAX expression.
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
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // The aggregate yields one row, so the list carries a single item.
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

  // Emits up to limit rows with synced = 0, in no specified order since there is no ORDER BY. A
  // limit of 0 gives an empty list, and under SQLite's LIMIT rules a negative limit removes the
  // bound, returning every unsynced row.
  @Override
  public Single<List<SleepEventRaw>> getNotSynced(final int limit) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE synced = 0\n"
            + "                LIMIT?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is bound as a long into the LIMIT placeholder; SQLite accepts a bound
    // parameter there.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          // Rows come back with synced read as false, since the WHERE clause only lets 0 through.
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // The size of this list is at most the bound limit, and less when fewer unsynced rows
          // exist.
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

  // Blocking total row count over every row, whatever its synced state or event type. COUNT(*)
  // returns one row even for an empty table, giving 0.
  @Override
  public int countAll() {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events";
    // No arguments; released in the finally below after a single use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  // Blocking read of the smallest record_timestamp across all rows, whatever their synced state or
  // event type.
  @Override
  public long firstTimestamp() {
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM sleep_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // The aggregate returns one row, so the 0 fallback only applies when the cursor has no row.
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

  // Counts rows using the same filter as observeBetween, an inclusive timestamp range and
  // event_type sharing a bit with 242. It is read once as a Single instead of re-emitted on
  // change. Keeping the two WHERE clauses identical keeps this count equal to the size of that
  // Flowable's list.
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events\n"
            + "                WHERE \n"
            + "                record_timestamp BETWEEN ? AND ?\n"
            + "                      AND (event_type & 242)";
    // Two placeholders, from then to, bound before the Single is built.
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
          // A NULL or missing count becomes EmptyResultSetException below, so the Single fails
          // instead of emitting null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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
        // Deferred release, as in the other Single queries.
        _statement.release();
      }
    });
  }

  // Blocking count of rows with synced = 0; getNotSynced fetches up to its limit of the same rows.
  @Override
  public int countNotSynced() {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM sleep_events\n"
            + "                WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This check guards each blocking query the same way it guards upsert and delete.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  // Emits the record_index values of rows at or after the given timestamp, sorted by index rather
  // than by timestamp. An index appears once for each row that carries it.
  @Override
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "\n"
            + "                SELECT record_index\n"
            + "                FROM sleep_events\n"
            + "                WHERE record_timestamp >= ?\n"
            + "                ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only column 0, record_index, is read, so no lookup of column positions by name is
          // needed.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL index becomes a null element rather than 0, so callers that unbox the values
            // must handle null.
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
        // Deferred release, as the Single may be subscribed again.
        _statement.release();
      }
    });
  }

  // One-time read of rows at or after the given timestamp whose event_type shares a bit with 226,
  // oldest first. The mask differs from observeSince: event_type 16 passes 16 & 50 = 16 there but
  // gives 16 & 226 = 0 here, while event_type 2 passes both.
  @Override
  public Maybe<List<SleepEventRaw>> eventsRem(final long after) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE (record_timestamp >= ?)\n"
            + "                      AND \n"
            + "                (event_type & 226)\n"
            + "                ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Maybe.fromCallable runs the query on each subscription and does not watch the table. The
    // callable returns a list and not null, so the Maybe emits a value even when that list is
    // empty.
    return Maybe.fromCallable(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          // The list is built in the same way as in the other row-returning queries.
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // A non-null list is returned here, so this Maybe emits a value and does not complete
          // empty.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement lives as long as this callable, so each new subscription can run it again.
        _statement.release();
      }
    });
  }

  // Live query like observeBetween, but the caller supplies the type mask: rows in the inclusive
  // range whose event_type & types is nonzero. types = 6 keeps event_type 4 (4 & 6 = 4) and drops
  // event_type 8 (8 & 6 = 0); types = 0 matches nothing.
  @Override
  public Flowable<List<SleepEventRaw>> observeWithFilter(final long from, final long to,
                                                                final int types) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE \n"
            + "                record_timestamp BETWEEN ? AND ? AND event_type & ?\n"
            + "                ORDER BY record_timestamp";
    // Three placeholders, bound in order: from, to, then the type mask.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    // The int mask is widened to long, so a negative int keeps its sign bits: types = -1 becomes a
    // long with every bit set and keeps any row with a nonzero event_type.
    _statement.bindLong(_argIndex, types);
    // Watches sleep_events like the other Flowables and re-emits after each change, always with
    // the mask bound at creation.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_events"}, new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // Sorted ascending by record_timestamp, as set by ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, since re-queries reuse the bound range and
        // mask.
        _statement.release();
      }
    });
  }

  // Runs the same SQL as observeSince (mask 50, timestamp at or after the argument, oldest first),
  // but reads once through a Maybe and does not re-emit when the table changes.
  @Override
  public Maybe<List<SleepEventRaw>> eventsBounds(final long after) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM sleep_events\n"
            + "                WHERE (record_timestamp >= ?)\n"
            + "                      AND \n"
            + "                (event_type & 50)\n"
            + "                ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Runs on each subscription; the returned list is never null, so the Maybe emits even an empty
    // result.
    return Maybe.fromCallable(new Callable<List<SleepEventRaw>>() {
      @Override
      public List<SleepEventRaw> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          // The list is built in the same way as in the other row-returning queries.
          final List<SleepEventRaw> _result = new ArrayList<SleepEventRaw>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepEventRaw _item;
            _item = new SleepEventRaw();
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
          // Each call returns a new list in timestamp order.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Deferred release matches the other Rx queries, so repeated subscriptions keep a live
        // statement.
        _statement.release();
      }
    });
  }
}
