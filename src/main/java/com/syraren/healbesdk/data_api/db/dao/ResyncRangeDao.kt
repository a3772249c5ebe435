/*
 * Declares Room queries over resync_ranges for time-window reads, counts, sync state and the
 * processing state of ranges tied to short summaries. operable and unableToProcess split
 * unprocessed short-summary ranges by comparing first_rec_ts with the caller's
 * firstShortSummaryTs. operable also requires the range to end no later than the newest
 * short_summary timestamp. Time-window queries filter on record_timestamp alone, and
 * observeDaysBack feeds day bounds into observeBetween.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class ResyncRangeDao : DayDao<ResyncRange>, SyncedDao<ResyncRange> {
    companion object {
        private const val CONDITION_BETWEEN = "(record_timestamp BETWEEN :from AND :to)"
        /**
         * Matches when data_type has at least one of the bits 1, 2 or 4 set.
         */
        private const val CONDITION_SS = """
                (data_type &(1 |
                    2 |
                    4))"""
        /**
         * Unprocessed short-summary ranges that begin before firstShortSummaryTs.
         */
        private const val CONDITION_UNABLE_PROCESS_SS = """
                (processed = 0
                    AND first_rec_ts < :firstShortSummaryTs
                    AND $CONDITION_SS)"""
        /**
         * Unprocessed short-summary ranges that begin at or after firstShortSummaryTs and end at
         * or before the latest short_summary row. With firstShortSummaryTs 1000 and latest 5000,
         * the range 1200..4800 qualifies here, 900..4800 goes to the unable set, and 1200..5200
         * matches neither. An empty short_summary gives a NULL MAX, so nothing qualifies.
         */
        private const val CONDITION_PROCESS_SS = """
                (processed = 0
                    AND (first_rec_ts >= :firstShortSummaryTs)
                    AND $CONDITION_SS
                    AND last_rec_ts <=
                        (SELECT MAX(record_timestamp)
                         FROM short_summary))"""

        private const val SELECT_IDS_AFTER = """
                SELECT record_index
                FROM resync_ranges
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val SELECT_ALL = """
                SELECT *
                FROM resync_ranges"""

        private const val SELECT_BETWEEN = """
                SELECT *
                FROM resync_ranges
                WHERE $CONDITION_BETWEEN"""

        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT (*)
                FROM resync_ranges
                WHERE (record_timestamp BETWEEN :from AND :to)"""

        private const val COUNT_ALL = """
                SELECT COUNT (*)
                FROM resync_ranges"""

        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM resync_ranges
                WHERE synced = 0"""

        private const val SELECT_AFTER = """
                SELECT *
                FROM resync_ranges
                WHERE record_timestamp >= :after"""

        private const val SELECT_BY_ID = """
                SELECT *
                FROM resync_ranges
                WHERE record_index = :id"""

        private const val SELECT_UNABLE_TO_PROCESS = """
                SELECT *
                FROM resync_ranges
                WHERE $CONDITION_UNABLE_PROCESS_SS"""

        private const val SELECT_PROCESSABLE = """
                SELECT *
                FROM resync_ranges
                WHERE $CONDITION_PROCESS_SS"""

        private const val SELECT_FIRST_TS = """
                SELECT MIN(record_timestamp)
                FROM resync_ranges"""

        /**
         * Returns all rows for the sensor that share its newest timestamp, or an empty list when
         * the sensor has none.
         */
        private const val SELECT_LAST_ACTUAL = """
                SELECT *
                FROM resync_ranges
                WHERE sensor_id = :sensorId
                AND record_timestamp =
                    (SELECT MAX(record_timestamp)
                     FROM resync_ranges
                     WHERE sensor_id = :sensorId)"""

        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp), 0)
                FROM resync_ranges
                WHERE synced = 1"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM resync_ranges
                WHERE synced = 0
                LIMIT :limit"""
    }

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<ResyncRange>>

    @Query(SELECT_IDS_AFTER)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    /**
     * The after bound is inclusive, unlike PerMealDao.observeSince.
     */
    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<ResyncRange>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<ResyncRange>>

    /**
     * Converts daysBack into that day's start and end timestamps and observes rows between them,
     * both ends inclusive.
     */
    override fun observeDaysBack(daysBack: Int): Flowable<List<ResyncRange>> =
            observeBetween(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<ResyncRange>>

    /**
     * The parameter is bound into both CONDITION_PROCESS_SS and CONDITION_UNABLE_PROCESS_SS, so
     * for one value the two result sets never share a row.
     */
    @Query(SELECT_PROCESSABLE)
    abstract fun operable(firstShortSummaryTs: Long): Single<List<ResyncRange>>

    @Query(SELECT_UNABLE_TO_PROCESS)
    abstract fun unableToProcess(firstShortSummaryTs: Long): Single<List<ResyncRange>>

    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_LAST_ACTUAL)
    abstract override fun getLastActual(sensorId: String): Single<List<ResyncRange>>

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<ResyncRange>>
}
