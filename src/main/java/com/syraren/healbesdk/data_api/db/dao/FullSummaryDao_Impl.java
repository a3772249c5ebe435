/*
 * Stores and reads rows of the full_summary table through a RoomDatabase, converting between
 * FullSummary objects and SQLite rows column by column. The constructor builds two reusable
 * statement adapters: an INSERT OR REPLACE writer that binds all 32 columns, and a DELETE keyed on
 * record_index, record_timestamp, utc_offset and sensor_id. upsert and delete run those adapters
 * inside one transaction per call. Read methods either query at once on the calling thread, return
 * a Single that runs its query on each subscription, or return a Flowable that re-runs whenever a
 * watched table changes. Several queries split rows into two groups by whether record_index equals
 * 4294967295 or -1. Each pooled RoomSQLiteQuery is released in a finally block for blocking reads,
 * or when its callable is finalized for reactive ones.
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

import com.syraren.healbesdk.data_api.db.models.FullSummary;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every query here goes through the one RoomDatabase passed to the constructor. datesQuery also
 * joins short_summary, so that table has to live in the same database for its SQL to compile and
 * run.
 */
@SuppressWarnings("unchecked")
public final class FullSummaryDao_Impl extends FullSummaryDao {
  /**
   * Shared by both adapters and by every query method. The transactions opened in upsert, delete
   * and updateNonFinalizedQuery are opened on this handle, so adapter statements executed inside
   * them join that same transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writer built once per DAO instance. The adapter keeps a compiled statement and rebinds it for
   * each entity in a list, so upserting N summaries executes N INSERT OR REPLACE statements inside
   * the caller's transaction.
   */
  private final EntityInsertionAdapter<FullSummary> __insertionAdapterOfFullSummary;

