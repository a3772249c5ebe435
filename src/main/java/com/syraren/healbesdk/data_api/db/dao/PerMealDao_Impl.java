/*
 * Stores and reads PerMeal records in the per_meal_data table of a Room database, mapping each of
 * 22 columns to a PerMeal getter on write and a setter on read. Writes go through two adapters
 * built once in the constructor. An INSERT OR REPLACE adapter serves upsert and a delete adapter
 * matching record_index, record_timestamp and utc_offset serves delete, each run inside one
 * transaction. Blocking reads such as the counts and timestamps run on the caller's thread and
 * release their statement at once. The Rx reads bind their arguments when the method is called and
 * run the query on every subscription, and the Flowables run it again after each change to the
 * tables they watch. Several queries test the same two bits of meal_flags, 2147483648 and
 * 1073741824, in the same combination.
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

import com.syraren.healbesdk.data_api.db.models.PerMeal;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract PerMealDao against one RoomDatabase. Every query, both adapters and the
 * table-change tracking behind the Flowables share that database, so a transaction begun here and
 * the invalidation that drives re-emission refer to the same store. The Rx methods return lazy
 * sources: the database is not touched until a subscriber arrives, and each new subscription
 * repeats the work.
 */
@SuppressWarnings("unchecked")
public final class PerMealDao_Impl extends PerMealDao {
  /**
   * Database that every statement, transaction and Flowable observer in this class runs against;
   * it is set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement from createQuery and fills it from one PerMeal per row
   * through bind; upsert is its only user in this class.
   */
  private final EntityInsertionAdapter<PerMeal> __insertionAdapterOfPerMeal;

  /**
   * Holds the DELETE statement and binds only the three matching columns of each PerMeal; delete
   * is its only user in this class.
   */
  private final EntityDeletionOrUpdateAdapter<PerMeal> __deletionAdapterOfPerMeal;

