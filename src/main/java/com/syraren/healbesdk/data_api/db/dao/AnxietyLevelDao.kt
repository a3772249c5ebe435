/*
 * Serves the sleep_anxiety table to the rest of the SDK through Room, meeting the PeriodicDao and
 * SyncedDao contracts. All SQL lives as constants in the companion object, and the time-range
 * queries share one condition that tests record_timestamp and timestamp_start. Some public methods
 * pair a count query with the real query through base helpers (getValue, observeValue) and give a
 * default value: an empty list or 0L. Flowable queries re-emit whenever Room sees the table
 * change. Blocking queries return plain values and must be called off the main thread.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.data_api.db.dao.base.PeriodicDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Room generates the implementation; the abstract overrides bind the interface methods straight to
 * SQL.
 */
@Dao
abstract class AnxietyLevelDao
    : PeriodicDao<AnxietyLevel>,
    SyncedDao<AnxietyLevel> {

    /**
     * Anxiety level
     */

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<AnxietyLevel>>

    // Returns every row whose record_index equals id, so the list can hold more than one entry.
    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<AnxietyLevel>>

    // Hands the sensor's row count, the last-row query and an empty-list default to the base
    // helper getValue.
    override fun getLastActual(sensorId: String): Single<List<AnxietyLevel>> =
        getValue({ getCountWithSensorId(sensorId) }, { getLastActualQuery(sensorId) }, emptyList())

    
    @Query(SELECT_LAST_ACTUAL)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<AnxietyLevel>>

    @Query(COUNT_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    // Both timestamps must fall inside [from, to]. With from=100 and to=200, a record running from
    // 50 to 150 is excluded here but included by fromToInclusive, which accepts either end in
    // range.
    @Query(SELECT_BETWEEN_EXCLUSIVE)
    abstract override fun fromToExclusive(from: Long, to: Long): Flowable<List<AnxietyLevel>>

    @Query(SELECT_ALL_BETWEEN)
    abstract override fun fromToInclusive(from: Long, to: Long): Flowable<List<AnxietyLevel>>

    // Observing a range uses the stricter rule: only records lying wholly inside it.
    override fun observeBetween(from: Long, to: Long): Flowable<List<AnxietyLevel>> =
        fromToExclusive(from, to)

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<AnxietyLevel>>

    // Returns record_index values, sorted ascending, for records ending at or after the given
    // timestamp.
    @Query(SELECT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    // Returns at most limit unsynced rows, in no set order.
    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<AnxietyLevel>>

    /**
     * Anxiety data
     */

    fun anxietyData(from: Long, to: Long): Flowable<List<AnxietyData>> =
        observeValue({ countBetween(from, to) }, emptyList(), anxietyDataQuery(from, to))

            
    // The aliases match the AnxietyData field names, and rows come back sorted by end time.
    @Query(SELECT_DATA_BETWEEN)
    protected abstract fun anxietyDataQuery(from: Long,
                                            to: Long): Flowable<List<AnxietyData>>

    /**
     * Utils calls
     */

    fun observeLastTimestamp(): Flowable<Long> =
        observeValue({ countAllSingle() }, 0L, observeLastTimestampQuery())

    // Emits 0 while the table is empty, not NULL.
    @Query(LAST_TIMESTAMP)
    protected abstract fun observeLastTimestampQuery(): Flowable<Long>

    // Runs the same COUNT as countAll, but as a Single for the observeValue gate.
    @Query(COUNT_ALL)
    protected abstract fun countAllSingle(): Single<Int>

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    // A Flowable version of countBetween that re-emits whenever the table changes.
    @Query(COUNT_BETWEEN)
    abstract fun observeCountBetween(from: Long, to: Long): Flowable<Int>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    // Gives 0 when the table is empty.
    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    // Only synced rows count; gives 0 if none are synced.
    @Query(MAX_SYNCED_TIMESTAMP)
    abstract override fun getLastSyncedTimestamp(): Long

    // Uses the either-end overlap rule and gives 0 when nothing matches.
    @Query(SELECT_MAX_TIMESTAMP_BETWEEN)
    abstract fun getLastTimestampBetween(from: Long, to: Long): Long

    /**
     * Sleep anxiety SQL queries
     */

    companion object {
        private const val SELECT_ALL = """
                SELECT *
                FROM sleep_anxiety"""

        private const val COUNT_ALL = """
            SELECT COUNT(*)
            FROM sleep_anxiety"""

        /**
         * BETWEEN includes both ends. A row matches if its end or its start lies in [from, to].
         */
        private const val BETWEEN_CONDITION = """((record_timestamp BETWEEN :from AND :to)
                                    OR (timestamp_start BETWEEN :from AND :to))"""
        private const val SELECT_ALL_BETWEEN = """
                SELECT *
                FROM sleep_anxiety
                WHERE $BETWEEN_CONDITION"""

        private const val SELECT_BETWEEN_EXCLUSIVE = """
                SELECT * FROM sleep_anxiety
                WHERE (record_timestamp BETWEEN :from AND :to)
                    AND (timestamp_start BETWEEN :from AND:to)"""

        /**
         * Returns indexes in ascending order, for records whose end time is at or after :after.
         */
        private const val SELECT_LAST_IDS = """
                SELECT record_index
                FROM sleep_anxiety
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM sleep_anxiety
                WHERE synced = 0
                LIMIT :limit"""

        private const val SELECT_AFTER = """
                SELECT *
                FROM sleep_anxiety
                WHERE record_timestamp >= :after"""

        private const val SELECT_BY_ID = """
                SELECT *
                FROM sleep_anxiety
                WHERE record_index = :id"""

        /**
         * SQLite fills the bare columns from the row with the largest record_timestamp and appends
         * that maximum as an extra column. An aggregate without GROUP BY returns one row even when
         * nothing matches, with NULL columns.
         */
        const val SELECT_LAST_ACTUAL = """
                SELECT *, MAX(record_timestamp)
                FROM sleep_anxiety
                WHERE (sensor_id = :sensorId)"""

        /**
         * IfNull turns the NULL that MAX gives on an empty table into 0.
         */
        private const val LAST_TIMESTAMP = "SELECT IfNull(Max(record_timestamp), 0) FROM sleep_anxiety"

        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM sleep_anxiety
                WHERE (sensor_id = :sensorId)"""

        private const val SELECT_FIRST_TS = """
            SELECT IfNull(MIN(record_timestamp), 0)
            FROM sleep_anxiety"""

        private const val MAX_SYNCED_TIMESTAMP = """
            SELECT IfNull(MAX(record_timestamp), 0)
            FROM sleep_anxiety
            WHERE synced = 1"""

        /**
         * Shares BETWEEN_CONDITION, so a record counts here when either of its ends lies in the
         * range.
         */
        private const val SELECT_MAX_TIMESTAMP_BETWEEN = """
            SELECT IfNull(MAX(record_timestamp), 0)
            FROM sleep_anxiety
            WHERE $BETWEEN_CONDITION"""

        private const val COUNT_BETWEEN = """
            SELECT COUNT(*)
            FROM sleep_anxiety
            WHERE $BETWEEN_CONDITION"""

        private const val COUNT_NOT_SYNCED = """
            SELECT COUNT(*)
            FROM sleep_anxiety
            WHERE synced = 0"""

        /**
         * Selects only three columns, so the result maps to AnxietyData rather than to the
         * AnxietyLevel entity.
         */
        private const val SELECT_DATA_BETWEEN = """
                SELECT
                        anxiety_level as anxietyLevel,
                        record_timestamp as timestampEnd,
                        timestamp_start as timestampStart
                FROM sleep_anxiety
                WHERE $BETWEEN_CONDITION
                ORDER BY record_timestamp"""
    }
}
