/*
 * Stores ResyncRange rows in the resync_ranges SQLite table through Room and reads them back.
 * Writes go through the two statement adapters built once in the constructor, and each write runs
 * inside a transaction, so a whole list is written or removed together. Count and timestamp
 * readers run synchronously and block the calling thread. List readers return an RxJava Single,
 * which queries once per subscription, or a Flowable, which queries again each time Room reports a
 * change to resync_ranges, such as after upsert or delete. Every reader that builds ResyncRange
 * objects looks up the same fifteen columns by name and copies them into a new object for each
 * row.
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

import com.syraren.healbesdk.data_api.db.models.ResyncRange;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of ResyncRangeDao. After construction it holds no mutable state of
 * its own; every call reads or writes the wrapped database directly.
 */
public final class ResyncRangeDao_Impl extends ResyncRangeDao {
  /**
   * Database that every statement runs against. It also supplies the transaction calls used by the
   * writes and the change tracking that drives the Flowable readers.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every upsert. It turns each entity into one execution of the INSERT
   * OR REPLACE statement, binding all fifteen columns.
   */
  private final EntityInsertionAdapter<ResyncRange> __insertionAdapterOfResyncRange;

  /**
   * Built once and reused for every delete. It matches rows only on the four columns named in its
   * WHERE clause, not on the whole entity.
   */
  private final EntityDeletionOrUpdateAdapter<ResyncRange> __deletionAdapterOfResyncRange;