  /**
   * Deleter built once per DAO instance. Its bind step uses only the four key columns, so every
   * other field of the FullSummary passed in is ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<FullSummary> __deletionAdapterOfFullSummary;

  /**
   * Building the DAO touches no tables; the adapters only keep a reference to the database and
   * compile their SQL lazily when first used.
   */
  public FullSummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFullSummary = new EntityInsertionAdapter<FullSummary>(__db) {
      // With OR REPLACE, a new row that collides with an existing one on a unique or primary-key
      // constraint makes SQLite delete the old row and insert the new one. Upserting the same key
      // twice therefore leaves the second object's values in every column instead of raising a
      // constraint error. The column order written here fixes placeholder positions 1 to 32, and
      // bind below must follow it exactly.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `full_summary` (`record_index`,`record_timestamp`,`utc_offset`,`sensor_id`,`synced`,`removed`,`routine_kkal`,`routine_mins`,`running_kkal`,`running_mins`,`sitting_kkal`,`sitting_mins`,`walking_kkal`,`walking_mins`,`energy_in`,`energy_out`,`water_in`,`water_loss`,`water_norm_at_day`,`water_drank_manual`,`carbohydrates_in`,`carbohydrates_loss`,`fat_in`,`fat_loss`,`protein_in`,`protein_loss`,`stress_level_bytes`,`battery_level`,`steps`,`distance`,`current_water`,`recommended_water`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and must line up with the column list in createQuery. Shifting
      // one index doesn't fail; it silently writes the value into the neighbouring column, because
      // SQLite accepts any type in most columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, FullSummary value) {
        stmt.bindLong(1, value.getRecordIndex());
        stmt.bindLong(2, value.getRecordTimestamp());
        stmt.bindLong(3, value.getUtcOffset());
        // A null sensor id is bound as SQL NULL rather than passed to bindString, which does not
        // take null. The stored NULL comes back as null from getString on read.
        if (value.getSensorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSensorId());
        }
        // SQLite has no boolean type, so synced is stored as the integer 1 or 0. Readers turn any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // removed follows the same 1/0 encoding as synced, at position 6.
        final int _tmp_1;
        _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Positions 7 to 14 hold the four activity pairs in the order routine, running, sitting,
        // walking, with kkal before mins in each pair. Readers fetch these back with getInt.
        stmt.bindLong(7, value.getActivityRoutineKkal());
        stmt.bindLong(8, value.getActivityRoutineMins());
        stmt.bindLong(9, value.getActivityRunningKkal());
        stmt.bindLong(10, value.getActivityRunningMins());
        stmt.bindLong(11, value.getActivitySittingKkal());
        stmt.bindLong(12, value.getActivitySittingMins());
        stmt.bindLong(13, value.getActivityWalkingKkal());
        stmt.bindLong(14, value.getActivityWalkingMins());
        // Positions 15 to 26 bind as REAL through bindDouble. Readers fetch them with getFloat, so
        // a value comes back at float precision regardless of how many digits were stored.
        stmt.bindDouble(15, value.getEnergyIn());
        stmt.bindDouble(16, value.getEnergyOut());
        // The getter bound at each position decides what lands in the column named at that
        // position in createQuery. The readers map the same column names back to the matching
        // setters, so a write followed by a read returns each value to the field it came from.
        stmt.bindDouble(17, value.getActivityWaterLoss());
        stmt.bindDouble(18, value.getMetabolicWaterLoss());
        stmt.bindDouble(19, value.getWaterNormAtDay());
        stmt.bindDouble(20, value.getWaterDrankManual());
        stmt.bindDouble(21, value.getCarbohydratesIn());
        stmt.bindDouble(22, value.getCarbohydratesLoss());
        stmt.bindDouble(23, value.getFatIn());
        stmt.bindDouble(24, value.getFatLoss());
        stmt.bindDouble(25, value.getProteinIn());
        stmt.bindDouble(26, value.getProteinLoss());
        // stress_level_bytes is stored as a BLOB. A null array becomes SQL NULL and reads back as
        // null from getBlob, so callers of the read methods must handle a null array.
        if (value.getStressLevelBytes() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindBlob(27, value.getStressLevelBytes());
        }
        // Positions 28 to 32 finish the row. The highest index used must equal the 32 question
        // marks in createQuery, or SQLite rejects the bind with an out-of-range error.
        stmt.bindLong(28, value.getBatteryLevel());
        stmt.bindLong(29, value.getSteps());
        stmt.bindLong(30, value.getDistance());
        stmt.bindLong(31, value.getCurrentWater());
        stmt.bindLong(32, value.getRecommendedWater());
      }
    };
    // Deletion uses an equality match on four columns instead of a single id, so an entity is
    // removed only when all four key values equal those of a stored row.
    this.__deletionAdapterOfFullSummary = new EntityDeletionOrUpdateAdapter<FullSummary>(__db) {
      @Override
      public String createQuery() {
        // All four conditions are joined by AND. In SQL, `sensor_id = NULL` is never true, so an
        // entity whose sensor id is null matches no row and that delete reports zero rows
        // affected.
        return "DELETE FROM `full_summary` WHERE `record_index` = ? AND `record_timestamp` = ? AND `utc_offset` = ? AND `sensor_id` = ?";
      }

      // Binding order follows the WHERE clause: index, timestamp, offset, then sensor id. The same
      // null handling as the insert adapter keeps bindString from receiving null.
      @Override
      public void bind(SupportSQLiteStatement stmt, FullSummary value) {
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

  /**
   * Writes the whole list in one transaction through the insertion adapter. An empty list opens
   * and commits a transaction that writes nothing.
   */
  @Override
  public void upsert(final List<? extends FullSummary> data) {
    // This Room check fails fast if the thread is inside a suspending transaction, where a
    // blocking transaction started here is not allowed.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only after every row has been inserted. If any insert
    // throws, endTransaction in the finally block rolls back the rows already written, so the list
    // is stored either in full or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFullSummary.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows actually deleted. handleMultiple executes the delete once per
   * entity and sums the affected counts; for example, three entities where only two match stored
   * rows give 2.
   */
  @Override
  public int delete(final List<? extends FullSummary> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count is read before the commit call, but it is returned only after the finally block
      // ends the transaction. A failure in any single delete rolls back all of them and propagates
      // the exception instead of returning a count.
      int _result = __deletionAdapterOfFullSummary.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass implementation inside one transaction, so all reads and writes it performs
   * on this DAO either commit together or are rolled back together if it throws. Unlike upsert and
   * delete, this method does not call assertNotSuspendingTransaction first.
   */
  @Override
  public void updateNonFinalizedQuery(final List<FullSummary> newData,
      final List<FullSummary> finalizedData) {
    __db.beginTransaction();
    try {
      super.updateNonFinalizedQuery(newData, finalizedData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocks the calling thread. The result is the largest record_timestamp among rows with synced =
   * 1 whose record_index is neither 4294967295 nor -1. IfNull turns the no-match case into 0:
   * synced rows at 100 and 250 give 250, and a table with no qualifying synced row gives 0.
   */
  @Override
  public long getLastSyncedTimestamp() {
    final String _sql = "\n"
            + "            SELECT IfNull(MAX(record_timestamp), 0)\n"
            + "            FROM (\n"
            + "                SELECT *\n"
            + "                FROM full_summary\n"
            + "                WHERE synced = 1\n"
            + "                    AND (record_index != 4294967295\n"
            + "            AND record_index != -1 )\n"
            + "            )";
    // The zero in acquire is the number of bind arguments. The statement comes from a shared pool
    // and goes back to it in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor into memory first, and null means no
    // cancellation signal, so the read can't be interrupted once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate query without GROUP BY always yields exactly one row, so moveToFirst succeeds
      // here. The else branch only supplies 0 if the cursor were somehow empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to the pool. Both happen even
      // when getLong throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects exactly the rows whose record_index equals 4294967295 or -1, which are the rows that
   * getLastSyncedTimestamp, getCountWithSensorId and getLastActualQuery leave out. Calling this
   * method runs no SQL; the query runs when the returned Single is subscribed, on whatever
   * scheduler the subscriber chooses.
   */
  @Override
  public Single<List<FullSummary>> nonFinalized() {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM full_summary\n"
            + "            WHERE (record_index = 4294967295\n"
            + "                OR record_index = -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle defers the callable until subscription. Each new subscription runs the query
    // again against current data with the same statement.
    return RxRoom.createSingle(new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name instead of being assumed from the SELECT *
          // order. A schema that reorders columns still maps correctly, while a missing column
          // makes getColumnIndexOrThrow throw IllegalArgumentException, which reaches the
          // subscriber as an error.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          // The list is sized from getCount. On an Android cursor this can force the whole result
          // window to be counted before the first row is mapped.
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // moveToNext starts from before the first row, so every row is visited once. No matching
          // rows give an empty list, not an error.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            // A new object is created for each row and filled only through setters, so FullSummary
            // needs a no-argument constructor and a setter for every mapped column.
            _item = new FullSummary();
            final long _tmpRecordIndex;
            // record_index is read with getLong, so values above the int range, such as
            // 4294967295, come back unchanged.
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            // A NULL sensor_id comes back as null here, the same case the binders turn into SQL
            // NULL.
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any nonzero stored integer reads as true, so the read side is more lenient than the
            // write side, which only ever stores 1 or 0.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            // REAL columns are narrowed to float on read. A value written through bindDouble can
            // lose digits beyond float precision on the way back.
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            // getBlob returns null for a NULL column and a byte array otherwise. The array goes
            // straight into the setter.
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement must stay bound while the Single may still be subscribed again, so it
      // is released only when the callable itself is garbage-collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Filters on record_index alone and returns every row with that index, so more than one row may
   * come back. An unknown id gives an empty list, not an error.
   */
  @Override
  public Single<List<FullSummary>> byId(final long id) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM full_summary\n"
            + "            WHERE record_index = ?";
    // One bind argument. The id is bound here, once, so every later subscription of the returned
    // Single repeats the query for this same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
            final long _tmpRecordIndex;
            // The index is read as a 64-bit value, matching the long passed to bindLong when
            // querying.
            _tmpRecordIndex = _cursor.getLong(_cursorIndexOfRecordIndex);
            _item.setRecordIndex(_tmpRecordIndex);
            final long _tmpRecordTimestamp;
            _tmpRecordTimestamp = _cursor.getLong(_cursorIndexOfRecordTimestamp);
            _item.setRecordTimestamp(_tmpRecordTimestamp);
            final int _tmpUtcOffset;
            // utc_offset is read with getInt, matching the int setter it feeds.
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            _item.setUtcOffset(_tmpUtcOffset);
            final String _tmpSensorId;
            _tmpSensorId = _cursor.getString(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Same nonzero-means-true rule as the other readers, applied to each row of the id
            // match.
            _tmpSynced = _tmp != 0;
            _item.setSynced(_tmpSynced);
            final boolean _tmpRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_1 != 0;
            _item.setRemoved(_tmpRemoved);
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            // The stress bytes are read as a fresh array per row, so modifying one item's array
            // does not touch another item's.
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * Loads every row of the table with no filter and no ORDER BY, so the list order is whatever
   * SQLite returns and the whole table is held in memory at once.
   */
  @Override
  public Single<List<FullSummary>> all() {
    final String _sql = "SELECT * FROM full_summary";
    // There are no bind arguments, so nothing but the SQL text is captured for later
    // subscriptions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // The loop has the same shape as the filtered reads. With an empty table the Single
          // succeeds with an empty list.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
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
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * Returns a Flowable that emits the current list on subscription and again after every committed
   * change to full_summary. The comparison is strict: with after = 100, a row stamped 100 is
   * excluded and one stamped 101 is included.
   */
  @Override
  public Flowable<List<FullSummary>> observeSince(final long after) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM full_summary\n"
            + "            WHERE record_timestamp > ?";
    // after is bound once here, so the lower bound stays fixed for the Flowable's life even though
    // the query re-runs on each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, after);
    // The false argument means each run is not wrapped in a transaction. The table array names
    // full_summary as the only table whose invalidation triggers a re-run, so changes to other
    // tables emit nothing.
    return RxRoom.createFlowable(__db, false, new String[] {"full_summary"}, new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        // Each re-run opens a new cursor and builds a new list, so subscribers receive a fresh
        // object on every emission, not an updated one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // Each emission contains the full set of matching rows, not just the rows changed since
          // the last emission.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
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
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * BETWEEN includes both ends: from = 100 and to = 200 return rows stamped 100, 150 and 200. If
   * from is greater than to, no row can match and every emission is an empty list.
   */
  @Override
  public Flowable<List<FullSummary>> observeBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM full_summary\n"
            + "            WHERE record_timestamp BETWEEN ? AND ?";
    // Two arguments, bound in order: the lower bound first, then the upper bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // The Flowable watches only full_summary, so it re-queries whenever that table changes, even
    // when the change lies outside this window.
    return RxRoom.createFlowable(__db, false, new String[] {"full_summary"}, new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // The window is evaluated on each run, so a row upserted with a timestamp inside it
          // appears in the next emission.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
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
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * Counts a sensor's rows, leaving out any whose record_index equals 4294967295 or -1. A null
   * sensorId is bound as NULL, and because `sensor_id = NULL` is never true, that count is 0.
   */
  @Override
  protected Single<Integer> getCountWithSensorId(final String sensorId) {
    final String _sql = "\n"
            + "                SELECT Count(*)\n"
            + "                FROM full_summary\n"
            + "                WHERE sensor_id = ?\n"
            + "                      AND (record_index != 4294967295\n"
            + "            AND record_index != -1 )";
    // One bind argument, filled just below with either NULL or the sensor id string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    // The Single runs the count on each subscription, so resubscribing after an upsert returns the
    // updated count.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns exactly one non-null row, so the value here is 0 when nothing
          // matches. The null branches and EmptyResultSetException only apply to single-value
          // queries that can come back empty or NULL.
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
   * Returns the sensor's row with the largest record_timestamp, ignoring rows whose record_index
   * is 4294967295 or -1. With MAX in the select list, SQLite fills the bare SELECT * columns from
   * the row holding that maximum; rows at 100 and 300 give the row stamped 300. If several rows
   * tie for the maximum, SQLite picks one of them.
   */
  @Override
  protected Single<List<FullSummary>> getLastActualQuery(final String sensorId) {
    final String _sql = "\n"
            + "            SELECT *, MAX(record_timestamp)\n"
            + "            FROM full_summary\n"
            + "            WHERE sensor_id = ?\n"
            + "                  AND (record_index != 4294967295\n"
            + "            AND record_index != -1 )";
    // A null sensorId is bound as NULL and, as in getCountWithSensorId, matches no stored sensor
    // id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sensorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sensorId);
    }
    return RxRoom.createSingle(new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The extra MAX(record_timestamp) column is simply not looked up. Columns are found by
          // name, so its presence does not shift the indexes of the real columns.
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // An aggregate query with no GROUP BY produces at most one row, so this loop runs at
          // most once and the list holds at most one item.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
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
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * Returns up to limit rows with synced = 0. Because there is no ORDER BY, which rows make up a
   * batch is not defined when more than limit are waiting. In SQLite a negative LIMIT means no
   * upper bound, and 0 returns an empty list.
   */
  @Override
  public Single<List<FullSummary>> getNotSynced(final int limit) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM full_summary\n"
            + "            WHERE synced = 0\n"
            + "            LIMIT ?";
    // limit is bound as an integer. With 5 waiting rows and limit 2, one subscription returns 2 of
    // them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createSingle(new Callable<List<FullSummary>>() {
      @Override
      public List<FullSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "record_index");
          final int _cursorIndexOfRecordTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "record_timestamp");
          final int _cursorIndexOfUtcOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_offset");
          final int _cursorIndexOfSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfActivityRoutineKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_kkal");
          final int _cursorIndexOfActivityRoutineMins = CursorUtil.getColumnIndexOrThrow(_cursor, "routine_mins");
          final int _cursorIndexOfActivityRunningKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "running_kkal");
          final int _cursorIndexOfActivityRunningMins = CursorUtil.getColumnIndexOrThrow(_cursor, "running_mins");
          final int _cursorIndexOfActivitySittingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_kkal");
          final int _cursorIndexOfActivitySittingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "sitting_mins");
          final int _cursorIndexOfActivityWalkingKkal = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_kkal");
          final int _cursorIndexOfActivityWalkingMins = CursorUtil.getColumnIndexOrThrow(_cursor, "walking_mins");
          final int _cursorIndexOfEnergyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_in");
          final int _cursorIndexOfEnergyOut = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_out");
          final int _cursorIndexOfActivityWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_in");
          final int _cursorIndexOfMetabolicWaterLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "water_loss");
          final int _cursorIndexOfWaterNormAtDay = CursorUtil.getColumnIndexOrThrow(_cursor, "water_norm_at_day");
          final int _cursorIndexOfWaterDrankManual = CursorUtil.getColumnIndexOrThrow(_cursor, "water_drank_manual");
          final int _cursorIndexOfCarbohydratesIn = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_in");
          final int _cursorIndexOfCarbohydratesLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates_loss");
          final int _cursorIndexOfFatIn = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_in");
          final int _cursorIndexOfFatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_loss");
          final int _cursorIndexOfProteinIn = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_in");
          final int _cursorIndexOfProteinLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_loss");
          final int _cursorIndexOfStressLevelBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "stress_level_bytes");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfCurrentWater = CursorUtil.getColumnIndexOrThrow(_cursor, "current_water");
          final int _cursorIndexOfRecommendedWater = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_water");
          final List<FullSummary> _result = new ArrayList<FullSummary>(_cursor.getCount());
          // Rows come back with their synced flag as stored, which is false for every row this
          // query matches.
          while(_cursor.moveToNext()) {
            final FullSummary _item;
            _item = new FullSummary();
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
            final int _tmpActivityRoutineKkal;
            _tmpActivityRoutineKkal = _cursor.getInt(_cursorIndexOfActivityRoutineKkal);
            _item.setActivityRoutineKkal(_tmpActivityRoutineKkal);
            final int _tmpActivityRoutineMins;
            _tmpActivityRoutineMins = _cursor.getInt(_cursorIndexOfActivityRoutineMins);
            _item.setActivityRoutineMins(_tmpActivityRoutineMins);
            final int _tmpActivityRunningKkal;
            _tmpActivityRunningKkal = _cursor.getInt(_cursorIndexOfActivityRunningKkal);
            _item.setActivityRunningKkal(_tmpActivityRunningKkal);
            final int _tmpActivityRunningMins;
            _tmpActivityRunningMins = _cursor.getInt(_cursorIndexOfActivityRunningMins);
            _item.setActivityRunningMins(_tmpActivityRunningMins);
            final int _tmpActivitySittingKkal;
            _tmpActivitySittingKkal = _cursor.getInt(_cursorIndexOfActivitySittingKkal);
            _item.setActivitySittingKkal(_tmpActivitySittingKkal);
            final int _tmpActivitySittingMins;
            _tmpActivitySittingMins = _cursor.getInt(_cursorIndexOfActivitySittingMins);
            _item.setActivitySittingMins(_tmpActivitySittingMins);
            final int _tmpActivityWalkingKkal;
            _tmpActivityWalkingKkal = _cursor.getInt(_cursorIndexOfActivityWalkingKkal);
            _item.setActivityWalkingKkal(_tmpActivityWalkingKkal);
            final int _tmpActivityWalkingMins;
            _tmpActivityWalkingMins = _cursor.getInt(_cursorIndexOfActivityWalkingMins);
            _item.setActivityWalkingMins(_tmpActivityWalkingMins);
            final float _tmpEnergyIn;
            _tmpEnergyIn = _cursor.getFloat(_cursorIndexOfEnergyIn);
            _item.setEnergyIn(_tmpEnergyIn);
            final float _tmpEnergyOut;
            _tmpEnergyOut = _cursor.getFloat(_cursorIndexOfEnergyOut);
            _item.setEnergyOut(_tmpEnergyOut);
            final float _tmpActivityWaterLoss;
            _tmpActivityWaterLoss = _cursor.getFloat(_cursorIndexOfActivityWaterLoss);
            _item.setActivityWaterLoss(_tmpActivityWaterLoss);
            final float _tmpMetabolicWaterLoss;
            _tmpMetabolicWaterLoss = _cursor.getFloat(_cursorIndexOfMetabolicWaterLoss);
            _item.setMetabolicWaterLoss(_tmpMetabolicWaterLoss);
            final float _tmpWaterNormAtDay;
            _tmpWaterNormAtDay = _cursor.getFloat(_cursorIndexOfWaterNormAtDay);
            _item.setWaterNormAtDay(_tmpWaterNormAtDay);
            final float _tmpWaterDrankManual;
            _tmpWaterDrankManual = _cursor.getFloat(_cursorIndexOfWaterDrankManual);
            _item.setWaterDrankManual(_tmpWaterDrankManual);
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
            final byte[] _tmpStressLevelBytes;
            _tmpStressLevelBytes = _cursor.getBlob(_cursorIndexOfStressLevelBytes);
            _item.setStressLevelBytes(_tmpStressLevelBytes);
            final int _tmpBatteryLevel;
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            _item.setBatteryLevel(_tmpBatteryLevel);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final int _tmpCurrentWater;
            _tmpCurrentWater = _cursor.getInt(_cursorIndexOfCurrentWater);
            _item.setCurrentWater(_tmpCurrentWater);
            final int _tmpRecommendedWater;
            _tmpRecommendedWater = _cursor.getInt(_cursorIndexOfRecommendedWater);
            _item.setRecommendedWater(_tmpRecommendedWater);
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
   * Blocks the calling thread and counts every row, including those with the two excluded
   * record_index values and rows marked removed.
   */
  @Override
  public int countAll() {
    final String _sql = "\n"
            + "            SELECT COUNT(*)\n"
            + "            FROM full_summary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same Room guard as the other blocking reads; it is called before the query runs, so a misuse
    // fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the fallback 0 is used only if the cursor is somehow
      // empty; an empty table also reads as 0 through getInt.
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
   * Blocks the calling thread and returns the smallest record_timestamp across all rows, whatever
   * their synced flag or record_index.
   */
  @Override
  public long firstTimestamp() {
    final String _sql = "\n"
            + "            SELECT MIN(record_timestamp)\n"
            + "            FROM full_summary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // MIN is an aggregate, so the cursor holds one row even on an empty table. The value in that
      // row is what getLong reads.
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
   * Counts rows inside the same inclusive window as observeBetween, so for equal bounds on
   * unchanged data the count equals the size of that list. The value is read once per subscription
   * and does not follow later changes.
   */
  @Override
  public Single<Integer> countBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT COUNT(*)\n"
            + "            FROM full_summary\n"
            + "            WHERE record_timestamp BETWEEN ? AND ?";
    // from is bound at position 1 and to at position 2; swapping them makes the window empty
    // whenever from is smaller than to.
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
          // COUNT(*) always yields one non-null row, so an empty window produces 0, not
          // EmptyResultSetException.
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
   * Emits a list instead of a single number. COUNT without GROUP BY gives exactly one row, so each
   * emission is a one-element list, for example [3] when three rows fall in the window. A new list
   * is emitted after every change to full_summary.
   */
  @Override
  public Flowable<List<Integer>> observeCountBetween(final long from, final long to) {
    final String _sql = "\n"
            + "            SELECT COUNT(*)\n"
            + "            FROM full_summary\n"
            + "            WHERE record_timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Only full_summary is watched, matching the single table named in the SQL.
    return RxRoom.createFlowable(__db, false, new String[] {"full_summary"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          // The loop shape is the same as for row lists; with one aggregate row it adds one
          // element.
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

  /**
   * Blocks the calling thread and counts rows with synced = 0. Used together with getNotSynced, it
   * tells how many rows remain beyond a fetched batch; for example, 5 waiting rows and a limit of
   * 2 leave 3.
   */
  @Override
  public int countNotSynced() {
    final String _sql = "\n"
            + "            SELECT COUNT(*)\n"
            + "            FROM full_summary\n"
            + "            WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // As with countAll, the aggregate row is always present, so the result is 0 when no rows are
      // waiting.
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
   * Lists record_index values of rows stamped at or after the bound, so unlike observeSince the
   * bound itself is included. Results are sorted ascending with duplicates kept: indexes 7, 5, 5
   * give [5, 5, 7].
   */
  @Override
  public Single<List<Long>> lastIds(final long after) {
    final String _sql = "\n"
            + "            SELECT record_index\n"
            + "            FROM full_summary\n"
            + "            WHERE record_timestamp >= ?\n"
            + "            ORDER BY record_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // after is bound once, so resubscribing reruns the query with the same bound against current
    // data.
    _statement.bindLong(_argIndex, after);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          // Each row becomes a Long. NULL is checked first, so a NULL index gives a null element
          // instead of an error from getLong.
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

  /**
   * Returns one full_summary timestamp per UTC calendar day within the inclusive window, keeping
   * only days that also have at least one short_summary row whose flags do not have bit value 2
   * set. Both timestamps are read as seconds since the epoch through 'unixepoch', so 86400 and
   * 90000 fall on the same day because both lie between 86400 and 172799. The output is sorted by
   * timestamp.
   */
  @Override
  public Flowable<List<Long>> datesQuery(final long from, final long to) {
    // The LEFT JOIN keeps every full_summary row, with NULL short_summary columns when no same-day
    // row passes the flags test. HAVING Count(ss.record_timestamp) > 0 then drops those days,
    // since COUNT of a column skips NULL. Within a group the selected fs.record_timestamp is a
    // bare column, so SQLite may return any one of that day's timestamps.
    final String _sql = "\n"
            + "            SELECT fs.record_timestamp\n"
            + "            FROM full_summary fs\n"
            + "            LEFT JOIN short_summary ss ON\n"
            + "                Date(Datetime(ss.record_timestamp, 'unixepoch'))\n"
            + "                    = Date(Datetime(fs.record_timestamp, 'unixepoch'))\n"
            + "                        AND ss.flags & 2 = 0\n"
            + "            WHERE fs.record_timestamp BETWEEN ? AND ?\n"
            + "            GROUP BY Date(Datetime(fs.record_timestamp, 'unixepoch'))\n"
            + "            HAVING Count(ss.record_timestamp) > 0\n"
            + "            ORDER BY fs.record_timestamp";
    // Two arguments: the lower and upper bounds on fs.record_timestamp, both inclusive through
    // BETWEEN.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Both tables are watched because the join result depends on each of them. A change to either
    // table re-runs the query and emits a new list.
    return RxRoom.createFlowable(__db, false, new String[] {"full_summary",
        "short_summary"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          // Each grouped row gives one Long, null-checked before getLong like the other
          // single-column readers.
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
