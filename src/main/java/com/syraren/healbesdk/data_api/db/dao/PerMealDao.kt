/*
 * Declares Room queries over per_meal_data that select meals by time window, flag bits, sensor and
 * sync state. Most readers apply CONDITION_NOT_FINALIZED, so they see only rows whose meal_flags
 * stay below 268435456. observeDaysBack turns a day offset into a window for observeBetween, which
 * uses fromToInclusive. That query also reads short_summary, so Room re-emits its Flowable when
 * either table changes.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.db.dao.base.PeriodicDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class PerMealDao : PeriodicDao<PerMeal>, DayDao<PerMeal>, SyncedDao<PerMeal> {
    companion object {
        /**
         * Overlap test: a meal matches if either its start or its end falls in the inclusive
         * window. For example, start 8 and end 12 match the window 10..20 through the end.
         */
        private const val CONDITION_BETWEEN = "((start_timestamp BETWEEN :from AND :to) OR (end_timestamp BETWEEN :from AND :to))"
        /**
         * Containment test: both endpoints must lie inside the window, so the start 8 and end 12
         * meal fails for 10..20.
         */
        private const val CONDITION_BETWEEN_EX = "((start_timestamp BETWEEN :from AND :to) AND (end_timestamp BETWEEN :from AND :to))"
        private const val PER_MEAL_QUERY_FROM_TO_EXCLUSIVE = """
                SELECT *
                FROM per_meal_data
                WHERE $CONDITION_BETWEEN_EX"""

        /**
         * True when flag 2147483648 is set and flag 1073741824 is clear. SQLite treats any nonzero
         * result of & as true.
         */
        private const val CONDITION_FINALIZED = """(meal_flags & 2147483648
                AND NOT (meal_flags & 1073741824))"""
        /**
         * For non-negative flags, this holds only when no bit of value 268435456 or above is set,
         * so any row that meets CONDITION_FINALIZED fails it.
         */
        private const val CONDITION_NOT_FINALIZED = "(meal_flags < 268435456)"
        /**
         * Keeps rows newer than the sensor's latest finalized row, at or after its latest row with
         * record_index 0, and not finalized. If the finalized maximum is 100 and the index-0
         * maximum is 90, only rows stamped above 100 pass. When neither kind exists, IfNull makes
         * both bounds 0.
         */
        private const val PER_MEAL_QUERY_NOT_FINALIZED = """
                SELECT *
                FROM per_meal_data
                WHERE
                    record_timestamp >
                        (SELECT IfNull(MAX(record_timestamp), 0)
                         FROM per_meal_data
                         WHERE sensor_id = :sensorId
                         AND $CONDITION_FINALIZED)
                AND record_timestamp >=
                        (SELECT IfNull(MAX(record_timestamp), 0)
                         FROM per_meal_data
                         WHERE sensor_id = :sensorId
                         AND record_index = 0)
                AND $CONDITION_NOT_FINALIZED"""
        private const val SELECT_ALL = "SELECT * FROM per_meal_data"
        private const val SELECT_IDS_AFTER = """
                SELECT record_index
                FROM per_meal_data
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*)
                FROM per_meal_data
                    WHERE $CONDITION_BETWEEN"""

        private const val COUNT_ALL = """
                SELECT COUNT(*)
                FROM per_meal_data"""

        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM per_meal_data
                WHERE synced = 0
                ORDER BY record_timestamp"""

        private const val SELECT_SHOWING = """
                SELECT *
                FROM per_meal_data
                WHERE (meal_flags & 1073741824) = 0
                    AND $CONDITION_BETWEEN
                ORDER BY record_timestamp ASC"""

        private const val SELECT_BY_ID = """
                SELECT *
                FROM per_meal_data
                WHERE record_index = :id"""

        /**
         * Besides overlapping the window, a meal must start no later than the newest short_summary
         * timestamp found by the subquery. If the subquery finds nothing, the bound becomes 0.
         */
        private const val SELECT_INCLUSIVE = """
                SELECT *
                FROM per_meal_data
                WHERE $CONDITION_BETWEEN
                    AND start_timestamp <=
                        (SELECT IfNull(MAX(record_timestamp), 0)
                         FROM short_summary WHERE $CONDITION_BETWEEN)"""

        /**
         * Returns every row for the sensor stamped at the newest finalized timestamp. If the
         * sensor has no finalized row, MAX is NULL, the equality is never true, and the list is
         * empty.
         */
        private const val SELECT_LAST_ACTUAL = """
                SELECT *
                FROM per_meal_data
                WHERE sensor_id = :sensorId
                    AND record_timestamp =
                        (SELECT MAX(record_timestamp)
                         FROM per_meal_data
                         WHERE sensor_id = :sensorId
                            AND $CONDITION_FINALIZED)"""

        /**
         * Both conditions must hold: the row is synced and it is finalized. Unfinalized rows never
         * move this timestamp.
         */
        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp), 0)
                FROM per_meal_data
                WHERE synced
                    AND $CONDITION_FINALIZED"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM per_meal_data
                WHERE synced = 0
                LIMIT :limit"""
    }

    /**
     * Only rows that are not finalized are returned, not the whole table.
     */
    @Query(SELECT_ALL + " WHERE " + CONDITION_NOT_FINALIZED)
    abstract override fun all(): Single<List<PerMeal>>

    /**
     * The after bound is inclusive here, while observeSince uses a strict greater-than.
     */
    @Query(SELECT_ALL + " WHERE " + CONDITION_NOT_FINALIZED + " AND record_timestamp >= :after")
    abstract fun afterSingle(after: Long): Single<List<PerMeal>>

    @Query(SELECT_IDS_AFTER)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query("SELECT IfNull(MIN(record_timestamp), 0) FROM per_meal_data")
    abstract override fun firstTimestamp(): Long

    /**
     * Keeps rows with flag 1073741824 clear that overlap the window, oldest first. The finalized
     * test is not applied.
     */
    @Query(SELECT_SHOWING)
    abstract fun notDeleted(from: Long, to: Long): Flowable<List<PerMeal>>

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<PerMeal>>

    @Query(PER_MEAL_QUERY_FROM_TO_EXCLUSIVE + " AND $CONDITION_NOT_FINALIZED")
    abstract override fun fromToExclusive(from: Long, to: Long): Flowable<List<PerMeal>>

    @Query(SELECT_INCLUSIVE + " AND $CONDITION_NOT_FINALIZED")
    abstract override fun fromToInclusive(from: Long, to: Long): Flowable<List<PerMeal>>

    override fun observeBetween(from: Long, to: Long): Flowable<List<PerMeal>> =
            fromToInclusive(from, to)

    /**
     * Passes the timestamps of dayStart and dayEnd for daysBack to observeBetween as its from and
     * to.
     */
    override fun observeDaysBack(daysBack: Int): Flowable<List<PerMeal>> =
            observeBetween(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)

    @Query(SELECT_ALL + " WHERE record_timestamp > :after AND $CONDITION_NOT_FINALIZED")
    abstract override fun observeSince(after: Long): Flowable<List<PerMeal>>

    @Query(PER_MEAL_QUERY_NOT_FINALIZED)
    abstract fun notFinalized(sensorId: String): Single<List<PerMeal>>

    @Query(SELECT_LAST_ACTUAL)
    abstract override fun getLastActual(sensorId: String): Single<List<PerMeal>>

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<PerMeal>>
}
