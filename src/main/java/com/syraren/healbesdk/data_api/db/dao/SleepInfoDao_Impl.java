/*
 * Stores and reads sleep summary rows in the sleep_info SQLite table through Room, mapping each
 * SleepInfo to sixteen columns and back. Writes go through two adapters built once in the
 * constructor: a replace-on-conflict insert used by upsert, and a delete that matches four
 * columns, used by delete; both run inside a transaction on the shared RoomDatabase. Reads either
 * run at once on the calling thread (the plain int and long methods) or are wrapped in RxJava
 * Single or Flowable types that run the query only on subscription. The Flowables run the query
 * again whenever sleep_info changes. A record_index of 4294967295 or -1 splits the rows: the
 * nonFinalized queries read only those rows, while getLastSyncedTimestamp, getCountWithSensorId
 * and getLastActualQuery leave them out.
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

import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations;
import com.syraren.healbesdk.data_api.db.models.SleepInfo;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete SleepInfoDao that turns each abstract query method into SQL on the RoomDatabase passed
 * to the constructor. Every SleepInfo read path repeats the same cursor-to-entity mapping, so
 * adding or renaming a column means changing the insert SQL, its bind positions and every read
 * loop together.
 */
public final class SleepInfoDao_Impl extends SleepInfoDao {
  /**
   * Database that every query, transaction and invalidation-tracked Flowable in this class runs
   * against; it is fixed at construction and shared by both adapters.
   */
  private final RoomDatabase __db;

  /**
   * Reusable compiled insert for SleepInfo, created once so that upsert does not rebuild the SQL
   * on each call.
   */
  private final EntityInsertionAdapter<SleepInfo> __insertionAdapterOfSleepInfo;

  /**
   * Reusable compiled delete keyed on four columns; delete sends whole entities through it and
   * only their key columns are bound.
   */
  private final EntityDeletionOrUpdateAdapter<SleepInfo> __deletionAdapterOfSleepInfo;

