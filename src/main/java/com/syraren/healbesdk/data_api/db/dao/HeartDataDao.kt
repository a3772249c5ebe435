/*
 * Reads heart-rate records from the short_summary table through Room and returns them as RxJava
 * Single and Flowable streams for DayDao. Every query is built from the shared fragments in the
 * companion object, so each one applies the same validity filter and maps columns into HeartData
 * the same way. The abstract @Query methods are the raw queries. The public wrappers either hand a
 * raw stream to observeValue with a count query and a fallback value, or pass query errors to
 * checkEmptyListQueryResult.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartRateUnknown
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.dayStart

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class HeartDataDao : DayDao<HeartData> {

    companion object {
        /**
         * A row counts only if heart_rate is positive and the flags bit of value 2 is clear, so
         * zero readings and flagged rows are dropped everywhere.
         */
        private const val VALID_CONDITION = "(heart_rate > 0) AND (flags & 2 = 0)"
        /**
         * The range is half-open on the start time: from is inclusive and to is exclusive, so a
         * row starting exactly at to falls into the next range.
         */
        private const val CONDITION_BETWEEN = "(timestamp_start >= :from AND timestamp_start < :to)"

        /**
         * A missing or zero max or min falls back to heart_rate: heart_rate 72 with max_heart_rate
         * 0 gives maximumHeartRate 72, while a stored 90 stays 90. The aliases must match
         * HeartData's property names for Room's mapping.
         */
        private const val FIELD_SET = """
            heart_rate       as heartRate,
            CASE WHEN max_heart_rate IS NULL OR max_heart_rate = 0 THEN heart_rate ELSE max_heart_rate END as maximumHeartRate,
            CASE WHEN min_heart_rate IS NULL OR min_heart_rate = 0 THEN heart_rate ELSE min_heart_rate END as minimumHeartRate,
            record_timestamp as timestampEnd,
            timestamp_start  as timestampStart"""

        private const val SELECT_ALL = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $VALID_CONDITION
            ORDER BY record_timestamp"""

        private const val SELECT_BY_ID = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE record_index = :id
                AND $VALID_CONDITION"""

        private const val SELECT_BETWEEN = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $VALID_CONDITION
            ORDER BY record_timestamp"""

        /**
         * IfNull turns the NULL that Min returns when no rows match into 0, so the query always
         * yields an Int.
         */
        private const val SELECT_MIN_HEART_RATE = """
            SELECT IfNull(Min(heart_rate), 0)
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $VALID_CONDITION"""

        private const val SELECT_MAX_HEART_RATE = """
            SELECT IfNull(Max(heart_rate), 0)
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $VALID_CONDITION"""

        private const val SELECT_SINCE = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE timestamp_start >= :after
                AND $VALID_CONDITION
            ORDER BY record_timestamp"""

        /**
         * SQLite takes the bare columns from the row with the largest record_timestamp, which
         * gives the latest valid reading.
         */
        private const val SELECT_LAST = """
            SELECT $FIELD_SET, MAX(record_timestamp)
            FROM short_summary
            WHERE $VALID_CONDITION"""

        private const val COUNT_ALL = """
            SELECT Count(*)
            FROM short_summary
            WHERE $VALID_CONDITION
        """

        private const val COUNT_BETWEEN = """
            SELECT Count(*)
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $VALID_CONDITION"""
    }

    /**
     * Query errors go to checkEmptyListQueryResult, and the Single it returns takes the place of
     * the failed one.
     */
    override fun all(): Single<List<HeartData>> =
        allQuery()
            .onErrorResumeNext { checkEmptyListQueryResult(it) }

    @Query(SELECT_ALL)
    protected abstract fun allQuery(): Single<List<HeartData>>

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<HeartData>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<HeartData>>

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    /**
     * The day-end timestamp is the exclusive upper bound, so a record starting exactly at it is
     * left out.
     */
    override fun observeDaysBack(daysBack: Int): Flowable<List<HeartData>> =
        observeBetween(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)

    @Query(SELECT_MIN_HEART_RATE)
    protected abstract fun observeMinHeartRateQuery(from: Long, to: Long): Flowable<Int>

    /**
     * Counts the same from/to range as the minimum query and uses 0 as the fallback.
     */
    fun observeMinHeartRate(from: Long, to: Long): Flowable<Int> =
        observeValue({ countBetween(from, to) }, 0, observeMinHeartRateQuery(from, to))


    @Query(SELECT_MAX_HEART_RATE)
    protected abstract fun observeMaxHeartRateQuery(from: Long, to: Long): Flowable<Int>

    fun observeMaxHeartRate(from: Long, to: Long): Flowable<Int> =
        observeValue({ countBetween(from, to) }, 0, observeMaxHeartRateQuery(from, to))

    @Query(SELECT_SINCE)
    abstract override fun observeSince(after: Long): Flowable<List<HeartData>>

    @Query(SELECT_LAST)
    protected abstract fun observerLastQuery(): Flowable<HeartData>

    /**
     * Single.defer delays the countAll call until subscription. HeartRateUnknown is the fallback,
     * and each HeartData is cast to CurrentHeartRate.
     */
    fun observeLast(): Flowable<CurrentHeartRate> =
        observeValue({ Single.defer { countAll() } }, HeartRateUnknown, observerLastQuery().map { it as CurrentHeartRate })

    @Query(COUNT_ALL)
    abstract fun countAll(): Single<Int>
}