  /**
   * Only stores the database and creates the two adapters; nothing is sent to the database until a
   * DAO method is called.
   */
  public ResyncRangeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResyncRange = new EntityInsertionAdapter<ResyncRange>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that collides with an existing key or unique constraint drops
        // the old row and writes the new one instead of failing, which is what lets upsert rewrite
        // a range in place. The column order here fixes placeholder positions 1 to 15 used by bind
        // below.
        return "INSERT OR REPLACE INTO `resync_ranges` (`record_index`,`record_count`,`record_timestamp`,`utc_offset`,`sensor_id`,`first_rec_id`,`last_rec_id`,`first_rec_ts`,`last_rec_ts`,`data_type`,`flags`,`reserved`,`synced`,`removed`,`processed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Index positions must match the column list in createQuery. Reordering either side without
      // the other silently writes values into the wrong columns, because every column is bound by
      // position, not by name.
      @Override
      public void bind(SupportSQLiteStatement stmt, ResyncRange value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordCount());
        stmt.bindLong(3, value.getRecordTimestamp());
        // The timezone-offset property is stored in the utc_offset column, and the readers map it
        // back with setTimezoneOffset, so searching for either name alone misses the other.
        stmt.bindLong(4, value.getTimezoneOffset());
        // A null sensor id is written as a real SQL NULL; bindString is used only for non-null
        // values.
        if (value.getSensorId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSensorId());
        }
        stmt.bindLong(6, value.getFirstRecId());
        stmt.bindLong(7, value.getLastRecId());
        stmt.bindLong(8, value.getFirstRecTimestamp());
        stmt.bindLong(9, value.getLastRecTimestamp());
        stmt.bindLong(10, value.getDataType());
        stmt.bindLong(11, value.getFlags());
        stmt.bindLong(12, value.getReserved());
        // Booleans are stored as the integers 1 or 0. The readers turn any non-zero value back
        // into true, so true is written as 1 and read back as true.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isProcessed() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
      }
    };
    this.__deletionAdapterOfResyncRange = new EntityDeletionOrUpdateAdapter<ResyncRange>(__db) {
      @Override
      public String createQuery() {
        // Runs once per entity in the list. Because sensor_id is compared with =, an entity whose
        // sensor id is null binds NULL, and in SQL NULL = NULL is not true, so that statement
        // matches no row.
        return "DELETE FROM `resync_ranges` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResyncRange value) {
        // Bind order follows the WHERE clause: record_index, record_timestamp, utc_offset, then
        // sensor_id. record_count, the flags and the timestamps of the range's first and last
        // records play no part in matching.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getTimezoneOffset());
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  /**
   * Writes the whole list in one transaction, inserting each entity with the OR REPLACE statement.
   * If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every
   * row from this call. An empty list opens and commits a transaction with no writes.
   */
  @Override
  public void upsert(final List<? extends ResyncRange> data) {
    // Room's guard against starting this blocking transaction while a suspending Room transaction
    // is active; it throws instead of going ahead.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResyncRange.insert(data);
      // Marked only after every insert has finished. endTransaction in the finally block then
      // commits, or rolls back if this point was never reached.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes each listed range and returns the total number of table rows deleted, all in one
   * transaction. handleMultiple runs the delete statement once per entity and adds up the
   * changed-row counts. An entity with no matching row adds 0, and an empty list returns 0.
   * Example: three entities, two matching one row each and one matching nothing, give 2.
   */
  @Override
  public int delete(final List<? extends ResyncRange> data) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter result is added to a total that starts at 0, so the method returns exactly the
      // count from handleMultiple.
      _total += __deletionAdapterOfResyncRange.handleMultiple(data);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block. The transaction ends after the
      // count is computed and commits, because success was already marked.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long getLastSyncedTimestamp() {
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                FROM resync_ranges\n"
            + "                WHERE synced = 1";
    // Borrows a pooled statement that takes no bind arguments. It must be released exactly once,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate query always returns one row, so the else branch only covers a cursor that
      // returns no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on both the normal path
      // and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<ResyncRange>> byId(final long id) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE record_index = ?";
    // The statement is acquired and bound when byId is called, but the query runs only when the
    // Single is subscribed. Each new subscription runs it again with the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // createSingle wraps the callable so the query runs on whichever thread subscribes. An
    // exception from the cursor or the column lookups reaches the subscriber as an error.
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        // The false and null arguments mean the cursor is not copied and no cancellation signal is
        // attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the loop itself only
          // reads by index. A missing column makes getColumnIndexOrThrow throw, and the Single
          // fails.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          // Sized to the row count so adding one object per row never makes the list grow.
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both moves forward and ends the
          // loop when the rows run out. Zero rows give an empty list.
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            // record_count is the only numeric column read with getInt. All the others, including
            // data_type, flags and reserved, are read as long.
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            // sensor_id can come back as null, matching the NULL that the insertion adapter writes
            // for a null id.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
            final boolean _tmpSynced;
            final int _tmp;
            // Any non-zero stored value reads as true, the reverse of the 1 or 0 written by the
            // insertion adapter.
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays alive so the same Single can be
          // subscribed again.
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
  public Single<List<ResyncRange>> all() {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges";
    // Nothing to bind. Each subscription reads the table as it is at that moment.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          // Uses the same fifteen-column mapping as byId. A change to the entity's columns has to
          // be repeated in each of these copied loops, and in the insertion adapter.
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on garbage collection, as in byId, so an unused Single still holds its
        // statement until it is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ResyncRange>> observeBetween(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE (record_timestamp BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // from and to are bound once. To watch a different window, the caller must request a new
    // Flowable.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Only resync_ranges is listed, so the Flowable queries once on subscription and again after
    // each committed change to that table; changes to other tables never cause a new emission. The
    // false flag means each rerun is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"resync_ranges"}, new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          // Each rerun builds a new list of new objects, so an earlier emission is never changed
          // by a later one.
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is kept for the whole life of the Flowable, because every invalidation
        // reruns it with the same bound window.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ResyncRange>> observeSince(final long after) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE record_timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; every re-emission uses the same lower bound.
    _statement.bindLong(_argIndex, after);
    return RxRoom.createFlowable(__db, false, new String[]{"resync_ranges"}, new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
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
  public Single<List<ResyncRange>> getLastActual(final String sensorId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE sensor_id = ?\n"
            + "                AND record_timestamp =\n"
            + "                    (SELECT MAX(record_timestamp)\n"
            + "                     FROM resync_ranges\n"
            + "                     WHERE sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same sensorId goes into both placeholders, once for the outer filter and once for the
    // subquery; each placeholder needs its own bind.
    int _argIndex = 1;
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    _argIndex = 2;
    // The null check is repeated for the second placeholder, so a null id becomes SQL NULL there
    // as well, never an empty string.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          // Several tied rows of one sensor give several objects, which differ in record_index or
          // the other columns.
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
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
  public Single<List<ResyncRange>> getNotSynced(final int limit) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE synced = 0\n"
            + "                LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            // The list holds at most limit objects, because SQLite stops returning rows at the
            // limit.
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
    final String _sql = "\n"
            + "                SELECT COUNT (*)\n"
            + "                FROM resync_ranges";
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
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM resync_ranges";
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
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT COUNT (*)\n"
            + "                FROM resync_ranges\n"
            + "                WHERE (record_timestamp BETWEEN ? AND ?)";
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
          if (_cursor.moveToFirst()) {
            // A NULL value is treated the same as a missing row: both leave the result null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing value becomes an EmptyResultSetException
          // carrying the SQL text, delivered to the subscriber as an error.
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
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM resync_ranges\n"
            + "                WHERE synced = 0";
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
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "\n"
            + "                SELECT record_index\n"
            + "                FROM resync_ranges\n"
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
          // Reads only the first column by position, because the query selects a single column; no
          // name lookup is needed.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            // Each value is checked for NULL and stored as a null Long in that case, so a caller
            // unboxing the elements has to handle null.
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

  @Override
  public Single<List<ResyncRange>> operable(final long firstShortSummaryTs) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE \n"
            + "                (processed = 0\n"
            + "                    AND (first_rec_ts >= ?)\n"
            + "                    AND \n"
            + "                (data_type &(1 |\n"
            + "                    2 |\n"
            + "                    4))\n"
            + "                    AND last_rec_ts <=\n"
            + "                        (SELECT MAX(record_timestamp)\n"
            + "                         FROM short_summary))";
    // The single placeholder is the lower bound on first_rec_ts. The short_summary subquery takes
    // no argument and is evaluated each time the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, firstShortSummaryTs);
    // Returned as a Single, not a Flowable, so later changes to short_summary or resync_ranges are
    // not seen until a new subscription runs the query again.
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Statement returned to the pool on garbage collection, as in the other Single readers.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<ResyncRange>> unableToProcess(final long firstShortSummaryTs) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM resync_ranges\n"
            + "                WHERE \n"
            + "                (processed = 0\n"
            + "                    AND first_rec_ts < ?\n"
            + "                    AND \n"
            + "                (data_type &(1 |\n"
            + "                    2 |\n"
            + "                    4)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a strict upper bound, so a row whose first_rec_ts equals the argument is left out
    // here and checked by operable instead.
    _statement.bindLong(_argIndex, firstShortSummaryTs);
    return RxRoom.createSingle(new Callable<List<ResyncRange>>() {
      @Override
      public List<ResyncRange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfFirstRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_id");
          final int _cursorIndexOfLastRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_id");
          final int _cursorIndexOfFirstRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rec_ts");
          final int _cursorIndexOfLastRecTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rec_ts");
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "data_type");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final List<ResyncRange> _result = new ArrayList<ResyncRange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResyncRange _item;
            _item = new ResyncRange();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpTimezoneOffset;
            _tmpTimezoneOffset = _cursor.getLong(_cursorIndexOfTimezoneOffset);
            _item.setTimezoneOffset(_tmpTimezoneOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final long _tmpFirstRecId;
            _tmpFirstRecId = _cursor.getLong(_cursorIndexOfFirstRecId);
            _item.setFirstRecId(_tmpFirstRecId);
            final long _tmpLastRecId;
            _tmpLastRecId = _cursor.getLong(_cursorIndexOfLastRecId);
            _item.setLastRecId(_tmpLastRecId);
            final long _tmpFirstRecTimestamp;
            _tmpFirstRecTimestamp = _cursor.getLong(_cursorIndexOfFirstRecTimestamp);
            _item.setFirstRecTimestamp(_tmpFirstRecTimestamp);
            final long _tmpLastRecTimestamp;
            _tmpLastRecTimestamp = _cursor.getLong(_cursorIndexOfLastRecTimestamp);
            _item.setLastRecTimestamp(_tmpLastRecTimestamp);
            final long _tmpDataType;
            _tmpDataType = _cursor.getLong(_cursorIndexOfDataType);
            _item.setDataType(_tmpDataType);
            final long _tmpFlags;
            _tmpFlags = _cursor.getLong(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final long _tmpReserved;
            _tmpReserved = _cursor.getLong(_cursorIndexOfReserved);
            _item.setReserved(_tmpReserved);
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
            final boolean _tmpProcessed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfProcessed);
            _tmpProcessed = _tmp_2 != 0;
            _item.setProcessed(_tmpProcessed);
            // Each object carries processed as false, since the query only selects rows with
            // processed = 0.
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
