/*
 * Stores and reads health summary rows in the short_summary table, and minute_records rows in one
 * combined write, through a RoomDatabase on behalf of the abstract ShortSummaryDao. All writes use
 * three statement adapters built once in the constructor: two INSERT OR REPLACE inserters and one
 * DELETE keyed on four columns. Each write runs inside a begin, mark-successful, end transaction,
 * so a batch is kept whole or not at all. Reads come in two kinds: blocking methods run their
 * query at once and release the pooled statement in a finally block, while RxJava methods wrap the
 * query in a Callable for RxRoom and release the statement only when that Callable is finalized.
 * Flowable readers re-run whenever Room reports that short_summary changed, and Single readers run
 * once per subscription. Every full-row reader maps the same 36 columns back onto a new
 * ShortSummary and tests for NULL only on the boxed optional fields.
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

import com.syraren.healbesdk.business_api.healthdata.data.StepsData;
import com.syraren.healbesdk.data_api.db.models.MinuteRecords;
import com.syraren.healbesdk.data_api.db.models.ShortSummary;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps no mutable state beyond the four final fields below. Each query method acquires its own
 * RoomSQLiteQuery from Room's pool, so two calls running at once never share bound arguments; only
 * the adapters and the database handle are shared between them.
 */
@SuppressWarnings("unchecked")
public final class ShortSummaryDao_Impl extends ShortSummaryDao {
  /**
   * The one database that every query, adapter and transaction in this class runs against. The
   * adapters are built on this same instance, so their statements take part in the transactions
   * that upsert, insertAllLogData and delete open on it.
   */
  private final RoomDatabase __db;

  /**
   * Shared by upsert and insertAllLogData, so both paths write short_summary rows with exactly the
   * same column list, bind order and replace-on-conflict rule.
   */
  private final EntityInsertionAdapter<ShortSummary> __insertionAdapterOfShortSummary;

  /**
   * Used only by insertAllLogData, where minute records are written in the same transaction as the
   * short summaries passed alongside them.
   */
  private final EntityInsertionAdapter<MinuteRecords> __insertionAdapterOfMinuteRecords;

  /**
   * Used only by delete. It locates rows by record_index, record_timestamp, utc_offset and
   * sensor_id, and ignores every other field of the summary passed in.
   */
  private final EntityDeletionOrUpdateAdapter<ShortSummary> __deletionAdapterOfShortSummary;