  /**
   * Builds both adapters against the given database; no query runs here, so construction is cheap
   * and the first statement compiles on first use.
   */
  public SleepInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery supplies the SQL once, and bind is called per entity to fill its
    // sixteen placeholders before each execution.
    this.__insertionAdapterOfSleepInfo = new EntityInsertionAdapter<SleepInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that collides with an existing key or unique constraint
        // replace the old row rather than fail, which is why the caller names it upsert.
        return "INSERT OR REPLACE INTO `sleep_info` (`record_index`,`record_timestamp`,`utc_offset`,`sensor_id`,`synced`,`removed`,`total_sleep_time`,`total_awake_time`,`total_time_in_bed`,`sleep_efficiency`,`sleep_quality`,`recommended_sleep_duration`,`base_sleep_duration`,`sleep_stats_based_component`,`activity_based_component`,`stress_based_component`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepInfo value) {
        // Bind positions 1 to 16 follow the column order of the INSERT list exactly; reordering
        // either side without the other would write values into the wrong columns without any
        // error.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // A null sensor id is stored as SQL NULL, since bindString cannot take null.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        final int _tmp;
        // Booleans are stored as integers, so synced true becomes 1 and false becomes 0; the read
        // loops treat any nonzero value as true.
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // The duration, efficiency, quality and component values are bound as longs even though
        // the read paths read them back with getInt.
        stmt.bindLong(7, value.getTotalSleepTime());
        stmt.bindLong(8, value.getTotalAwakeTime());
        stmt.bindLong(9, value.getTotalTimeInBed());
        stmt.bindLong(10, value.getSleepEfficiency());
        stmt.bindLong(11, value.getSleepQuality());
        stmt.bindLong(12, value.getRecommendedSleepDuration());
        stmt.bindLong(13, value.getBaseSleepDuration());
        stmt.bindLong(14, value.getSleepStatsBasedComponent());
        stmt.bindLong(15, value.getActivityBasedComponent());
        stmt.bindLong(16, value.getStressBasedComponent());
      }
    };
    // Delete adapter: each entity passed in is matched against stored rows by the four key columns
    // named in its query, and the other twelve fields play no part.
    this.__deletionAdapterOfSleepInfo = new EntityDeletionOrUpdateAdapter<SleepInfo>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when timestamp, index, UTC offset and sensor id all equal the
        // entity's values; a difference in any of the four leaves the row in place.
        return "DELETE FROM `sleep_info` WHERE `record_timestamp` = ? AND `record_index` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepInfo value) {
        // The bind order here is timestamp, index, offset and sensor, which follows this DELETE's
        // WHERE clause and not the INSERT column order; the two adapters must each keep their own
        // sequence.
        stmt.bindLong(1, value.getRecordTimestamp());
        stmt.bindLong(2, value.getRecordIndex());
        stmt.bindLong(3, value.getUtcOffset());
        // The sensor id is bound as NULL when it is absent; because SQL equality with NULL is
        // never true, such an entity matches no row in this delete.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  /**
   * Writes every entity in the list through the INSERT OR REPLACE adapter as one transaction, so
   * either all of them land or none do; an empty list opens and commits a transaction that writes
   * nothing.
   */
  @Override
  public void upsert(final List<? extends SleepInfo> data) {
    // Room check that stops this blocking call from running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its compiled statement once per element, in list order;
      // when two elements share a key, the later one replaces the earlier.
      __insertionAdapterOfSleepInfo.insert(data);
      // Marking success before endTransaction is what commits the work; if insert throws first,
      // this line is skipped and endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so that the transaction is closed on both the success and
      // the exception path, keeping the database connection usable.
      __db.endTransaction();
    }
  }

  /**
   * Deletes every listed entity by its four key columns in one transaction and returns how many
   * rows were removed in total; entities that match nothing add 0.
   */
  @Override
  public int delete(final List<? extends SleepInfo> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per element and sums the affected row counts; for
      // example three entities where only two match stored rows give 2.
      _total += __deletionAdapterOfSleepInfo.handleMultiple(data);
      __db.setTransactionSuccessful();
      // The count is returned from inside try, but finally still runs endTransaction first, so the
      // caller sees it only after the commit.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass version of this method inside a single transaction, so all of its writes
   * commit together, or roll back together if it throws.
   */
  @Override
  public void updateNonFinalizedQuery(final List<SleepInfo> newData,
      final List<SleepInfo> finalizedData) {
    __db.beginTransaction();
    try {
      // Everything the superclass version does happens between beginTransaction and endTransaction
      // on this same database.
      super.updateNonFinalizedQuery(newData, finalizedData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the newest record_timestamp among synced rows whose record_index is neither 4294967295
   * nor -1, or 0 when there is none; it blocks the calling thread.
   */
  @Override
  public long getLastSyncedTimestamp() {
    // IfNull turns the NULL that MAX gives on no matching rows into 0; for example synced rows at
    // 100 (index 5) and 300 (index -1) give 100, because the second row is filtered out.
    final String _sql = "\n                SELECT IfNull(MAX(record_timestamp), 0)\n                FROM sleep_info\n                WHERE synced = 1\n                    AND \n            (record_index != 4294967295 AND record_index != -1)";
    // acquire takes a statement object from Room's shared pool with room for zero bound arguments;
    // it must go back to the pool through release once the query is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate query without GROUP BY always returns exactly one row, so this branch is the
      // one normally taken; the fallback 0 only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally ensures both are returned
      // even if reading the value throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose record_index equals id, as a deferred Single; several rows can share
   * one index, so the result is a list, and it is empty when nothing matches.
   */
  @Override
  public Single<List<SleepInfo>> byId(final long id) {
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE record_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding happens immediately, before any subscription, so the Single keeps querying with this
    // id however many times it is subscribed.
    _statement.bindLong(_argIndex, id);
    // createSingle wraps the Callable so the query runs only when a subscriber arrives, and again
    // for each new subscriber; failures inside call reach the subscriber as an error.
    return RxRoom.createSingle(new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, before the loop, and reused for every row; a
          // missing column throws before any row is read.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          // The list is sized to the row count up front so it does not need to grow while rows are
          // added.
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row once and does
          // nothing on an empty cursor.
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            // Record index, timestamp and offset are read as 64-bit values, which is how the
            // queries can compare record_index against 4294967295 as well as -1.
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            // getString returns null for a NULL sensor_id, which keeps the null case that bind
            // writes on insert.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // A stored 1 gives true and 0 gives false; any other nonzero integer also reads as
            // true.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpTotalSleepTime;
            // The remaining ten numeric columns are read with getInt and copied into the entity
            // through its setters, one column at a time.
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // An empty list is a valid result here: the Single emits it and does not report an
          // error.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage collected, since every
      // later subscription binds and runs the same statement again; releasing it sooner would let
      // the pool hand it out to another query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns, on subscription, every row whose record_index is 4294967295 or -1, with no filter on
   * sensor, sync state or time.
   */
  @Override
  public Single<List<SleepInfo>> nonFinalized() {
    // This WHERE clause is the exact opposite of the one used by getLastSyncedTimestamp,
    // getCountWithSensorId and getLastActualQuery, so every row falls into exactly one of the two
    // groups.
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE \n            (record_index == 4294967295 OR record_index == -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // There is nothing to bind, so the statement is complete as soon as it is acquired.
    return RxRoom.createSingle(new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Uses the same column-lookup and per-row copy as byId; the column names must match the
          // entity's column names exactly.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          // Rows come back in whatever order SQLite returns them, since this query has no ORDER
          // BY.
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Ties the statement's release to the garbage collection of this Callable, as in byId.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Loads the whole sleep_info table on subscription, every row with every column, so the cost
   * grows with the table's size.
   */
  @Override
  public Single<List<SleepInfo>> all() {
    // No WHERE clause and no ORDER BY, so rows of both record_index groups are included, in no
    // guaranteed order.
    final String _sql = "\n                SELECT *\n                FROM sleep_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The per-row mapping is the same as in the other SleepInfo list queries; a column added
          // to the entity must be added to each of these loops.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // Each subscription builds a fresh list, so callers do not share mutable results.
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
   * Emits the rows whose timestamp lies in the inclusive range from..to, sorted by timestamp, and
   * emits them again after every change to sleep_info.
   */
  @Override
  public Flowable<List<SleepInfo>> observeBetween(final long from, final long to) {
    // BETWEEN includes both ends, so from=1000 and to=2000 returns rows at 1000 and at 2000; if
    // from is greater than to, the range is empty and the list has no items.
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE \n                record_timestamp BETWEEN ? AND ?\n                ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // from goes to the first placeholder and to goes to the second, which fixes the lower and
    // upper bounds of BETWEEN.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // createFlowable runs the query once on subscription and again each time Room's invalidation
    // tracker reports a write to the listed table sleep_info; the false flag means each run is not
    // wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_info"}, new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each run opens its own cursor, so one emission cannot see a half-read result from an
          // earlier run.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          // Timestamps are copied as they are stored; the ORDER BY on record_timestamp decides the
          // order of the list.
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Shares the release-on-finalize rule, so the statement stays bound with from and to for the
      // whole life of the Flowable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the rows strictly newer than the given timestamp, and emits them again whenever
   * sleep_info changes.
   */
  @Override
  public Flowable<List<SleepInfo>> observeSince(final long after) {
    // The comparison is strict, so after=1000 skips a row at 1000 and keeps one at 1001; there is
    // no ORDER BY, so the list order is not guaranteed.
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE record_timestamp > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Any write to sleep_info triggers a new run, even one to a row older than the bound, and each
    // run emits a newly read list.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_info"}, new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same column-lookup and copy steps as in the other observers, so a schema change must
          // reach this loop too.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // Returns the list for this one emission; the next change to the table produces a new
          // list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement keeps its bound timestamp until this Callable is collected, as in the other
      // deferred queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows for one sensor, leaving out those whose record_index is 4294967295 or -1, as a
   * Single that runs on subscription.
   */
  @Override
  protected Single<Integer> getCountWithSensorId(final String sensorId) {
    // COUNT always yields one row, so a sensor with no matching rows gives 0 and not an empty
    // result.
    final String _sql = "\n                SELECT Count(*)\n                FROM sleep_info\n                WHERE sensor_id = ?\n                      AND \n            (record_index != 4294967295 AND record_index != -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensorId is bound as NULL; since sensor_id = NULL is never true in SQL, that call
    // counts 0 rows.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The first and only row holds the count in column 0; the isNull check keeps a NULL
          // value from being read as 0.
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
          // When no row or a NULL value comes back, the Single fails with EmptyResultSetException
          // carrying the SQL text, rather than emitting null, which an RxJava Single cannot emit.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release of the pooled statement as the other Single queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up the row with the newest timestamp for one sensor, leaving out rows whose record_index
   * is 4294967295 or -1, and returns it inside a list.
   */
  @Override
  protected Single<List<SleepInfo>> getLastActualQuery(final String sensorId) {
    // With MAX and no GROUP BY, SQLite returns exactly one row, and the bare columns from * come
    // from the row that holds the maximum; when no row matches, every column is NULL.
    final String _sql = "\n                SELECT *, MAX(record_timestamp)\n                FROM sleep_info\n                WHERE sensor_id = ?\n                      AND \n            (record_index != 4294967295 AND record_index != -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensorId binds NULL, which matches no row, so the result is the single all-NULL row
    // described above.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the entity's named columns are looked up; the extra MAX(record_timestamp) column
          // in the result is never read.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          // The loop is the shared mapping, so the list holds one item: the newest row, or an item
          // with numeric fields of 0 and a null sensor id when all columns were NULL, as Android's
          // SQLite cursor reads NULL numbers as 0.
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // The caller receives a one-element list and not an empty list in both cases, because
          // the aggregate always produces a row.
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
   * Returns up to limit rows with synced = 0, as a Single that runs on subscription.
   */
  @Override
  public Single<List<SleepInfo>> getNotSynced(final int limit) {
    // There is no ORDER BY, so which unsynced rows fill the limit is up to SQLite; with 120
    // unsynced rows and limit 50 one call yields 50 of them.
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE synced = 0\n                LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit is bound at call time; 0 yields an empty list, and SQLite treats a negative LIMIT as
    // no limit at all.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same per-row mapping as the other list queries; rows of both record_index groups may
          // appear, since only synced is filtered.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // An empty list here means no row is waiting to be synced.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement keeps its bound limit until this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts all rows in sleep_info, blocking the calling thread.
   */
  @Override
  public int countAll() {
    // COUNT(*) always yields one row, so an empty table returns 0 through the normal path and not
    // through the fallback.
    final String _sql = "\n                SELECT COUNT(*)\n                FROM sleep_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the other blocking reads against running inside a suspending transaction.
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
      // The statement goes back to the pool immediately, since this blocking method runs it only
      // once.
      _statement.release();
    }
  }

  /**
   * Returns the oldest record_timestamp in the whole table, blocking the calling thread.
   */
  @Override
  public long firstTimestamp() {
    // MIN over an empty table yields one row holding NULL, and unlike getLastSyncedTimestamp there
    // is no IfNull here.
    final String _sql = "\n                SELECT MIN(record_timestamp)\n                FROM sleep_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // On an empty table the NULL is read as 0 by Android's SQLite cursor, so 0 is returned,
        // the same value as the fallback branch.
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

  /**
   * Counts rows whose timestamp lies in the inclusive range from..to, as a Single that runs on
   * subscription.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    // BETWEEN is inclusive on both ends, as in observeBetween, so the count matches the size of
    // the list that observeBetween would emit for the same bounds.
    final String _sql = "\n                SELECT COUNT(*)\n                FROM sleep_info\n                WHERE \n                record_timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // from fills the lower bound and to the upper; passing them the other way round gives a count
    // of 0.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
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
          // COUNT is never NULL, so this exception is raised only if the cursor comes back with no
          // row at all.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released when this Callable is collected, as in the other Single queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows with synced = 0 across both record_index groups, blocking the calling thread; it
   * is the total that getNotSynced takes its pages from.
   */
  @Override
  public int countNotSynced() {
    // COUNT(*) always returns one row, so a table with nothing to sync gives 0.
    final String _sql = "\n                SELECT COUNT(*)\n                FROM sleep_info\n                WHERE synced = 0";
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
      // The statement is released right after the single read, as in the other blocking counts.
      _statement.release();
    }
  }

  /**
   * Returns the record_index of every row whose timestamp is at or after the given value, in
   * ascending index order, as a Single.
   */
  @Override
  public Single<List<Long>> lastIds(final long after) {
    // The bound is inclusive despite the parameter name: after=1000 includes a row at 1000, and
    // stored indexes 7, 3 and 5 come back as 3, 5, 7.
    final String _sql = "\n                SELECT record_index\n                FROM sleep_info\n                WHERE record_timestamp >= ?\n                ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only column 0 exists in this result, so no column-name lookup is needed and each row
          // holds a single value.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL record_index is kept as a null element in the list rather than turned into 0,
            // which is why the elements are boxed Long.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          // Indexes of 4294967295 or -1 are not filtered out, so those values can appear at the
          // end of the ascending order, or at the start in the case of -1.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement keeps its bound timestamp until this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable form of nonFinalized: it emits the rows whose record_index is 4294967295 or -1 on
   * subscription and again after each change to sleep_info.
   */
  @Override
  public Flowable<List<SleepInfo>> nonFinalizedFlowable() {
    // The WHERE clause is identical to nonFinalized's, so both always select the same rows.
    final String _sql = "\n                SELECT *\n                FROM sleep_info\n                WHERE \n            (record_index == 4294967295 OR record_index == -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // sleep_info is the only table watched, so writes to other tables never trigger a new
    // emission.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_info"}, new Callable<List<SleepInfo>>() {
      @Override
      public List<SleepInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Uses the shared column-lookup and row mapping; it must stay in step with the entity's
          // column names.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfTotalSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_sleep_time");
          final int _cursorIndexOfTotalAwakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_awake_time");
          final int _cursorIndexOfTotalTimeInBed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time_in_bed");
          final int _cursorIndexOfSleepEfficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_efficiency");
          final int _cursorIndexOfSleepQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_quality");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_sleep_duration");
          final int _cursorIndexOfBaseSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "base_sleep_duration");
          final int _cursorIndexOfSleepStatsBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_stats_based_component");
          final int _cursorIndexOfActivityBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_based_component");
          final int _cursorIndexOfStressBasedComponent = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_based_component");
          final List<SleepInfo> _result = new ArrayList<SleepInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepInfo _item;
            _item = new SleepInfo();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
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
            final int _tmpTotalSleepTime;
            _tmpTotalSleepTime = _cursor.getInt(_cursorIndexOfTotalSleepTime);
            _item.setTotalSleepTime(_tmpTotalSleepTime);
            final int _tmpTotalAwakeTime;
            _tmpTotalAwakeTime = _cursor.getInt(_cursorIndexOfTotalAwakeTime);
            _item.setTotalAwakeTime(_tmpTotalAwakeTime);
            final int _tmpTotalTimeInBed;
            _tmpTotalTimeInBed = _cursor.getInt(_cursorIndexOfTotalTimeInBed);
            _item.setTotalTimeInBed(_tmpTotalTimeInBed);
            final int _tmpSleepEfficiency;
            _tmpSleepEfficiency = _cursor.getInt(_cursorIndexOfSleepEfficiency);
            _item.setSleepEfficiency(_tmpSleepEfficiency);
            final int _tmpSleepQuality;
            _tmpSleepQuality = _cursor.getInt(_cursorIndexOfSleepQuality);
            _item.setSleepQuality(_tmpSleepQuality);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            _item.setRecommendedSleepDuration(_tmpRecommendedSleepDuration);
            final int _tmpBaseSleepDuration;
            _tmpBaseSleepDuration = _cursor.getInt(_cursorIndexOfBaseSleepDuration);
            _item.setBaseSleepDuration(_tmpBaseSleepDuration);
            final int _tmpSleepStatsBasedComponent;
            _tmpSleepStatsBasedComponent = _cursor.getInt(_cursorIndexOfSleepStatsBasedComponent);
            _item.setSleepStatsBasedComponent(_tmpSleepStatsBasedComponent);
            final int _tmpActivityBasedComponent;
            _tmpActivityBasedComponent = _cursor.getInt(_cursorIndexOfActivityBasedComponent);
            _item.setActivityBasedComponent(_tmpActivityBasedComponent);
            final int _tmpStressBasedComponent;
            _tmpStressBasedComponent = _cursor.getInt(_cursorIndexOfStressBasedComponent);
            _item.setStressBasedComponent(_tmpStressBasedComponent);
            _result.add(_item);
          }
          // Each change produces a new list, including an empty one once the last such row is
          // deleted or its index changes.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the statement alive for the life of this Flowable, releasing it only on garbage
      // collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows whose record_index is 4294967295 or -1, blocking the calling thread.
   */
  @Override
  protected int countNonFinalized() {
    // Same WHERE clause as nonFinalized; COUNT makes the result 0 rather than empty when no such
    // row exists.
    final String _sql = "\n                SELECT Count(*) FROM  sleep_info\n                WHERE \n            (record_index == 4294967295 OR record_index == -1)";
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
      // Released immediately, since this blocking count runs only once.
      _statement.release();
    }
  }

  /**
   * Emits a SleepRecommendations built from the newest row whose record_index is 4294967295 or -1,
   * and emits a new one each time sleep_info changes.
   */
  @Override
  protected Flowable<SleepRecommendations> getSleepRecommendationsQuery() {
    // With MAX and no GROUP BY, SQLite returns one row whose other selected columns come from the
    // row with the largest timestamp; the aliases are the names the cursor lookups below use.
    final String _sql = "\n                SELECT Max(record_timestamp)            as timestamp,\n                            recommended_sleep_duration  as recommendedSleepDuration,\n                            base_sleep_duration         as baseDuration,\n                            activity_based_component    as lastDayActivity,\n                            stress_based_component      as lastDayStress\n                FROM sleep_info\n                WHERE \n            (record_index == 4294967295 OR record_index == -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches sleep_info, so any write to that table builds a fresh value from the current newest
    // row of this group.
    return RxRoom.createFlowable(__db, false, new String[]{"sleep_info"}, new Callable<SleepRecommendations>() {
      @Override
      public SleepRecommendations call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The lookups use the aliases from the SELECT; renaming an alias in the SQL without
          // changing the name here makes the lookup throw.
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecommendedSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedSleepDuration");
          final int _cursorIndexOfBaseDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "baseDuration");
          final int _cursorIndexOfLastDayActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDayActivity");
          final int _cursorIndexOfLastDayStress = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDayStress");
          final SleepRecommendations _result;
          // The aggregate always produces a row, so this branch runs even when no row matches; all
          // columns are then NULL, and Android's SQLite cursor reads them as 0.
          if(_cursor.moveToFirst()) {
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpRecommendedSleepDuration;
            _tmpRecommendedSleepDuration = _cursor.getInt(_cursorIndexOfRecommendedSleepDuration);
            final int _tmpBaseDuration;
            _tmpBaseDuration = _cursor.getInt(_cursorIndexOfBaseDuration);
            final int _tmpLastDayActivity;
            _tmpLastDayActivity = _cursor.getInt(_cursorIndexOfLastDayActivity);
            final int _tmpLastDayStress;
            _tmpLastDayStress = _cursor.getInt(_cursorIndexOfLastDayStress);
            // The five values are passed to the constructor in this exact order: timestamp,
            // recommended duration, base duration, activity component, stress component; the
            // constructor is positional, so mixing two int values up would not be caught.
            _result = new SleepRecommendations(_tmpTimestamp,_tmpRecommendedSleepDuration,_tmpBaseDuration,_tmpLastDayActivity,_tmpLastDayStress);
          } else {
            // The null fallback is used only when the cursor comes back with no row at all.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released when this Callable is collected, after the Flowable is no longer
      // referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
