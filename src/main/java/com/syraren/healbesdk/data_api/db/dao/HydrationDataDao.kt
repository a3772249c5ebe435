/*
 * Reads hydration records from short_summary through Room and returns them as RxJava streams for
 * DayDao. The companion object builds every query from shared fragments: a flags filter, a
 * range-overlap test and a column mapping into HydrationData. Most observing methods hand a raw
 * @Query stream to observeValue together with a matching count query and a fallback, which is an
 * empty list, 0L or HydrationData.EMPTY. The all() method passes query errors through
 * checkEmptyListQueryResult.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.dayStart

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class HydrationDataDao : DayDao<HydrationData> {

    companion object {
        /**
         * Drops rows whose flags bit of value 2 is set. Unlike the heart queries, this filter
         * checks no reading value.
         */
        private const val VALID_CONDITION = "flags & 2 = 0"
        /**
         * Both ends are inclusive, and a row matches when either of its timestamps falls in range,
         * so a record crossing a boundary counts: from 100 and to 200 match a row with start 90
         * and end 110.
         */
        private const val CONDITION_BETWEEN = "((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))"
        private const val NOT_CALC_CONDITION = "flags & 8 = 0"

        /**
         * In SQLite the comparison yields 1 when dehydration_state is 1 and 0 otherwise. The
         * aliases must match HydrationData's property names.
         */
        private const val FIELD_SET = """
            current_hydration as hydrationLevel,
            record_timestamp as timestampEnd,
            metabolic_water_loss as metabolicWaterLoss,
            activity_water_loss as activityWaterLoss,
            timestamp_start as timestampStart,
            (dehydration_state = 1) as calculating"""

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

        private const val SELECT_SINCE = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE timestamp_start >= :after
                AND $VALID_CONDITION
            ORDER BY record_timestamp"""

        /**
         * Uses the same filter as SELECT_SINCE, so the count agrees with the rows that query
         * returns.
         */
        private const val COUNT_SINCE = """
            SELECT Count(*)
            FROM short_summary
            WHERE timestamp_start >= :after
                AND $VALID_CONDITION"""

        private const val COUNT_BETWEEN = """
            SELECT Count(*)
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $VALID_CONDITION"""

        private const val SELECT_LAST_TS = """
            SELECT IfNull(Max(record_timestamp), 0)
            FROM short_summary
            WHERE $VALID_CONDITION"""

        /**
         * The bare columns come from the row with the largest record_timestamp. The OR also admits
         * rows with dehydration_state 1 even when their flags bit 2 is set.
         */
        private const val SELECT_LAST_HYDRATION = """
            SELECT current_hydration hydrationLevel,
                Max(record_timestamp) timestampEnd,
                timestamp_start timestampStart,
                (dehydration_state = 1) calculating
            FROM short_summary
            WHERE $VALID_CONDITION
                OR dehydration_state = 1"""
    }

    override fun all(): Single<List<HydrationData>> =
        allQuery()
            .onErrorResumeNext { checkEmptyListQueryResult(it) }

    @Query(SELECT_ALL)
    protected abstract fun allQuery(): Single<List<HydrationData>>

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<HydrationData>>

    @Query(SELECT_SINCE)
    protected abstract fun observeSinceQuery(after: Long): Flowable<List<HydrationData>>

    @Query(COUNT_SINCE)
    abstract fun countSince(after: Long): Single<Int>

    override fun observeSince(after: Long): Flowable<List<HydrationData>> {
        // The count and the list share the same after bound, and an empty list is the fallback.
        return observeValue({ countSince(after) }, emptyList(), observeSinceQuery(after))
    }

    @Query(SELECT_BETWEEN)
    protected abstract fun observeBetweenQuery(from: Long, to: Long): Flowable<List<HydrationData>>

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    override fun observeBetween(from: Long, to: Long): Flowable<List<HydrationData>> {
        return observeValue({ countBetween(from, to) }, emptyList(), observeBetweenQuery(from, to))
    }

    /**
     * Calls the raw query directly, without a count check. The +1 pushes the inclusive BETWEEN
     * bound one unit past the day-end timestamp.
     */
    override fun observeDaysBack(daysBack: Int): Flowable<List<HydrationData>> =
        observeBetweenQuery(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp + 1)

    @Query(SELECT_LAST_TS)
    protected abstract fun observeLastHydrationDataTimestampQuery(): Flowable<Long>

    fun observeLastHydrationDataTimestamp(): Flowable<Long> {
        // countSince(0) counts valid rows that start at or after 0, the same filter the timestamp
        // query uses, and 0L is the fallback.
        return observeValue({ countSince(0) }, 0L, observeLastHydrationDataTimestampQuery())
    }

    /**
     * Counts every row in the table, with no flags filter.
     */
    @Query("SELECT COUNT(*) FROM short_summary")
    abstract fun hydrationDataCount(): Single<Int>

    @Query(SELECT_LAST_HYDRATION)
    protected abstract fun observeHydrationDataLastQuery(): Flowable<HydrationData>

    fun observeLastHydrationData(): Flowable<HydrationData> {
        // This count is unfiltered, while the last-row query applies its own OR filter.
        // HydrationData.EMPTY is the fallback.
        return observeValue({ hydrationDataCount() }, HydrationData.EMPTY, observeHydrationDataLastQuery())
    }
}
