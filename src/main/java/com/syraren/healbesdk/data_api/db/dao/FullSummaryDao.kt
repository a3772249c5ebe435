/*
 * Stores and queries full_summary rows through Room: lookups by id, by time range and by sensor,
 * sync bookkeeping through the synced column, and finalization checks on record_index. A row
 * counts as finalized when its record_index is neither 4294967295 nor -1, and the non-finalized
 * select is exactly the complement of that test. The days-back and date methods turn their ranges
 * into record_timestamp bounds. dates() joins short_summary so that a day is reported only if it
 * has a short summary row whose flags bit with value 2 is clear. getLastActual pairs a count query
 * with its data query through getValue.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.db.dao.base.SummaryDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.Date

@Dao
abstract class FullSummaryDao
        : SummaryDao<FullSummary>, DayDao<FullSummary>, SyncedDao<FullSummary> {

    companion object {
        private const val CONDITION_FINALIZED
            = """(record_index != 4294967295
            AND record_index != -1 )"""

        private const val SELECT_ALL
            = """SELECT * FROM full_summary"""

        private const val SELECT_NON_FINALIZED
            = """
            SELECT *
            FROM full_summary
            WHERE (record_index = 4294967295
                OR record_index = -1)"""

        /**
         * For bare columns beside MAX, SQLite takes the values from the row with the largest
         * record_timestamp. When no row matches, the aggregate still returns a single row of
         * nulls.
         */
        private const val SELECT_LAST_FINALIZED
            = """
            SELECT *, MAX(record_timestamp)
            FROM full_summary
            WHERE sensor_id = :sensorId
                  AND $CONDITION_FINALIZED"""

        private const val SELECT_BY_ID
            = """
            SELECT *
            FROM full_summary
            WHERE record_index = :id"""

        private const val SELECT_BETWEEN
            = """
            SELECT *
            FROM full_summary
            WHERE record_timestamp BETWEEN :from AND :to"""

        /**
         * Strictly after :after, unlike SELECT_IDS_AFTER, which also includes rows stamped exactly
         * at :after.
         */
        private const val SELECT_AFTER
            = """
            SELECT *
            FROM full_summary
            WHERE record_timestamp > :after"""

        /**
         * The limit caps the batch of unsynced rows returned by getNotSynced.
         */
        private const val SELECT_NOT_SYNCED
            = """
            SELECT *
            FROM full_summary
            WHERE synced = 0
            LIMIT :limit"""

        private const val COUNT_FINALIZED_WITH_SENSOR_ID
            = """
                SELECT Count(*)
                FROM full_summary
                WHERE sensor_id = :sensorId
                      AND $CONDITION_FINALIZED"""

        private const val SELECT_FIRST_TIMESTAMP
            = """
            SELECT MIN(record_timestamp)
            FROM full_summary"""

        private const val COUNT_NOT_SYNCED
            = """
            SELECT COUNT(*)
            FROM full_summary
            WHERE synced = 0"""

        private const val COUNT_ALL
            = """
            SELECT COUNT(*)
            FROM full_summary"""

        private const val COUNT_ALL_BETWEEN
            = """
            SELECT COUNT(*)
            FROM full_summary
            WHERE record_timestamp BETWEEN :from AND :to"""

        private const val SELECT_IDS_AFTER
            = """
            SELECT record_index
            FROM full_summary
            WHERE record_timestamp >= :after
            ORDER BY record_index"""

        /**
         * Gives the latest timestamp among rows that are both synced and finalized, or 0 when
         * there is none.
         */
        private const val LAST_SYNCED_TIMESTAMP
            = """
            SELECT IfNull(MAX(record_timestamp), 0)
            FROM (
                SELECT *
                FROM full_summary
                WHERE synced = 1
                    AND $CONDITION_FINALIZED
            )"""

        /**
         * Timestamps are read as Unix seconds and compared by UTC calendar day. Each full summary
         * day in the range forms one group, and HAVING keeps the group only if at least one short
         * summary row on that day has the flags bit with value 2 clear. Example: two full rows on
         * day A that has a matching short row, and one full row on day B that has none, yield a
         * single timestamp from day A.
         */
        private const val SELECT_DATES
            = """
            SELECT fs.record_timestamp
            FROM full_summary fs
            LEFT JOIN short_summary ss ON
                Date(Datetime(ss.record_timestamp, 'unixepoch'))
                    = Date(Datetime(fs.record_timestamp, 'unixepoch'))
                        AND ss.flags & 2 = 0
            WHERE fs.record_timestamp BETWEEN :from AND :to
            GROUP BY Date(Datetime(fs.record_timestamp, 'unixepoch'))
            HAVING Count(ss.record_timestamp) > 0
            ORDER BY fs.record_timestamp"""
    }

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<FullSummary>>

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<FullSummary>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<FullSummary>>

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<FullSummary>>

    // Delegates to observeBetween, using inclusive bounds from dayStart and dayEnd for the same
    // days offset.
    override fun observeDaysBack(days: Int): Flowable<List<FullSummary>> {
        return observeBetween(dayStart(days).timestamp, dayEnd(days).timestamp)
    }

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<FullSummary>>

    @Query(SELECT_NON_FINALIZED)
    abstract override fun nonFinalized(): Single<List<FullSummary>>

    // Gives getValue the count of finalized rows for this sensor, the MAX query, and an empty list
    // as the default argument.
    override fun getLastActual(sensorId: String): Single<List<FullSummary>> {
        return getValue(
                { getCountWithSensorId(sensorId) },
                { getLastActualQuery(sensorId) },
                listOf()
        )
    }

    @Query(SELECT_LAST_FINALIZED)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<FullSummary>>

    @Query(COUNT_FINALIZED_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_FIRST_TIMESTAMP)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_DATES)
    abstract fun datesQuery(from: Long, to: Long): Flowable<List<Long>>

    // Converts each per-day timestamp through getDate and keeps the query's ascending order.
    fun dates(from: Long, to: Long): Flowable<List<Date>> {
        return datesQuery(from, to)
                .map { it.map { recordTimestamp -> getDate(recordTimestamp) } }
    }

    // Emits the number of qualifying days, not the number of rows.
    fun observeCount(from: Long, to: Long): Flowable<Int> {
        return datesQuery(from, to).map { it.size }
    }

    // The emitted list holds the single row produced by COUNT(*).
    @Query(COUNT_ALL_BETWEEN)
    abstract fun observeCountBetween(from: Long, to: Long): Flowable<List<Int>>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    // Returns ids in ascending record_index order, including rows stamped exactly at :after.
    @Query(SELECT_IDS_AFTER)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(LAST_SYNCED_TIMESTAMP)
    abstract override fun getLastSyncedTimestamp(): Long
}
