/*
 * Room DAO for the short_summary table: it inserts log data, reads rows by time range, id, sensor
 * or sync state, and computes aggregates such as heart-rate extremes, energy sums, step data and
 * seconds worn. Most range queries treat a row as the span from timestamp_start to
 * record_timestamp. Rows whose flags have the 2 bit set are left out of the validity-filtered
 * reads. Some public methods pass a row count and a query to getValue or observeValue from the
 * base DAO interfaces, with a default value, instead of returning the query directly.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.syraren.healbesdk.business_api.healthdata.data.StepsData
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.db.dao.base.PeriodicDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class ShortSummaryDao : PeriodicDao<ShortSummary>,
    DayDao<ShortSummary>,
    SyncedDao<ShortSummary> {

    /**
     * Room runs both inserts inside one transaction, so summaries and minute records are stored
     * together. With the default abort strategy, a conflict in either list throws and rolls back
     * both.
     */
    @WorkerThread
    @Transaction
    @Insert
    abstract fun insertAllLogData(summaries: List<ShortSummary>, minutes: List<MinuteRecords>)

    /**
     * Matches any row whose end or start falls inside [from, to], so rows that straddle either
     * bound are included. For example, with from=100 and to=200, a row spanning 90..150 is
     * returned. Flagged rows are not filtered out here, unlike in fromToInclusive.
     */
    @Query(
        """
                        SELECT *
                        FROM short_summary
                        WHERE ((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))
                        ORDER BY record_timestamp ASC
                        """
    )
    @WorkerThread
    abstract fun betweenSingle(from: Long, to: Long): Single<List<ShortSummary>>

    /**
     * Requires both ends inside the range, so the 90..150 row from the betweenSingle example is
     * excluded here. The result has no ORDER BY.
     */
    @Query(
        """
                        SELECT *
                        FROM short_summary
                        WHERE ((record_timestamp BETWEEN :from AND :to)
                            AND (timestamp_start BETWEEN :from AND :to))
                        """
    )
    @WorkerThread
    abstract override fun fromToExclusive(
        from: Long,
        to: Long
    ): Flowable<List<ShortSummary>>

    /**
     * Selects by timestamp_start >= after, so a row that began before after but ended later is not
     * emitted.
     */
    @Query(SELECT_AFTER)
    @WorkerThread
    abstract override fun observeSince(after: Long): Flowable<List<ShortSummary>>

    /**
     * Uses SQLite's bare-column rule: alongside MAX(record_timestamp), the other selected columns
     * come from the row holding that maximum.
     */
    @Query(SELECT_LAST)
    @WorkerThread
    protected abstract fun getLastQuery(): Single<List<ShortSummary>>

    @Query(SELECT_LAST_ACTUAL)
    @WorkerThread
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<ShortSummary>>

    /**
     * Hands getValue a count of all rows, the last-row query and an empty list as the default
     * value.
     */
    fun getLast(): Single<List<ShortSummary>> {
        return getValue({ Single.just(countAll()) }, { getLastQuery() }, emptyList())
    }

    /**
     * Same pattern as getLast, but restricted to one sensor, with that sensor's row count passed
     * in.
     */
    override fun getLastActual(sensorId: String): Single<List<ShortSummary>> {
        return getValue({ getCountWithSensorId(sensorId) }, { getLastActualQuery(sensorId) }, emptyList())
    }

    @Query(COUNT_WITH_SENSOR_ID)
    @WorkerThread
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_BY_ID)
    @WorkerThread
    abstract override fun byId(id: Long): Single<List<ShortSummary>>

    @Query(SELECT_LAST_IDS)
    @WorkerThread
    abstract override fun lastIds(after: Long): Single<List<Long>>

    /**
     * Delegates to fromToInclusive, so observers of a range see only rows that pass
     * CONDITION_VALID.
     */
    override fun observeBetween(from: Long, to: Long): Flowable<List<ShortSummary>> =
        fromToInclusive(from, to)

    /**
     * Converts the dayStart and dayEnd bounds for daysBack into timestamps and observes that
     * range.
     */
    override fun observeDaysBack(daysBack: Int): Flowable<List<ShortSummary>> {
        return observeBetween(
            dayStart(daysBack).timestamp,
            dayEnd(daysBack).timestamp
        )
    }

    /**
     * Applies the same overlap rule as betweenSingle, plus the validity flag check.
     */
    @Query(
        """
                        SELECT *
                        FROM short_summary
                        WHERE ((record_timestamp BETWEEN :from AND :to) OR 
                                (timestamp_start BETWEEN :from AND :to)) AND
                                ($CONDITION_VALID)
                        """
    )
    @WorkerThread
    abstract override fun fromToInclusive(
        from: Long,
        to: Long
    ): Flowable<List<ShortSummary>>

    /**
     * Returns at most limit rows with synced = 0, in no guaranteed order.
     */
    @Query(SELECT_NOT_SYNCED)
    @WorkerThread
    abstract override fun getNotSynced(limit: Int): Single<List<ShortSummary>>

    @Query(SELECT_ALL)
    @WorkerThread
    abstract override fun all(): Single<List<ShortSummary>>

    @Query(SELECT_MIN_TS)
    @WorkerThread
    protected abstract fun getMinTimestampQuery(): Flowable<Long>

    @Query(SELECT_MIN_TS_SINCE)
    @WorkerThread
    protected abstract fun getMinTimestampQuery(since: Long): Flowable<Long>

    /**
     * Pairs the minimum-timestamp stream with a count of all rows and 0L as the default.
     * distinctUntilChanged drops re-emissions when the table changes but the minimum stays the
     * same.
     */
    fun getMinTimestamp(): Flowable<Long> {
        return observeValue({ Single.just(countAll()) }, 0L, getMinTimestampQuery())
            .distinctUntilChanged()
    }

    /**
     * The count covers record_timestamp from since + 1 upward, which for integer timestamps is the
     * same set as the query's strict record_timestamp > since. For example, since=500 counts rows
     * ending at 501 or later.
     */
    fun getMinTimestamp(since: Long): Flowable<Long> {
        return observeValue({ countBetween(since + 1, Long.MAX_VALUE) }, 0L, getMinTimestampQuery(since))
            .distinctUntilChanged()
    }

    /**
     * Zero heart rates are excluded so they cannot become the minimum. IfNull yields 0 when no row
     * qualifies, so 0 means no reading rather than a measured value.
     */
    @Query(
        """
                        SELECT IfNull(min(heart_rate), 0)
                        FROM short_summary
                        WHERE ((record_timestamp BETWEEN :from AND :to) OR 
                                (timestamp_start BETWEEN :from AND :to)) AND
                                ($CONDITION_VALID) AND
                                (heart_rate > 0)
                        """
    )
    @WorkerThread
    abstract fun getMinHeartRate(from: Long, to: Long): Int

    /**
     * Mirrors getMinHeartRate: nonzero, valid, overlapping rows, with 0 when none qualify.
     */
    @Query(SELECT_MAX_BPM_BETWEEN)
    @WorkerThread
    abstract fun getMaxHeartRate(from: Long, to: Long): Int

    /**
     * The aggregate produces a single row, so the list holds one value, which is 0.0 when no row
     * qualifies.
     */
    @Query(SELECT_MAX_ENERGY_OUT_AFTER)
    @WorkerThread
    abstract fun maxEnergyOutAfter(after: Long): Single<List<Float>>

    /**
     * Counts only rows lying wholly inside [start, end] that ended before midnight. Each energy_in
     * is cast to Integer before summing, so fractional parts are dropped per row.
     */
    @Query(SELECT_SUM_ENERGY_IN_BEFORE_MIDNIGHT)
    @WorkerThread
    abstract fun sumEnergyInBeforeMidnight(start: Long, end: Long, midnight: Long): Double

    /**
     * The complement of sumEnergyInBeforeMidnight: same window, record_timestamp >= midnight. Each
     * fully contained row therefore lands in exactly one of the two sums.
     */
    @Query(SELECT_SUM_ENERGY_IN_AFTER_MIDNIGHT)
    @WorkerThread
    abstract fun sumEnergyInAfterMidnight(start: Long, end: Long, midnight: Long): Double

    /**
     * Resolves the day bounds once, then passes observeValue a count by record_timestamp in that
     * range and 0 as the default.
     */
    fun observeSecondsOfWearing(daysBack: Int): Flowable<Int> {
        val from = dayStart(daysBack).timestamp
        val to = dayEnd(daysBack).timestamp

        return observeValue({countBetween(from, to)}, 0, observeSecondsOfWearing(from, to))
    }

    /**
     * The aggregate query emits a one-element list; firstOrNull with a fallback of 0 also covers
     * an empty result.
     */
    fun observeSecondsOfWearing(dayStart: Long, dayEnd: Long): Flowable<Int> {
        return observeSecondsOfWearingBetween(dayStart, dayEnd)
            .map {
                it.firstOrNull() ?: 0
            }
    }

    /**
     * Counts rows with synced = 0, matching the filter used by getNotSynced.
     */
    @Query(COUNT_NOT_SYNCED)
    @WorkerThread
    abstract override fun countNotSynced(): Int

    /**
     * Counts only by record_timestamp, so a row that started inside the range but ended after to
     * is not counted.
     */
    @Query(COUNT_VALID_BETWEEN)
    @WorkerThread
    abstract fun countValidBetween(from: Long, to: Long): Int

    @Query(SHORT_SUMMARY_QUERY_FIRST_TIMESTAMP)
    @WorkerThread
    abstract override fun firstTimestamp(): Long

    @Query(COUNT_ALL)
    @WorkerThread
    abstract override fun countAll(): Int

    /**
     * Returns 0 when no row has synced = 1.
     */
    @Query(SELECT_LAST_SYNCED_TS)
    @WorkerThread
    abstract override fun getLastSyncedTimestamp(): Long

    /**
     * Filters on timestamp_start, unlike countBetween, which filters on record_timestamp.
     */
    @Query(COUNT_ALL_AFTER)
    @WorkerThread
    abstract fun countAfter(from: Long): Int

    /**
     * Used by getMinTimestamp(since) and observeSecondsOfWearing as the count argument to
     * observeValue.
     */
    @Query(COUNT_ALL_BETWEEN)
    @WorkerThread
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    /**
     * Uses the same overlap rule as betweenSingle and applies no validity filter. The count
     * arrives as a one-element list.
     */
    @Query(
        """
                SELECT COUNT(*)
                FROM short_summary
                WHERE (record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to)
            """
    )
    @WorkerThread
    abstract fun observeCountBetween(from: Long, to: Long): Flowable<List<Int>>

    /**
     * Column aliases map onto the StepsData fields steps, timestampEnd and timestampStart. Only
     * rows with positive steps starting at or after since are returned, ordered by end time.
     */
    @Query(SELECT_STEPS_DATA)
    @WorkerThread
    abstract fun observeStepsData(since: Long): Flowable<List<StepsData>>

    // Worn seconds: the part of a record crossing :from, whole valid records inside the range,
    // and the part of a record crossing :to.
    @Query(
        """
                        SELECT IfNull(Sum(seconds), 0)
                            FROM (
                                SELECT "after_midnight" as diff, record_timestamp - :from as seconds
                                FROM short_summary
                                WHERE (timestamp_start < :from AND :from < record_timestamp)
                                AND (flags & 2 = 0)

                                UNION ALL

                                SELECT "day" as diff, IfNull(Sum(record_count), 0) * 60 as seconds
                                FROM short_summary
                                WHERE (timestamp_start >= :from AND record_timestamp <= :to)
                                AND (flags & 2 = 0)

                                UNION ALL

                                SELECT "before_midnight" as diff, :to - timestamp_start as seconds
                                FROM short_summary
                                WHERE (timestamp_start < :to AND :to < record_timestamp)
                                    AND (flags & 2 = 0)
                            )
                            """
    )
    /**
     * Worked example, taking timestamps as seconds with from=1000 and to=5000. A valid row
     * spanning 900..1200 adds 200. A row spanning 1200..1800 with record_count 10 adds 600. A row
     * spanning 4800..5400 adds 200. The total is 1000.
     */
    @WorkerThread
    internal abstract fun observeSecondsOfWearingBetween(from: Long, to: Long): Flowable<List<Int>>

    companion object {
        // The overlap filter shared by the range queries: a row matches if either of its ends
        // falls inside [from, to].
        private const val CONDITION_BETWEEN =
            "((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))"
        // Embedded in queries through string templates. Rows whose flags have the 2 bit set fail
        // it.
        private const val CONDITION_VALID = "(flags & 2 = 0)"

        private const val SELECT_BETWEEN = """
                SELECT *
                FROM short_summary
                WHERE $CONDITION_BETWEEN
                ORDER BY record_timestamp ASC"""

        private const val SELECT_BETWEEN_EX = """
                SELECT *
                FROM short_summary
                WHERE ((record_timestamp BETWEEN :from AND :to)
                    AND (timestamp_start BETWEEN :from AND :to))"""

        // The window and midnight filters must stay complementary to
        // SELECT_SUM_ENERGY_IN_AFTER_MIDNIGHT so that no contained row is counted twice or missed.
        private const val SELECT_SUM_ENERGY_IN_BEFORE_MIDNIGHT = """
                
                SELECT IfNull(Cast(Sum(Cast(energy_in AS Integer)) AS Real), 0.0)
                FROM short_summary
                WHERE (timestamp_start >= :start AND record_timestamp <= :end) AND (record_timestamp < :midnight)"""

        private const val SELECT_SUM_ENERGY_IN_AFTER_MIDNIGHT = """
                
                SELECT IfNull(Cast(Sum(Cast(energy_in AS Integer)) AS Real), 0.0)
                FROM short_summary
                WHERE (timestamp_start >= :start AND record_timestamp <= :end) AND (record_timestamp >= :midnight)"""

        private const val SELECT_SUM_ENERGY_IN_INSIDE_MEAL = """
                SELECT IfNull(Cast(Sum(Cast(energy_in AS Integer)) AS Real), 0.0)
                FROM short_summary
                WHERE (timestamp_start >= :start AND record_timestamp <= :end)"""

        private const val SELECT_VALID_BETWEEN = """
                SELECT *
                FROM short_summary
                WHERE ((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))
                    AND heart_rate > 0
                ORDER BY record_timestamp ASC"""

        // Paired with getLastQuery; the selected columns come from the row with the latest
        // record_timestamp.
        private const val SELECT_LAST = """
                SELECT *, MAX(record_timestamp)
                FROM short_summary"""

        private const val SELECT_LAST_ACTUAL = """
                SELECT *, MAX(record_timestamp)
                FROM short_summary
                WHERE sensor_id = :sensorId"""

        // Bounds only record_timestamp, which lets getMinTimestamp(since) pass Long.MAX_VALUE as
        // an open upper end.
        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*) FROM short_summary
                WHERE (record_timestamp BETWEEN :from AND :to)"""

        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM short_summary
                WHERE (sensor_id = :sensorId)"""

        private const val COUNT_SEC_WEARING = """
                SELECT IfNull(Sum(seconds), 0)
                    FROM (
                        SELECT "after_midnight" as diff, record_timestamp - :from as seconds
                        FROM short_summary
                        WHERE (timestamp_start < :from AND :from < record_timestamp)
                        AND $CONDITION_VALID

                        UNION ALL

                        SELECT "day" as diff, IfNull(Sum(record_count), 0) * 60 as seconds
                        FROM short_summary
                        WHERE (timestamp_start >= :from AND record_timestamp <= :to)
                        AND $CONDITION_VALID

                        UNION ALL

                        SELECT "before_midnight" as diff, :to - timestamp_start as seconds
                        FROM short_summary
                        WHERE (timestamp_start < :to AND :to < record_timestamp)
                            AND $CONDITION_VALID
                    )"""

        private const val COUNT_VALID_BETWEEN = """
                SELECT COUNT(*) FROM short_summary
                        WHERE (record_timestamp BETWEEN :from AND :to)
                            AND (flags & 2 == 0)"""

        private const val COUNT_ALL = """
                SELECT COUNT(*)
                FROM short_summary"""

        private const val COUNT_ALL_AFTER = """
                SELECT COUNT(*)
                FROM short_summary
                WHERE timestamp_start >= :from"""

        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM short_summary
                WHERE synced = 0"""

        private const val SHORT_SUMMARY_QUERY_FIRST_TIMESTAMP = """
                SELECT MIN(record_timestamp)
                FROM short_summary"""

        // IfNull turns an empty or fully unsynced table into 0.
        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp ), 0)
                FROM short_summary
                WHERE synced = 1"""

        private const val SELECT_MAX_BPM_BETWEEN = """
                SELECT IfNull(MAX(heart_rate), 0)
                FROM short_summary
                WHERE ((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))
                    AND heart_rate > 0
                    AND flags & 2 == 0"""

        private const val SELECT_MIN_BPM_BETWEEN = """
                SELECT IfNull(min(heart_rate), 0)
                FROM short_summary
                WHERE ((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))
                    AND heart_rate > 0
                    AND flags & 2 == 0"""

        private const val SELECT_MAX_ENERGY_OUT_AFTER = """
                SELECT IfNull(MAX(energy_out), 0.0)
                FROM short_summary 
                WHERE record_timestamp >= :after"""

        // Ids are returned in ascending record_index order, not by timestamp.
        private const val SELECT_LAST_IDS = """
                SELECT record_index 
                FROM short_summary  
                WHERE record_timestamp >= :after 
                ORDER BY record_index"""

        private const val SELECT_BY_ID = """
                SELECT * 
                FROM short_summary 
                WHERE record_index = :id"""

        private const val SELECT_MIN_TS = """
                SELECT MIN(record_timestamp)
                FROM short_summary"""

        // The strict > excludes a row whose record_timestamp equals since, which the since + 1 in
        // getMinTimestamp(since) mirrors.
        private const val SELECT_MIN_TS_SINCE = """
                SELECT MIN(record_timestamp)
                FROM short_summary
                WHERE record_timestamp > :since"""

        private const val SELECT_ALL = """
                SELECT *
                FROM short_summary"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM short_summary
                WHERE synced =0
                LIMIT :limit"""

        private const val SELECT_AFTER = """
                SELECT *
                FROM short_summary
                WHERE timestamp_start >= :after"""

        // The aliases must keep matching the StepsData property names for Room to map the columns.
        private const val SELECT_STEPS_DATA = """
                SELECT steps            as steps,
                       record_timestamp as timestampEnd,
                       timestamp_start  as timestampStart
                FROM short_summary
                WHERE timestamp_start >= :since
                    AND steps > 0
                ORDER BY record_timestamp"""
    }
}
