/*
 * Declares Room queries over minute_records for counts, first and last timestamps, unsynced rows,
 * record indexes and bulk inserts. Room generates every abstract member from the companion's SQL.
 * Only getLastActual is written by hand, and it hands the per-sensor count and the last-row query
 * to getValue. Members that return plain values run synchronously; the others return a Single that
 * runs its query on subscription.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.RoomDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import io.reactivex.Single

@Dao
abstract class MinuteRecordsDao : RoomDao, SyncedDao<MinuteRecords> {
    companion object {
        /**
         * SQLite fills the bare columns of a MAX aggregate from the row that holds the maximum, so
         * this yields the sensor's newest row. With no GROUP BY it still returns one row when
         * nothing matches, and that row's columns are NULL.
         */
        private const val SELECT_LAST_ACTUAL = """
                SELECT *, MAX(record_timestamp)
                FROM minute_records
                WHERE sensor_id = :sensorId"""
        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM minute_records
                WHERE (sensor_id = :sensorId)"""
        /**
         * BETWEEN includes both ends: with from 100 and to 200, rows stamped 100 and 200 are both
         * counted.
         */
        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*) FROM minute_records
                WHERE (record_timestamp BETWEEN :from AND :to)"""
        private const val COUNT_ALL = """
                SELECT COUNT(*)
                FROM minute_records"""
        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM minute_records
                WHERE synced = 0"""
        private const val QUERY_FIRST_TIMESTAMP = """
                SELECT IfNull(MIN(record_timestamp), 0)
                FROM minute_records"""
        /**
         * Only rows with synced = 1 count; if none exist, IfNull returns 0 instead of NULL.
         */
        private const val SELECT_LAST_SYNCED_TS = """
                    SELECT IfNull(MAX(record_timestamp ), 0)
                    FROM minute_records
                    WHERE synced = 1"""
        private const val SELECT_NOT_SYNCED: String = """
                SELECT *
                FROM minute_records
                WHERE synced = 0
                LIMIT :limit"""

        /**
         * The after bound is inclusive, and results are ordered by record_index, not by timestamp.
         */
        private const val SELECT_LAST_IDS = """
                SELECT record_index 
                FROM minute_records  
                WHERE record_timestamp >= :after 
                ORDER BY record_index"""
    }

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    /**
     * The count, the query and an empty-list fallback go to getValue, with the first two as
     * lambdas, so neither query runs until getValue invokes it.
     */
    override fun getLastActual(sensorId: String): Single<List<MinuteRecords>> =
            getValue(
                    getCount = { getCountWithSensorId(sensorId) },
                    getQuery = { getLastActualQuery(sensorId) },
                    default = emptyList()
            )

    @Query(SELECT_LAST_ACTUAL)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<MinuteRecords>>

    @Query(COUNT_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(QUERY_FIRST_TIMESTAMP)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<MinuteRecords>>

    @Query(SELECT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    /**
     * With IGNORE, SQLite skips any incoming row that clashes with a primary-key or unique
     * constraint and keeps the stored row, so re-inserting known records neither throws nor
     * overwrites.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertWithIgnore(minuteRecordsRaw: List<MinuteRecords>)
}