  /**
   * Both adapters keep the passed database and compile their statements against it, so the
   * instance passed here must be the one the rest of the code reads from; no SQL runs during
   * construction.
   */
  public PerMealDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPerMeal = new EntityInsertionAdapter<PerMeal>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns the insert into an upsert: when a new row collides with an existing one
        // on a primary-key or unique constraint, SQLite removes the old row and inserts this one,
        // so writing a PerMeal a second time overwrites it instead of failing. The 22 column names
        // and the 22 placeholders must stay in the same order as the bind indexes below.
        return "INSERT OR REPLACE INTO `per_meal_data` (`record_index`,`record_timestamp`,`utc_offset`,`sensor_id`,`period_type`,`synced`,`removed`,`meal_time`,`start_timestamp`,`end_timestamp`,`steps`,`distance`,`stress_level`,`meal_flags`,`energy_in`,`energy_loss`,`cbh_in`,`cbh_loss`,`fat_in`,`fat_loss`,`pro_in`,`pro_loss`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PerMeal value) {
        // Placeholder positions are 1-based and follow the column list in createQuery; moving a
        // column in one place but not the other would store values under the wrong column names.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // sensor_id is the only value checked for null before binding; a null is stored as SQL
        // NULL, not as a string, and the reads return it as a Java null again.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getPeriodType());
        final int _tmp;
        // SQLite has no boolean type, so synced is stored as 1 for true and 0 for false; removed
        // below uses the same encoding, and the reads turn any non-zero value back into true.
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getMealTime());
        stmt.bindLong(9, value.getTimestampStart());
        stmt.bindLong(10, value.getTimestampEnd());
        stmt.bindLong(11, value.getSteps());
        // distance and the energy and nutrient amounts go through bindDouble and are stored as
        // REAL; every reader brings them back with getFloat.
        stmt.bindDouble(12, value.getDistance());
        stmt.bindLong(13, value.getStressLevel());
        // meal_flags is bound as a long because the queries test its 2147483648 bit, and that
        // value is one above Integer.MAX_VALUE, so it cannot be held as a positive int.
        stmt.bindLong(14, value.getMealFlags());
        stmt.bindDouble(15, value.getEnergyIn());
        stmt.bindDouble(16, value.getEnergyLoss());
        stmt.bindDouble(17, value.getCarbohydratesIn());
        stmt.bindDouble(18, value.getCarbohydratesLoss());
        stmt.bindDouble(19, value.getFatIn());
        stmt.bindDouble(20, value.getFatLoss());
        stmt.bindDouble(21, value.getProteinIn());
        stmt.bindDouble(22, value.getProteinLoss());
      }
    };
    this.__deletionAdapterOfPerMeal = new EntityDeletionOrUpdateAdapter<PerMeal>(__db) {
      @Override
      public String createQuery() {
        // Matches on all three of record_index, record_timestamp and utc_offset. Two rows that
        // share a record_index but differ in timestamp or offset are therefore deleted separately.
        // The other 19 fields of the PerMeal passed in play no part in the match.
        return "DELETE FROM `per_meal_data` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PerMeal value) {
        // The bind order must follow the three placeholders in the WHERE clause: index, then
        // timestamp, then offset.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
      }
    };
  }

  /**
   * Inserts or replaces every PerMeal in the list inside a single transaction, so either the whole
   * batch is written or, if any row throws, none of it is. An empty list opens and commits a
   * transaction that writes nothing.
   */
  @Override
  public void upsert(final List<? extends PerMeal> data) {
    // Room's check that no suspending transaction is in progress, done before this blocking write
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPerMeal.insert(data);
      // Reached only after insert returns normally. If insert throws, this line is skipped and
      // endTransaction in the finally block rolls the batch back instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed PerMeal by its three matching columns in one transaction and returns how
   * many rows were removed in total. An entry with no matching row adds 0, so deleting [a, b] when
   * only a is stored returns 1. An empty list returns 0.
   */
  @Override
  public int delete(final List<? extends PerMeal> data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and adds up the affected-row counts;
      // _total starts at 0, so the result is exactly that sum.
      _total +=__deletionAdapterOfPerMeal.handleMultiple(data);
      __db.setTransactionSuccessful();
      // The count is fixed after the success mark. The finally block then commits before the value
      // reaches the caller, and an exception from handleMultiple rolls back every delete in the
      // batch.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of the newest record_timestamp among rows that are synced, have the 2147483648
   * bit of meal_flags set and have the 1073741824 bit clear; returns 0 when no row qualifies.
   * Example: for rows (ts 100, synced, flags 2147483648) and (ts 200, synced, flags 3221225472),
   * the second row has both bits set and fails the NOT test, so the result is 100.
   */
  @Override
  public long getLastSyncedTimestamp() {
    // In SQLite & binds tighter than AND and NOT, so the condition reads (flags & 2147483648) AND
    // NOT (flags & 1073741824), and a non-zero masked value counts as true. WHERE synced likewise
    // accepts any non-zero stored value. IfNull replaces the NULL that MAX gives over zero rows
    // with 0.
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                FROM per_meal_data\n"
            + "                WHERE synced\n"
            + "                    AND (meal_flags & 2147483648\n"
            + "                AND NOT (meal_flags & 1073741824))";
    // The statement comes from Room's shared pool, so the finally block has to release it even
    // when the read throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, unlike the Rx methods, which run their query only
    // when subscribed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate query returns one row even when nothing matches, and IfNull has already
      // turned an empty MAX into 0. The else branch only handles a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released; both happen whether the read
      // returned or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Single that, on each subscription, returns every row whose record_index equals id. Deletes
   * match on index, timestamp and offset together, so several rows can share one record_index and
   * the list can hold more than one entry. When nothing matches, the Single emits an empty list,
   * not an error.
   */
  @Override
  public Single<List<PerMeal>> byId(final long id) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE record_index = ?";
    // The id is bound here, when byId is called, so later subscriptions to the same Single all
    // query for this id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // createSingle runs the callable when a subscriber arrives and emits its list or its
    // exception. Subscribing again runs the query again with the same bound statement.
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        // No transaction is opened, so each run sees the table as it is at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position in SELECT *, so the column order
          // of the table does not matter. A missing column throws before any row is read and fails
          // the Single.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // getCount sizes the list to the row count. The cursor starts before the first row, so
          // the while loop visits each row exactly once.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            // Each row builds a new PerMeal and fills all 22 columns through setters, so the
            // returned objects share no state with one another or with the cursor.
            _item = new PerMeal();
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
            // getString returns null for a NULL sensor_id, matching how bind writes a null sensor
            // id.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any non-zero stored value reads as true, not just the 1 that bind writes.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            // distance was written as a double but is read with getFloat, so values come back at
            // float precision.
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            // Read as a long so that flag values at or above 2147483648 keep their full value;
            // getInt would cut them to 32 bits.
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound for later subscriptions to
          // the same Single.
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room only when this callable is garbage-collected, which
      // lets every subscription of the returned Single reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable of rows whose start_timestamp and end_timestamp both lie in [from, to]; BETWEEN
   * includes both ends. It emits once on subscription and again after each change to
   * per_meal_data. Example with from 100 and to 200: rows 120–180 and 100–200 match, row 90–150
   * fails because its start lies outside, and row 150–210 fails because its end does.
   */
  @Override
  public Flowable<List<PerMeal>> fromToExclusive(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE ((start_timestamp BETWEEN ? AND ?) AND (end_timestamp BETWEEN ? AND ?))";
    // Four placeholders, bound as from, to, from, to to match the two BETWEEN clauses in order;
    // swapping a pair would turn each range into an empty one whenever from < to.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Only per_meal_data is watched, so writes to other tables never cause a new emission. The
    // false argument means each re-query runs outside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"per_meal_data"}, new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        // Each emission runs this callable again and builds a new list, so a list already handed
        // to a subscriber is never changed afterwards.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The name lookup repeats on every emission because every emission opens a new cursor.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // The rows arrive in whatever order SQLite returns them, because this query has no ORDER
          // BY.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            // steps and stress_level are read with getInt, so they are limited to the int range on
            // the way back.
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            // meal_flags stays a long in the emitted objects; the flag tests take place in SQL,
            // not in this loop.
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each emission. The statement stays bound for as long as the
          // Flowable can still re-query.
          _cursor.close();
        }
      }

      // Releases the pooled statement once the callable, and with it every emission path of this
      // Flowable, is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable of rows whose start or end falls in [from, to], further limited to rows starting no
   * later than a cap. The cap is the newest record_timestamp of short_summary rows that themselves
   * start or end in the range. If no short_summary row touches the range, the cap is 0 and only
   * rows starting at or before 0 pass. A row that starts before from and ends after to matches
   * neither BETWEEN.
   */
  @Override
  public Flowable<List<PerMeal>> fromToInclusive(final long from, final long to) {
    // Example with from 100 and to 200: one short_summary row spans 110–190 with record_timestamp
    // 140, so the cap is 140. The per-meal row 90–130 passes, since its end lies in range and 90 ≤
    // 140. The row 150–260 fails because 150 > 140.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE ((start_timestamp BETWEEN ? AND ?) OR (end_timestamp BETWEEN ? AND ?))\n"
            + "                    AND start_timestamp <=\n"
            + "                        (SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                         FROM short_summary WHERE ((start_timestamp BETWEEN ? AND ?) OR (end_timestamp BETWEEN ? AND ?)))";
    // Eight placeholders. The first four feed the outer BETWEEN pair and the last four the
    // subquery on short_summary, each pair as from then to.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    _argIndex = 5;
    _statement.bindLong(_argIndex, from);
    _argIndex = 6;
    _statement.bindLong(_argIndex, to);
    _argIndex = 7;
    _statement.bindLong(_argIndex, from);
    _argIndex = 8;
    _statement.bindLong(_argIndex, to);
    // Both tables are watched because the cap comes from short_summary. Leaving it out of this
    // array would keep the Flowable from re-emitting when only short_summary changes.
    return RxRoom.createFlowable(__db, false, new String[]{"per_meal_data","short_summary"}, new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        // Each emission evaluates the subquery again, so a changed short_summary cap shows up in
        // the next list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // This query has no ORDER BY either, so callers should not assume the rows are in time
          // order.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            // The sensor id comes back exactly as stored, NULL included; this query does not
            // filter on it.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            // start_timestamp and end_timestamp are read back as longs; they are the same values
            // the range test compared against from and to.
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed for every emission, including those triggered by changes in short_summary.
          _cursor.close();
        }
      }

      // Releases the eight-argument statement once this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single of every row in per_meal_data, in no defined order. The whole table is read into memory
   * at once, one PerMeal per row, and an empty table gives an empty list.
   */
  @Override
  public Single<List<PerMeal>> all() {
    final String _sql = "SELECT * FROM per_meal_data";
    // The statement has no arguments, so the same pooled statement serves every subscription
    // unchanged.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        // No filter applies here, so the time and memory of this read grow with the size of the
        // table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // The capacity matches the full row count, so a large table allocates its whole list up
          // front.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            // removed is decoded like synced; this query returns rows whatever their removed
            // value.
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or a setter throws, so a failed
          // subscription does not hold it open.
          _cursor.close();
        }
      }

      // Releases the argument-free statement once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable of rows whose start_timestamp is at or after the value passed in, bound inclusive. It
   * re-emits after every change to per_meal_data, including changes to rows below the bound,
   * because change tracking works per table. Example: with after 100, a row starting at 100 is
   * included and one starting at 99 is not.
   */
  @Override
  public Flowable<List<PerMeal>> observeSince(final long after) {
    final String _sql = "SELECT * FROM per_meal_data WHERE start_timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound is fixed when the method is called; to move it, a caller has to call observeSince
    // again and subscribe to the new Flowable.
    _statement.bindLong(_argIndex, after);
    // Only per_meal_data is watched, and each change runs the full query again rather than sending
    // only the new rows.
    return RxRoom.createFlowable(__db, false, new String[]{"per_meal_data"}, new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // Every emission carries the complete set of matching rows, not only the rows that
          // changed.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            // meal_time is a plain long copied through; no query in this class filters on it.
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed per emission; subscribers can keep the emitted list after the cursor is gone,
          // because every value has been copied into PerMeal objects.
          _cursor.close();
        }
      }

      // Releases the statement once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single of this sensor's rows stamped at the newest record_timestamp among the sensor's rows
   * that have the 2147483648 bit set and the 1073741824 bit clear. When no row of the sensor
   * qualifies, MAX gives NULL, the equality matches nothing and the list is empty. Example: if the
   * sensor has qualifying rows at 100 and 150 and a non-qualifying one at 200, the rows stamped
   * 150 are returned.
   */
  @Override
  public Single<List<PerMeal>> getLastActual(final String sensorId) {
    // There is no IfNull around this MAX, unlike the other subqueries in this class, so no
    // qualifying row means no match rather than a comparison against 0.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE sensor_id = ?\n"
            + "                    AND record_timestamp =\n"
            + "                        (SELECT MAX(record_timestamp)\n"
            + "                         FROM per_meal_data\n"
            + "                         WHERE sensor_id = ?\n"
            + "                            AND (meal_flags & 2147483648\n"
            + "                AND NOT (meal_flags & 1073741824)))";
    // Two placeholders, both holding sensorId: the first filters the outer rows, the second the
    // subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sensorId binds SQL NULL, and sensor_id = NULL is never true in SQL, so the query
    // returns an empty list rather than rows with a NULL sensor.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    _argIndex = 2;
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    // The query runs only on subscription; the sensorId was fixed above when the method was
    // called.
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // Several rows of the sensor can share the chosen timestamp. All of them are returned,
          // and the outer query does not re-check their flags, so a row at that timestamp with
          // other flag bits is returned too.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed whether the list was built or a read threw.
          _cursor.close();
        }
      }

      // Releases the two-argument statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single of at most limit rows with synced = 0. Without ORDER BY, SQLite decides which unsynced
   * rows are returned when more exist than limit. A limit of 0 gives an empty list, and under
   * SQLite's rule a negative limit removes the cap.
   */
  @Override
  public Single<List<PerMeal>> getNotSynced(final int limit) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE synced = 0\n"
            + "                LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit is bound as an integer parameter, which LIMIT takes as a row count.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // The list never holds more than limit entries, because the cursor itself is already
          // capped.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            // Every row here has synced = 0 in the table, so this setter always receives false for
            // the rows this query returns.
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed whether or not the read succeeded.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking count of every row in per_meal_data. COUNT always yields one row, so an empty table
   * returns 0 through the normal path.
   */
  @Override
  public int countAll() {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM per_meal_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT is read as an int, which holds any row count up to Integer.MAX_VALUE.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, since this blocking call does not reuse its statement.
      _statement.release();
    }
  }

  /**
   * Blocking read of the smallest record_timestamp in the table. MIN over an empty table still
   * yields one row holding NULL, so moveToFirst succeeds and the value comes from getLong on that
   * NULL column; the 0 fallback covers only a cursor with no rows.
   */
  @Override
  public long firstTimestamp() {
    final String _sql = "SELECT MIN(record_timestamp) FROM per_meal_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread, like countAll and getLastSyncedTimestamp.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Single of how many rows start or end inside [from, to], with BETWEEN inclusive at both ends.
   * The count is held as an Integer so that a missing row or a NULL value can be turned into an
   * error on the Single rather than a silent 0. Example with from 100 and to 200: rows 90–150,
   * 150–250 and 50–80 give 2.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM per_meal_data\n"
            + "                    WHERE ((start_timestamp BETWEEN ? AND ?) OR (end_timestamp BETWEEN ? AND ?))";
    // Four placeholders, bound from, to, from, to for the start test and then the end test.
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
            // isNull is checked before reading so that a NULL value becomes null here and reaches
            // the empty-result error below, instead of being read as a number.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            // Ends the Single through its error path with EmptyResultSetException, and the message
            // carries this statement's SQL text.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed even when the exception above is thrown.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking count of rows with synced = 0. The COUNT row is always present, so 0 means there are
   * no unsynced rows at all.
   */
  @Override
  public int countNotSynced() {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM per_meal_data\n"
            + "                WHERE synced = 0\n"
            + "                ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Read as an int from the single COUNT column at position 0.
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

  /**
   * Single of record_index values for rows with record_timestamp at or after the argument, sorted
   * ascending by index. An index repeats when several qualifying rows share it. Example with after
   * 100: rows (index 5, ts 100), (5, 120) and (3, 130) give [3, 5, 5].
   */
  @Override
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "\n"
            + "                SELECT record_index\n"
            + "                FROM per_meal_data\n"
            + "                WHERE record_timestamp >= ?\n"
            + "                ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // after is bound as an inclusive lower bound, unlike afterSingle, which excludes a row stamped
    // exactly at after.
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The single selected column sits at position 0, so no name lookup is needed.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL record_index is added as a null element rather than as 0, so callers unboxing
            // these Longs must allow for null.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed whether the list was built or a read threw.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single of rows with record_timestamp strictly greater than the argument. A row stamped exactly
   * at after is left out: with after 100, a row at 100 is skipped and one at 101 is returned. The
   * rows come in no defined order.
   */
  @Override
  public Single<List<PerMeal>> afterSingle(final long after) {
    final String _sql = "SELECT * FROM per_meal_data WHERE record_timestamp > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound when the method is called, so every subscription uses this same cutoff.
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // The list is sized from the cursor's row count before any PerMeal is built.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            // meal_time is copied as a long, like the other time columns.
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed after each run, including a run that throws.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Flowable of rows whose meal_flags has the 1073741824 bit clear and whose start or end falls in
   * [from, to], ordered by record_timestamp ascending. It re-emits whenever per_meal_data changes.
   * Example: flags 2147483648 pass the bit test, while flags 1073741824 or 3221225472 do not.
   */
  @Override
  public Flowable<List<PerMeal>> notDeleted(final long from, final long to) {
    // The bit test is written as (meal_flags & 1073741824) = 0, the same condition the other
    // queries express as NOT (meal_flags & 1073741824). The 2147483648 bit is not checked here.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE (meal_flags & 1073741824) = 0\n"
            + "                    AND ((start_timestamp BETWEEN ? AND ?) OR (end_timestamp BETWEEN ? AND ?))\n"
            + "                ORDER BY record_timestamp ASC";
    // Four placeholders, bound from, to, from, to in the order of the two BETWEEN clauses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Only per_meal_data is watched, so each change there produces a new, fully re-sorted list.
    return RxRoom.createFlowable(__db, false, new String[]{"per_meal_data"}, new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // The list keeps the cursor's ascending record_timestamp order, the only list query in
          // this class that guarantees an order.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            // meal_flags is read as a long even though only rows with the 1073741824 bit clear
            // arrive here; the 2147483648 bit can still be set.
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every emission.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single of rows that come after two per-sensor cutoffs and have meal_flags below 268435456. The
   * first cutoff is the sensor's newest record_timestamp among rows with the 2147483648 bit set
   * and the 1073741824 bit clear. The second is the sensor's newest record_timestamp among rows
   * with record_index 0. Each cutoff is 0 when no row matches it.
   */
  @Override
  public Single<List<PerMeal>> notFinalized(final String sensorId) {
    // Rows must be strictly after the first cutoff and at or after the second. For non-negative
    // flags, meal_flags < 268435456 means no bit at 268435456 or above is set, so a row with
    // either tested bit set is excluded. Example: cutoffs 100 and 150 keep the rows at 150 and 200
    // that have flags 0 and 5, and drop a row at 120.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM per_meal_data\n"
            + "                WHERE\n"
            + "                    record_timestamp >\n"
            + "                        (SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                         FROM per_meal_data\n"
            + "                         WHERE sensor_id = ?\n"
            + "                         AND (meal_flags & 2147483648\n"
            + "                AND NOT (meal_flags & 1073741824)))\n"
            + "                AND record_timestamp >=\n"
            + "                        (SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "                         FROM per_meal_data\n"
            + "                         WHERE sensor_id = ?\n"
            + "                         AND record_index = 0)\n"
            + "                AND (meal_flags < 268435456)";
    // Both placeholders carry sensorId, one for each subquery. The outer query has no sensor
    // condition, so rows of any sensor can be returned once they pass the two timestamp cutoffs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // With a null sensorId, sensor_id = NULL makes both subqueries match nothing. IfNull turns
    // both cutoffs into 0, so the result is every row with record_timestamp > 0 and meal_flags
    // below 268435456.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    _argIndex = 2;
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    // The cutoffs are computed inside the query on each subscription, so rows written between
    // subscriptions can shift them.
    return RxRoom.createSingle(new Callable<List<PerMeal>>() {
      @Override
      public List<PerMeal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "period_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfMealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_time");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfMealFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_flags");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_loss");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "cbh_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_loss");
          // Rows come in no defined order, since this query has no ORDER BY.
          final List<PerMeal> _result = new ArrayList<PerMeal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PerMeal _item;
            _item = new PerMeal();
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
            final int _tmpPeriodType;
            _tmpPeriodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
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
            final long _tmpMealTime;
            _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
            _item.setMealTime(_tmpMealTime);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            _item.setTimestampEnd(_tmpTimestampEnd);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final long _tmpMealFlags;
            _tmpMealFlags = _cursor.getLong(_cursorIndexOfMealFlags);
            // Every meal_flags value read here is below 268435456, because the query filtered out
            // anything larger.
            _item.setMealFlags(_tmpMealFlags);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyLoss;
            _tmpEnergyLoss = _cursor.getFloat(_cursorIndexOfEnergyLoss);
            _item.setEnergyLoss(_tmpEnergyLoss);
            final float _tmpCarbohydratesIn;
            _tmpCarbohydratesIn = _cursor.getFloat(_cursorIndexOfCarbohydratesIn);
            _item.setCarbohydratesIn(_tmpCarbohydratesIn);
            final float _tmpCarbohydratesLoss;
            _tmpCarbohydratesLoss = _cursor.getFloat(_cursorIndexOfCarbohydratesLoss);
            _item.setCarbohydratesLoss(_tmpCarbohydratesLoss);
            final float _tmpFatIn;
            _tmpFatIn = _cursor.getFloat(_cursorIndexOfFatIn);
            _item.setFatIn(_tmpFatIn);
            final float _tmpFatLoss;
            _tmpFatLoss = _cursor.getFloat(_cursorIndexOfFatLoss);
            _item.setFatLoss(_tmpFatLoss);
            final float _tmpProteinIn;
            _tmpProteinIn = _cursor.getFloat(_cursorIndexOfProteinIn);
            _item.setProteinIn(_tmpProteinIn);
            final float _tmpProteinLoss;
            _tmpProteinLoss = _cursor.getFloat(_cursorIndexOfProteinLoss);
            _item.setProteinLoss(_tmpProteinLoss);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed whether the list was built or a read threw.
          _cursor.close();
        }
      }

      // Releases the two-argument statement once the callable is garbage-collected, ending its
      // reuse across subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