  /**
   * Builds all three adapters up front from the given database and runs no SQL here. The database
   * must therefore be open-capable before any write method is called, but constructing this object
   * alone touches nothing on disk.
   */
  public ShortSummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortSummary = new EntityInsertionAdapter<ShortSummary>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that clashes with a stored row on a unique or primary
        // key replaces that row instead of failing, which is what lets upsert both add and update
        // in one call. The 36 placeholders map one to one, in order, onto the bind indexes used in
        // bind below.
        return "INSERT OR REPLACE INTO `short_summary` (`record_index`,`record_timestamp`,`utc_offset`,`timestamp_start`,`sensor_id`,`synced`,`removed`,`energy_in`,`energy_out`,`heart_rate`,`stress_level`,`dehydration_state`,`current_hydration`,`normal_hydration_level`,`water_balance`,`record_count`,`flags`,`battery_level`,`steps`,`reserved1`,`reserved2`,`reserved3`,`cmd`,`logs_data_synced`,`logs_data_fw_version`,`logs_data`,`max_heart_rate`,`min_heart_rate`,`emotional_tension`,`psycho_state`,`metabolic_water_loss`,`activity_water_loss`,`distance`,`nc_count`,`nc_stats`,`anxiety_level`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShortSummary value) {
        // Bind indexes are 1-based and must follow the column order of createQuery exactly. Adding
        // a column in the middle of that list means renumbering every later bind call, otherwise
        // values land silently in the wrong column.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        stmt.bindLong(4, value.getTimestampStart());
        // A null sensor id is written as SQL NULL rather than passed to bindString. This matters
        // for the DELETE and sensor filters below, where a NULL sensor_id never compares equal to
        // anything.
        if (value.getSensorId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSensorId());
        }
        // Booleans are written as 1 or 0 in integer columns. The readers turn any non-zero stored
        // value back into true, so a 1 written here always reads back as true.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // The two raw energy values are bound with bindDouble. The readers load these columns back
        // with getFloat into float setters, and the energy aggregates further down read them with
        // MAX and a cast to Integer.
        stmt.bindDouble(8, value.getEnergyInRaw());
        stmt.bindDouble(9, value.getEnergyOutRaw());
        stmt.bindLong(10, value.getHeartRate());
        stmt.bindLong(11, value.getStressLevel());
        stmt.bindLong(12, value.getDehydrationState());
        stmt.bindLong(13, value.getCurrentHydration());
        stmt.bindLong(14, value.getNormalHydrationLevel());
        stmt.bindLong(15, value.getWaterBalance());
        stmt.bindLong(16, value.getRecordCount());
        stmt.bindLong(17, value.getFlags());
        stmt.bindLong(18, value.getBatteryLevel());
        stmt.bindLong(19, value.getSteps());
        stmt.bindLong(20, value.getReserved1());
        stmt.bindLong(21, value.getReserved2());
        stmt.bindLong(22, value.getReserved3());
        stmt.bindLong(23, value.getCmd());
        final int _tmp_2;
        _tmp_2 = value.getLogsDataSynced() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        // The firmware version of the log data is bound as a long and read back with getLong, so
        // its full 64-bit range survives the round trip.
        stmt.bindLong(25, value.getLogsDataFwVersion());
        // The log payload is stored as a blob. A null array becomes SQL NULL; a non-null array is
        // bound as its bytes, including an empty array, which is stored as a zero-length blob
        // rather than NULL.
        if (value.getLogsData() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindBlob(26, value.getLogsData());
        }
        // From here to the end of bind every value is a boxed optional: null binds SQL NULL and a
        // present value is unboxed into bindLong or bindDouble. The readers reverse this with an
        // isNull check first, so a missing value comes back as null and is never turned into 0 by
        // the round trip.
        if (value.getMaxHeartRate() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getMaxHeartRate());
        }
        if (value.getMinHeartRate() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getMinHeartRate());
        }
        if (value.getEmotionalTension() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getEmotionalTension());
        }
        if (value.getPsychoState() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getPsychoState());
        }
        // Metabolic water loss, activity water loss and distance are bound as doubles here and
        // read back as Float by the readers, with the same null handling as the integer optionals
        // above.
        if (value.getMetabolicWaterLoss() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getMetabolicWaterLoss());
        }
        if (value.getActivityWaterLoss() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindDouble(32, value.getActivityWaterLoss());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getDistance());
        }
        if (value.getNcCount() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getNcCount());
        }
        if (value.getNcStats() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getNcStats());
        }
        if (value.getAnxietyLevel() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getAnxietyLevel());
        }
      }
    };
    // Writes minute_records rows with the same replace-on-conflict rule as short_summary. It
    // carries only the record keys, the synced flag, sensor id, cmd and the log fields, and no
    // health values.
    this.__insertionAdapterOfMinuteRecords = new EntityInsertionAdapter<MinuteRecords>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `minute_records` (`record_index`,`record_timestamp`,`synced`,`sensor_id`,`cmd`,`logs_data_fw_version`,`logs_data`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MinuteRecords value) {
        // Seven binds fill the seven placeholders in the column order of createQuery above; as
        // with the summary adapter, reordering the column list means renumbering these indexes.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        final int _tmp;
        // The synced flag is stored as 1 or 0, the same encoding short_summary uses for its synced
        // column.
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        stmt.bindLong(5, value.getCmd());
        stmt.bindLong(6, value.getLogsDataFwVersion());
        // A null log payload binds SQL NULL; otherwise the byte array is bound as a blob.
        if (value.getLogsData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.getLogsData());
        }
      }
    };
    // The delete adapter binds only the four matching columns of each summary. Room counts the
    // rows each execution removes, and delete below returns the sum of those counts.
    this.__deletionAdapterOfShortSummary = new EntityDeletionOrUpdateAdapter<ShortSummary>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only if all four columns agree with the summary passed in; energy,
        // heart rate and every other field are ignored. Example: a stored row with record_index 7,
        // record_timestamp 500, utc_offset 0 and sensor "A" is removed by any summary carrying
        // those four values, whatever else it holds.
        return "DELETE FROM `short_summary` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShortSummary value) {
        // The bind order here, record index, timestamp, offset, then sensor id, must match the
        // order of the four placeholders in the WHERE clause above.
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // With a null sensor id this binds NULL, and since sensor_id = NULL is never true in SQL,
        // that summary matches no row and adds 0 to the count returned by delete.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
      }
    };
  }

  /**
   * Inserts or replaces each summary in the list as one all-or-nothing batch. It blocks the
   * calling thread until the commit finishes and returns nothing, so callers that need to know how
   * many rows changed must query afterwards.
   */
  @Override
  public void upsert(final List<? extends ShortSummary> data) {
    // Room's guard that throws if this blocking write is called while a suspending transaction is
    // in progress; it runs before any transaction is opened, so a failure here leaves the database
    // untouched.
    __db.assertNotSuspendingTransaction();
    // Opening one transaction for the whole list makes the batch all-or-nothing: if the tenth
    // insert throws, the nine before it are rolled back too.
    __db.beginTransaction();
    try {
      // The shared INSERT OR REPLACE statement is bound and run once per element. An empty list
      // writes nothing, but the transaction is still opened and committed.
      __insertionAdapterOfShortSummary.insert(data);
      // Reached only if every insert succeeded. Without this mark, endTransaction in the finally
      // block would roll the whole batch back even on success.
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not an insert threw, so the transaction is always closed. If the success
      // mark was never set, this call rolls everything back and the exception then propagates to
      // the caller.
      __db.endTransaction();
    }
  }

  /**
   * Writes a batch of short summaries and a batch of minute records in one transaction, so no
   * reader ever sees one list stored without the other. If either insert throws, both lists are
   * rolled back together.
   */
  @Override
  public void insertAllLogData(final List<ShortSummary> ss, final List<MinuteRecords> mr) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Summaries are inserted before minute records. Since both share one commit, the order only
      // decides which failure is hit first; either list may be empty, and an empty list simply
      // writes nothing.
      __insertionAdapterOfShortSummary.insert(ss);
      __insertionAdapterOfMinuteRecords.insert(mr);
      // Set only after both lists were fully inserted; any exception from either insert skips this
      // line and causes a rollback in the finally block.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each summary matching on the four key columns and returns how many rows were actually
   * removed, all inside one transaction so a failure part way through restores every row.
   */
  @Override
  public int delete(final List<? extends ShortSummary> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the keyed DELETE once per element and adds up the
      // affected-row counts. Example: three summaries, of which two match stored rows and one has
      // a null sensor id, give 2.
      int _result = __deletionAdapterOfShortSummary.handleMultiple(data);
      __db.setTransactionSuccessful();
      // The count is computed before the commit, but the finally block runs endTransaction before
      // the value reaches the caller, so the caller only gets it if the commit itself did not
      // throw.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of the latest record_timestamp among rows marked synced, used as a high-water
   * mark. It returns 0 both when the table is empty and when no row has synced set, so 0 cannot
   * tell those two cases apart.
   */
  @Override
  public long getLastSyncedTimestamp() {
    // IfNull turns the NULL that MAX yields over zero matching rows into 0. Example: synced rows
    // at 100 and 250 and an unsynced row at 400 give 250; with no synced rows the result is 0.
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(record_timestamp ), 0)\n"
            + "                FROM short_summary\n"
            + "                WHERE synced = 1";
    // Acquires a pooled statement with zero arguments. It must go back to the pool after use,
    // which the finally block below does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first and null means no cancellation
    // signal, so the query runs to completion and this method owns the returned cursor.
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      long _result;
      // An aggregate with no GROUP BY returns exactly one row, so the first-row read normally
      // succeeds; the 0 fallback covers a cursor that has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both steps run even when
      // reading the result throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the earliest record_timestamp in the whole table and emits again after each change to
   * short_summary. The callable returns null while the table is empty, because MIN over no rows is
   * NULL.
   */
  @Override
  protected Flowable<Long> getMinTimestampQuery() {
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM short_summary";
    // The statement is acquired once and reused by every re-run of the callable, so it cannot be
    // released after the first run; it goes back to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false marks the query as not needing a transaction, and the table array lists what Room
    // watches: only changes to short_summary trigger a re-run, so writes to minute_records alone
    // never cause a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // Checked before getLong so an empty table produces a null Long instead of a number;
            // getLong alone cannot express a missing value.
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
   * Returns the largest energy_out among rows whose record_timestamp is at or after the given
   * time, as a one-element list. 0.0 stands in when no row qualifies, so callers can read element
   * 0 without a null or size check.
   */
  @Override
  public Single<List<Float>> maxEnergyOutAfter(final long after) {
    // Example: rows at times 50, 100 and 150 with energy_out 3.0, 7.5 and 4.0 and after = 100 give
    // [7.5]; the row at 50 is left out by the >= filter. With after = 200 no row qualifies and the
    // result is [0.0].
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(energy_out), 0.0)\n"
            + "                FROM short_summary \n"
            + "                WHERE record_timestamp >= ?";
    // One argument, the lower time bound, bound at index 1 with bindLong; the same statement is
    // reused for every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // Runs the query once per subscription. Unlike the Flowable readers, later changes to the
    // table are not pushed; a caller wanting fresh data must subscribe again.
    return RxRoom.createSingle(new Callable<List<Float>>() {
      @Override
      public List<Float> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Because the aggregate returns one row, this list always ends up with exactly one
          // element, and IfNull keeps that element from being null.
          final List<Float> _result = new ArrayList<Float>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Float _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              // getFloat narrows the REAL aggregate to a float before it is boxed into the list.
              _item = _cursor.getFloat(0);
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
        // Releases the statement once the callable is no longer reachable, since repeated
        // subscriptions to the same Single all rerun this callable.
        _statement.release();
      }
    });
  }

  /**
   * Reads the row with the greatest record_timestamp across all sensors. The result is a list so
   * that it fits the same mapping code as the other full-row readers; getLastActualQuery below
   * does the same for a single sensor.
   */
  @Override
  protected Single<List<ShortSummary>> getLastQuery() {
    // SQLite fills the bare * columns from the row that holds the MAX, so the extra MAX column
    // only picks which row comes back; among tied timestamps SQLite returns one of them. Being an
    // aggregate with no GROUP BY, the query yields exactly one row even on an empty table, in
    // which every column is NULL.
    final String _sql = "\n"
            + "                SELECT *, MAX(record_timestamp)\n"
            + "                FROM short_summary";
    // No arguments, so the statement is built without bindings and can be reused unchanged by
    // every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than position, so the order produced by * does
          // not matter. A renamed or missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException, which fails the Single; the extra MAX column is never looked
          // up and is ignored.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // getCount sizes the list up front, so it never has to grow while rows are added.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            // Each row gets a new entity through the no-argument constructor and is then filled
            // through its setters, one column at a time.
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any non-zero stored value reads back as true, which matches the 1 or 0 the insert
            // adapter writes.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final float _tmpEnergyInRaw;
            // energy_in and energy_out come back through getFloat into the raw setters, the
            // reverse of the bindDouble calls in the insert adapter.
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            // logs_data is read without an isNull check, unlike the boxed columns below, and
            // whatever getBlob returns goes straight to setLogsData.
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            // Each optional column is tested with isNull first, because getInt returns a primitive
            // and could never produce a null Integer; a stored NULL therefore reaches the setter
            // as null.
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays acquired so the next subscription
          // can reuse it, and it is released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement when the callable is finalized, after which no further
        // subscription can run this query.
        _statement.release();
      }
    });
  }

  /**
   * Returns every short_summary row whose record_index equals the id, in no guaranteed order. A
   * list is needed because the delete key shows a record index is paired with timestamp, offset
   * and sensor, so one index can appear in several rows; an unknown id yields an empty list.
   */
  @Override
  public Single<List<ShortSummary>> byId(final long id) {
    // No ORDER BY and no aggregate, so the result can hold zero, one or many rows, each mapped in
    // full below.
    final String _sql = "\n"
            + "                SELECT * \n"
            + "                FROM short_summary \n"
            + "                WHERE record_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is the only argument; it is bound once here, so every subscription to the returned
    // Single looks up the same id.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        // Unlike the Integer-returning Singles in this class, list readers never throw
        // EmptyResultSetException; an id that matches nothing simply completes with an empty list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // For an id that matches nothing, the count is 0, the list is created empty and the loop
          // below never runs.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final String _tmpSensorId;
            // sensor_id is read with getString and no isNull check, so it is mapped the same way
            // whether or not a value was stored.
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Emits the rows whose record_timestamp and timestamp_start both fall inside the window, and
   * re-emits after each change to short_summary. BETWEEN includes both bounds, so rows touching
   * from or to exactly are kept.
   */
  @Override
  public Flowable<List<ShortSummary>> fromToExclusive(final long from, final long to) {
    // Both ends must lie in [from, to]. Example with from 100 and to 200: a row running 120 to 180
    // is kept, a row running 90 to 150 is dropped because it starts before 100, and a row running
    // 150 to 210 is dropped because it ends after 200.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary\n"
            + "                WHERE ((record_timestamp BETWEEN ? AND ?)\n"
            + "                    AND (timestamp_start BETWEEN ? AND ?))";
    // Four placeholders, because each BETWEEN clause has its own pair; from and to are each bound
    // twice below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // from goes to indexes 1 and 3 and to goes to indexes 2 and 4, matching the lower and upper
    // bound of each BETWEEN in the order they appear in the SQL.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Watches only short_summary; each invalidation of that table re-runs the callable with the
    // same bound window and emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // There is no ORDER BY, so rows arrive in whatever order SQLite scans them; callers
          // needing time order must sort the list themselves or use fromToInclusive.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            // timestamp_start and record_timestamp are the two ends of a record tested by the
            // range filters: this method requires both in the window, fromToInclusive only one.
            _item.setTimestampStart(_tmpTimestampStart);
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Emits the rows that touch the window at either end, sorted by record_timestamp ascending, and
   * re-emits after each change to short_summary.
   */
  @Override
  public Flowable<List<ShortSummary>> fromToInclusive(final long from, final long to) {
    // A row is kept if its record_timestamp or its timestamp_start lies in [from, to]. Example
    // with from 100 and to 200: a row running 90 to 150 is kept because its end is inside, and a
    // row running 150 to 210 is kept because its start is inside. A row running 50 to 250 has
    // neither end inside and is not returned.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary\n"
            + "                WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                ORDER BY record_timestamp ASC";
    // Four placeholders again, one pair per BETWEEN; the OR between the clauses is what widens the
    // match compared with fromToExclusive.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // Re-queries on every short_summary change; the ascending ORDER BY means each emitted list is
    // already in time order.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // Rows arrive already ordered by record_timestamp, so appending them in loop order keeps
          // the emitted list in ascending time order.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            // utc_offset is read as stored and no query in this class applies it to the
            // timestamps, so every range filter compares the raw stored values.
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Loads the whole table into one list in a single query, running once per subscription. Every
   * row is materialised at once, log blobs included.
   */
  @Override
  public Single<List<ShortSummary>> all() {
    // No WHERE, no ORDER BY and no LIMIT: every row is returned, in scan order.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A Single rather than a Flowable, so the list is a snapshot taken when the subscription runs
    // and later writes are not reflected.
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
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
            // removed is mapped here, but no query in this class filters on it, so rows marked
            // removed are still returned by every reader.
            _item.setRemoved(_tmpRemoved);
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Emits every row whose timestamp_start is at or after the given time and re-emits after each
   * change to short_summary. Only the start end is tested, so a row starting at or after the bound
   * is included however late it ends.
   */
  @Override
  public Flowable<List<ShortSummary>> observeSince(final long after) {
    // Example: with after = 1000, a row starting at 1000 is included because of >=, while a row
    // starting at 990 and ending at 1100 is left out.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary\n"
            + "                WHERE timestamp_start >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // The Flowable watches only short_summary; rows in the result come in scan order since there
    // is no ORDER BY.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            // steps is read as a plain int and rows with zero steps are kept here, whereas
            // observeStepsData skips them with steps > 0.
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Counts the rows stored for one sensor id, as a Single. The count is produced by the SQL COUNT,
   * which is never NULL, so the Single succeeds with 0 when the sensor has no rows.
   */
  @Override
  protected Single<Integer> getCountWithSensorId(final String sensorId) {
    // A null sensorId binds NULL, and since sensor_id = NULL is never true in SQL, the count is
    // then 0 even if rows with a NULL sensor_id exist.
    final String _sql = "\n"
            + "                SELECT Count(*)\n"
            + "                FROM short_summary\n"
            + "                WHERE (sensor_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Nullable argument: bindString is not given null, so null is bound explicitly as SQL NULL.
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
          // COUNT(*) always returns one row, so this branch is taken on every run and reads the
          // count from column 0.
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
          // A Single cannot carry a null value, so a null result is turned into
          // EmptyResultSetException carrying the SQL text; with COUNT(*) the value read above is
          // never null.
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
   * Reads the row with the greatest record_timestamp among the rows of one sensor, returned as a
   * list. As with getLastQuery, the aggregate returns one row even when the sensor has no rows, in
   * which case every column of that row is NULL.
   */
  @Override
  protected Single<List<ShortSummary>> getLastActualQuery(final String sensorId) {
    // The MAX picks which row fills the * columns, limited by the WHERE to the given sensor; among
    // tied timestamps SQLite returns one of them.
    final String _sql = "\n"
            + "                SELECT *, MAX(record_timestamp)\n"
            + "                FROM short_summary\n"
            + "                WHERE sensor_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sensorId binds NULL, which matches no row, so the aggregate then runs over an empty
    // set.
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // The list holds exactly one element, because an aggregate without GROUP BY always
          // yields one row.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            // max_heart_rate and min_heart_rate are stored optional values per row;
            // getMaxHeartRate and getMinHeartRate in this class aggregate the plain heart_rate
            // column instead, not these.
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Emits the earliest record_timestamp strictly after since and re-emits after each change to
   * short_summary. It returns null when no row is later than since.
   */
  @Override
  protected Flowable<Long> getMinTimestampQuery(final long since) {
    // The bound is strict. Example: rows at 100, 200 and 300 with since = 200 give 300; with since
    // = 300 MIN runs over no rows and the callable returns null.
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM short_summary\n"
            + "                WHERE record_timestamp > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, since);
    // Re-runs whenever short_summary changes, so a row inserted later with an earlier timestamp
    // above since replaces the emitted minimum.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // isNull distinguishes the NULL from MIN over no rows from a real timestamp; without
            // it the empty case could not be reported as null.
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
   * Returns up to limit rows whose synced flag is 0, as a snapshot taken once per subscription.
   * Only the synced column is tested; the flags and removed columns are not, so every unsynced row
   * is eligible.
   */
  @Override
  public Single<List<ShortSummary>> getNotSynced(final int limit) {
    // There is no ORDER BY, so which unsynced rows fill the limit is up to SQLite. In SQLite a
    // negative LIMIT means no limit, and LIMIT 0 gives an empty list.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary\n"
            + "                WHERE synced =0\n"
            + "                LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for bindLong; it is the only argument.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          // The list size is at most limit, because the cursor holds no more rows than the LIMIT
          // allows.
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            // synced is the column that getNotSynced, countNotSynced and getLastSyncedTimestamp
            // test; nothing in this class updates it in place, so it changes only when a row is
            // rewritten by the insert adapter.
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            // flags is read as a plain int. Several aggregates in this class skip rows whose flags
            // has the 2 bit set, but the full-row readers return those rows unfiltered.
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Blocking count of every row in short_summary, returning 0 for an empty table.
   */
  @Override
  public int countAll() {
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM short_summary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row holding 0 for an empty table, so this read gives 0 in that case;
      // the else branch covers a cursor with no row.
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

  /**
   * Blocking read of the smallest record_timestamp in the table, with no filter on synced, flags
   * or sensor.
   */
  @Override
  public long firstTimestamp() {
    // MIN over an empty table is NULL; this method reads it with getLong and has no isNull check,
    // unlike the nullable Flowable variants above, which return null in that case.
    final String _sql = "\n"
            + "                SELECT MIN(record_timestamp)\n"
            + "                FROM short_summary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // The 0L fallback is used only if the cursor has no first row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking count of rows whose synced flag is 0, the same condition getNotSynced selects on; it
   * can be used to decide how many batches of getNotSynced are still pending.
   */
  @Override
  public int countNotSynced() {
    // Uses synced = 0, so only a stored 0 counts as unsynced; the insert adapter writes 0 or 1
    // only, so this matches every row written with synced false.
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM short_summary\n"
            + "                WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Counts rows whose record_timestamp lies in [from, to], both bounds included, as a Single; only
   * the end of each record is tested, not timestamp_start.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    // Example: rows ending at 100, 150 and 200 with from 100 and to 150 give 2; the row at 200 is
    // outside the upper bound.
    final String _sql = "\n"
            + "                SELECT COUNT(*) FROM short_summary\n"
            + "                WHERE (record_timestamp BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // A Single: the count is taken once per subscription. observeCountBetween runs the same SQL as
    // a Flowable that re-counts on every change.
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
          // COUNT(*) is never NULL, so this EmptyResultSetException is not reached for this query;
          // a count of 0 is returned as 0.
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
   * Emits the same count as countBetween, wrapped in a one-element list, and emits again after
   * each change to short_summary.
   */
  @Override
  public Flowable<List<Integer>> observeCountBetween(final long from, final long to) {
    final String _sql = "\n"
            + "                SELECT COUNT(*) FROM short_summary\n"
            + "                WHERE (record_timestamp BETWEEN ? AND ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Watches short_summary only; the count is re-read with the same bound window on every
    // invalidation.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) yields one row, so every emitted list has exactly one element, e.g. [2] for
          // the example under countBetween.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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

  /**
   * Returns the record_index of every row whose record_timestamp is at or after the given time, in
   * ascending index order, as a snapshot per subscription.
   */
  @Override
  public Single<List<Long>> lastIds(final long after) {
    // Example: rows with index 3 at time 500, index 1 at time 700 and index 2 at time 400, with
    // after = 450, give [1, 3]. The order follows record_index, not time, and duplicate indexes
    // from different sensors all appear.
    final String _sql = "\n"
            + "                SELECT record_index \n"
            + "                FROM short_summary  \n"
            + "                WHERE record_timestamp >= ? \n"
            + "                ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each row holds one record_index; isNull is checked per row, so a NULL index would
          // appear in the list as null.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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

  /**
   * Blocking count of rows whose record_timestamp lies in [from, to] and whose flags value has the
   * 2 bit clear.
   */
  @Override
  public int countValidBetween(final long from, final long to) {
    // SQLite gives & a higher precedence than ==, so the condition reads as (flags & 2) == 0.
    // Example: flags 5 gives 5 & 2 = 0 and the row counts, flags 3 gives 2 and the row is skipped,
    // flags 0 counts.
    final String _sql = "\n"
            + "                SELECT COUNT(*) FROM short_summary\n"
            + "                        WHERE (record_timestamp BETWEEN ? AND ?)\n"
            + "                            AND (flags & 2 == 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Unlike countBetween, this runs on the calling thread and returns a plain int; the same guard
    // as the other blocking reads applies.
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Blocking sum of energy_in over rows that lie wholly inside [start, end] and end before
   * midnight. Paired with sumEnergyInAfterMidnight, which uses the same window but the opposite
   * side of midnight, the two sums split the window's rows without overlap.
   */
  @Override
  public double sumEnergyInBeforeMidnight(final long start, final long end, final long midnight) {
    // Each energy_in is cast to Integer before summing, which drops the fraction of every row on
    // its own; the sum is then cast back to Real, and IfNull gives 0.0 when no row matches.
    // Example: rows holding 2.9 and 3.4 give 2 + 3 = 5, returned as 5.0 rather than 6.3.
    final String _sql = "\n"
            + "                \n"
            + "                SELECT IfNull(Cast(Sum(Cast(energy_in AS Integer)) AS Real), 0.0)\n"
            + "                FROM short_summary\n"
            + "                WHERE (timestamp_start >= ? AND record_timestamp <= ?) AND (record_timestamp < ?)";
    // Three arguments in SQL order: start for timestamp_start >= ?, end for record_timestamp <= ?,
    // midnight for record_timestamp < ?.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    _statement.bindLong(_argIndex, midnight);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getDouble(0);
      } else {
        _result = 0.0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking sum of energy_in over rows that lie wholly inside [start, end] and end at or after
   * midnight, using the same per-row integer truncation as sumEnergyInBeforeMidnight.
   */
  @Override
  public double sumEnergyInAfterMidnight(final long start, final long end, final long midnight) {
    // The only difference from the before-midnight query is >= instead of <. Example with midnight
    // 1000: a row ending at 999 is summed only by the before method, a row ending at exactly 1000
    // only by this one.
    final String _sql = "\n"
            + "                \n"
            + "                SELECT IfNull(Cast(Sum(Cast(energy_in AS Integer)) AS Real), 0.0)\n"
            + "                FROM short_summary\n"
            + "                WHERE (timestamp_start >= ? AND record_timestamp <= ?) AND (record_timestamp >= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    _statement.bindLong(_argIndex, midnight);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getDouble(0);
      } else {
        _result = 0.0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking maximum of heart_rate over rows touching [from, to] at either end, skipping rows with
   * heart_rate 0 or below and rows whose flags has the 2 bit set. It returns 0 when no row
   * qualifies.
   */
  @Override
  public int getMaxHeartRate(final long from, final long to) {
    // The window is the same either-end test as fromToInclusive. Example: qualifying rows with
    // heart_rate 72, 0 and 95, the last with flags 2, give 72, since 0 fails heart_rate > 0 and 95
    // fails the flags test.
    final String _sql = "\n"
            + "                SELECT IfNull(MAX(heart_rate), 0)\n"
            + "                FROM short_summary\n"
            + "                WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                    AND heart_rate > 0\n"
            + "                    AND flags & 2 == 0";
    // Four placeholders, from and to each bound twice, matching the two BETWEEN clauses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Blocking minimum of heart_rate with the same window and filters as getMaxHeartRate; heart_rate
   * > 0 keeps zero readings from becoming the minimum, and 0 is returned when no row qualifies.
   */
  @Override
  public int getMinHeartRate(final long from, final long to) {
    // Example: qualifying rows with heart_rate 0, 64 and 58, the last with flags 2, give 64.
    // Because the empty case also returns 0, a caller cannot tell it apart from a real reading
    // without another check.
    final String _sql = "\n"
            + "                SELECT IfNull(min(heart_rate), 0)\n"
            + "                FROM short_summary\n"
            + "                WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                    AND heart_rate > 0\n"
            + "                    AND flags & 2 == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Returns, once per subscription, the full rows touching [from, to] at either end whose
   * heart_rate is above 0, in ascending record_timestamp order.
   */
  @Override
  public Single<List<ShortSummary>> betweenSingle(final long from, final long to) {
    // This keeps the heart_rate > 0 filter of the heart-rate aggregates but not their flags & 2
    // test, so rows with the 2 bit set are still returned here.
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM short_summary\n"
            + "                WHERE ((record_timestamp BETWEEN ? AND ?) OR (timestamp_start BETWEEN ? AND ?))\n"
            + "                    AND heart_rate > 0\n"
            + "                ORDER BY record_timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    // A Single, unlike fromToInclusive, which has the same window and order but re-emits on table
    // changes and keeps rows with a zero heart rate.
    return RxRoom.createSingle(new Callable<List<ShortSummary>>() {
      @Override
      public List<ShortSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate");
          final int _cursorIndexOfStressLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level");
          final int _cursorIndexOfDehydrationState = CursorUtil.getColumnIndexOrThrow(_cursor, "dehydration_state");
          final int _cursorIndexOfCurrentHydration = CursorUtil.getColumnIndexOrThrow(_cursor, "current_hydration");
          final int _cursorIndexOfNormalHydrationLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "normal_hydration_level");
          final int _cursorIndexOfWaterBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "water_balance");
          final int _cursorIndexOfRecordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "record_count");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved1");
          final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved2");
          final int _cursorIndexOfReserved3 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved3");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfLogsDataSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_synced");
          final int _cursorIndexOfLogsDataFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data_fw_version");
          final int _cursorIndexOfLogsData = CursorUtil.getColumnIndexOrThrow(_cursor, "logs_data");
          final int _cursorIndexOfMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heart_rate");
          final int _cursorIndexOfMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_heart_rate");
          final int _cursorIndexOfEmotionalTension = CursorUtil.getColumnIndexOrThrow(_cursor, "emotional_tension");
          final int _cursorIndexOfPsychoState = CursorUtil.getColumnIndexOrThrow(_cursor, "psycho_state");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "metabolic_water_loss");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_water_loss");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfNcCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_count");
          final int _cursorIndexOfNcStats = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_stats");
          final int _cursorIndexOfAnxietyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "anxiety_level");
          final List<ShortSummary> _result = new ArrayList<ShortSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShortSummary _item;
            _item = new ShortSummary();
            final long _tmpRecordIndex;
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final long _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getLong(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            _item.setTimestampStart(_tmpTimestampStart);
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
            final float _tmpEnergyInRaw;
            _tmpEnergyInRaw = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyInRaw(_tmpEnergyInRaw);
            final float _tmpEnergyOutRaw;
            _tmpEnergyOutRaw = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOutRaw(_tmpEnergyOutRaw);
            final int _tmpHeartRate;
            // Every row reaching this point has heart_rate above 0, because of the WHERE clause
            // above.
            _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
            _item.setHeartRate(_tmpHeartRate);
            final int _tmpStressLevel;
            _tmpStressLevel = _cursor.getInt(_cursorIndexOfStressLevel);
            _item.setStressLevel(_tmpStressLevel);
            final int _tmpDehydrationState;
            _tmpDehydrationState = _cursor.getInt(_cursorIndexOfDehydrationState);
            _item.setDehydrationState(_tmpDehydrationState);
            final int _tmpCurrentHydration;
            _tmpCurrentHydration = _cursor.getInt(_cursorIndexOfCurrentHydration);
            _item.setCurrentHydration(_tmpCurrentHydration);
            final int _tmpNormalHydrationLevel;
            _tmpNormalHydrationLevel = _cursor.getInt(_cursorIndexOfNormalHydrationLevel);
            _item.setNormalHydrationLevel(_tmpNormalHydrationLevel);
            final int _tmpWaterBalance;
            _tmpWaterBalance = _cursor.getInt(_cursorIndexOfWaterBalance);
            _item.setWaterBalance(_tmpWaterBalance);
            final int _tmpRecordCount;
            _tmpRecordCount = _cursor.getInt(_cursorIndexOfRecordCount);
            _item.setRecordCount(_tmpRecordCount);
            final int _tmpFlags;
            // flags is mapped unchanged, so callers that need the 2-bit filter used by
            // getMaxHeartRate must apply it to this list themselves.
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.setFlags(_tmpFlags);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpReserved1;
            _tmpReserved1 = _cursor.getInt(_cursorIndexOfReserved1);
            _item.setReserved1(_tmpReserved1);
            final int _tmpReserved2;
            _tmpReserved2 = _cursor.getInt(_cursorIndexOfReserved2);
            _item.setReserved2(_tmpReserved2);
            final int _tmpReserved3;
            _tmpReserved3 = _cursor.getInt(_cursorIndexOfReserved3);
            _item.setReserved3(_tmpReserved3);
            final int _tmpCmd;
            _tmpCmd = _cursor.getInt(_cursorIndexOfCmd);
            _item.setCmd(_tmpCmd);
            final boolean _tmpLogsDataSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLogsDataSynced);
            _tmpLogsDataSynced = _tmp_2 != 0;
            _item.setLogsDataSynced(_tmpLogsDataSynced);
            final long _tmpLogsDataFwVersion;
            _tmpLogsDataFwVersion = _cursor.getLong(_cursorIndexOfLogsDataFwVersion);
            _item.setLogsDataFwVersion(_tmpLogsDataFwVersion);
            final byte[] _tmpLogsData;
            _tmpLogsData = _cursor.getBlob(_cursorIndexOfLogsData);
            _item.setLogsData(_tmpLogsData);
            final Integer _tmpMaxHeartRate;
            if (_cursor.isNull(_cursorIndexOfMaxHeartRate)) {
              _tmpMaxHeartRate = null;
            } else {
              _tmpMaxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            }
            _item.setMaxHeartRate(_tmpMaxHeartRate);
            final Integer _tmpMinHeartRate;
            if (_cursor.isNull(_cursorIndexOfMinHeartRate)) {
              _tmpMinHeartRate = null;
            } else {
              _tmpMinHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            }
            _item.setMinHeartRate(_tmpMinHeartRate);
            final Integer _tmpEmotionalTension;
            if (_cursor.isNull(_cursorIndexOfEmotionalTension)) {
              _tmpEmotionalTension = null;
            } else {
              _tmpEmotionalTension = _cursor.getInt(_cursorIndexOfEmotionalTension);
            }
            _item.setEmotionalTension(_tmpEmotionalTension);
            final Integer _tmpPsychoState;
            if (_cursor.isNull(_cursorIndexOfPsychoState)) {
              _tmpPsychoState = null;
            } else {
              _tmpPsychoState = _cursor.getInt(_cursorIndexOfPsychoState);
            }
            _item.setPsychoState(_tmpPsychoState);
            final Float _tmpMetabolicWaterLoss;
            if (_cursor.isNull(_cursorIndexOfMetabolicWaterLoss)) {
              _tmpMetabolicWaterLoss = null;
            } else {
              _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            }
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final Float _tmpActivityWaterLoss;
            if (_cursor.isNull(_cursorIndexOfActivityWaterLoss)) {
              _tmpActivityWaterLoss = null;
            } else {
              _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            }
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final Float _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            }
            _item.setDistance(_tmpDistance);
            final Integer _tmpNcCount;
            if (_cursor.isNull(_cursorIndexOfNcCount)) {
              _tmpNcCount = null;
            } else {
              _tmpNcCount = _cursor.getInt(_cursorIndexOfNcCount);
            }
            _item.setNcCount(_tmpNcCount);
            final Integer _tmpNcStats;
            if (_cursor.isNull(_cursorIndexOfNcStats)) {
              _tmpNcStats = null;
            } else {
              _tmpNcStats = _cursor.getInt(_cursorIndexOfNcStats);
            }
            _item.setNcStats(_tmpNcStats);
            final Integer _tmpAnxietyLevel;
            if (_cursor.isNull(_cursorIndexOfAnxietyLevel)) {
              _tmpAnxietyLevel = null;
            } else {
              _tmpAnxietyLevel = _cursor.getInt(_cursorIndexOfAnxietyLevel);
            }
            _item.setAnxietyLevel(_tmpAnxietyLevel);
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
   * Blocking count of rows whose timestamp_start is at or after from; it uses the same test as
   * observeSince, so its result equals the size of the list observeSince would emit for that
   * bound.
   */
  @Override
  public int countAfter(final long from) {
    // Only the start of each record is tested. Example: with from = 1000, rows starting at 1000
    // and 1200 count and a row starting at 990 does not, wherever those rows end.
    final String _sql = "\n"
            + "                SELECT COUNT(*)\n"
            + "                FROM short_summary\n"
            + "                WHERE timestamp_start >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    __db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  /**
   * Emits, as a one-element list, a summed duration for the window from..to, built from three
   * slices of short_summary and recomputed whenever that table changes. Rows with the 2 bit set in
   * flags are left out of all three slices.
   */
  @Override
  public Flowable<List<Integer>> observeSecondsOfWearingBetween$healbegobe(final long from,
      final long to) {
    // Slice one takes rows starting before from and ending after it and adds record_timestamp -
    // from; slice two takes rows lying wholly inside [from, to] and adds Sum(record_count) * 60 as
    // a single row, 0 when none match; slice three takes rows starting before to and ending after
    // it and adds to - timestamp_start. The outer Sum adds every slice row.
    final String _sql = "\n"
            + "                SELECT IfNull(Sum(seconds), 0)\n"
            + "                    FROM (\n"
            + "                        SELECT \"after_midnight\" as diff, record_timestamp - ? as seconds\n"
            + "                        FROM short_summary\n"
            + "                        WHERE (timestamp_start < ? AND ? < record_timestamp)\n"
            + "                        AND (flags & 2 = 0)\n"
            + "\n"
            + "                        UNION ALL\n"
            + "\n"
            + "                        SELECT \"day\" as diff, IfNull(Sum(record_count), 0) * 60 as seconds\n"
            + "                        FROM short_summary\n"
            + "                        WHERE (timestamp_start >= ? AND record_timestamp <= ?)\n"
            + "                        AND (flags & 2 = 0)\n"
            + "\n"
            + "                        UNION ALL\n"
            + "\n"
            + "                        SELECT \"before_midnight\" as diff, ? - timestamp_start as seconds\n"
            + "                        FROM short_summary\n"
            + "                        WHERE (timestamp_start < ? AND ? < record_timestamp)\n"
            + "                            AND (flags & 2 = 0)\n"
            + "                    )";
    // Example with from 1000 and to 5000: a row 900..1060 adds 1060 - 1000 = 60, a row 2000..2300
    // with record_count 5 adds 5 * 60 = 300, and a row 4950..5100 adds 5000 - 4950 = 50, for a
    // total of 410.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    // Placeholders in text order are record_timestamp - ?, timestamp_start < ?, ? <
    // record_timestamp and timestamp_start >= ?, all from, then record_timestamp <= ?, ? -
    // timestamp_start, timestamp_start < ? and ? < record_timestamp, all to; the eight binds must
    // keep this order.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, from);
    _argIndex = 5;
    _statement.bindLong(_argIndex, to);
    _argIndex = 6;
    _statement.bindLong(_argIndex, to);
    _argIndex = 7;
    _statement.bindLong(_argIndex, to);
    _argIndex = 8;
    _statement.bindLong(_argIndex, to);
    // Watches short_summary, so every insert, replace or delete in the window recomputes and emits
    // the total.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              // The outer aggregate yields one row, so each emitted list holds one element, read
              // here with getInt.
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

  /**
   * Emits one StepsData per row with more than zero steps whose timestamp_start is at or after
   * since, ordered by record_timestamp, and emits again after each change to short_summary.
   */
  @Override
  public Flowable<List<StepsData>> observeStepsData(final long since) {
    // The aliases timestampEnd and timestampStart are the names the cursor lookups below search
    // for, so renaming an alias means changing the matching getColumnIndexOrThrow call as well.
    final String _sql = "\n"
            + "                SELECT steps            as steps,\n"
            + "                       record_timestamp as timestampEnd,\n"
            + "                       timestamp_start  as timestampStart\n"
            + "                FROM short_summary\n"
            + "                WHERE timestamp_start >= ?\n"
            + "                    AND steps > 0\n"
            + "                ORDER BY record_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, since);
    // Only three columns are selected, so each emission skips the log blobs and the other summary
    // fields that the full-row readers load.
    return RxRoom.createFlowable(__db, false, new String[]{"short_summary"}, new Callable<List<StepsData>>() {
      @Override
      public List<StepsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookups use the aliases, not the table column names; a lookup for record_timestamp
          // would throw here because that name is not in the result.
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampEnd");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStart");
          final List<StepsData> _result = new ArrayList<StepsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StepsData _item;
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            // The constructor takes steps, then start, then end, which differs from the select
            // order of steps, end, start. Example: a row with steps 120, timestamp_start 600 and
            // record_timestamp 660 becomes StepsData(120, 600, 660).
            _item = new StepsData(_tmpSteps,_tmpTimestampStart,_tmpTimestampEnd);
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
