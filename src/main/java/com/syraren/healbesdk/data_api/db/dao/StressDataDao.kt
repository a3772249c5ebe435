/*
 * Reads stress records from the short_summary table through Room and exposes them as RxJava Single
 * and Flowable streams of StressData, counts, levels and durations. All SQL is assembled from
 * string constants in the companion object, which share the validity filter, the time-window
 * filter and a common column list. Most public wrappers pair a data query with a count query and a
 * default value, and pass them to observeValue or getValue from DayDao. The current-level duration
 * is computed by a recursive SQL query when DatabaseUtils reports CTE support, and otherwise by
 * walking the last week of records in Kotlin.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.stress.CurrentStressDuration
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.data_api.DatabaseUtils
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.Single
import kotlin.math.abs

/**
 * A Room DAO over short_summary rows mapped into StressData, implementing the day-based queries of
 * DayDao and adding stress-specific aggregates.
 */
@Dao
abstract class StressDataDao : DayDao<StressData> {
    companion object {
        /**
         * BETWEEN is inclusive at both ends, and a record matches if either its end or its start
         * lies in the window, so records straddling either edge are included.
         */
        private const val CONDITION_BETWEEN =
            "((record_timestamp BETWEEN :from AND :to) OR (timestamp_start BETWEEN :from AND :to))"
        /**
         * Only rows whose flags bit with value 2 is clear are treated as valid records.
         */
        private const val CONDITION_VALID = "(flags & 2 = 0)"


        /**
         * Rows with cmd 0x2D report bit 64 of flags. Every other cmd yields 0, so the flag is
         * false for them.
         */
        private const val IS_STRONG_EMOTIONAL_TENSION = """
            CASE
                WHEN cmd = 0x2D /* HBShortSummaryEx2 */ THEN flags & 64 != 0
                ELSE 0
            END"""

        /**
         * For cmd 38, the value is bits 12 to 15 of flags, in the range 0 to 15; for example,
         * flags 0x3000 gives 3. Other commands use record_count.
         */
        private const val ACCUMULATED_STRESS_MINUTES = """
            CASE
                WHEN cmd = 38 THEN (flags >> 12) & 0x0F
                ELSE record_count
            END"""

        /**
         * The aliases must match StressData property names for Room to map the columns.
         * stress_level is divided by 20.0, so 60 becomes 3.0. A stress_level of 0 marks the row as
         * calculating.
         */
        private const val FIELD_SET = """
                (stress_level / 20.0) as stressLevel,
                $IS_STRONG_EMOTIONAL_TENSION as isStrongEmoTension,
                 record_timestamp as timestampEnd,
                 timestamp_start as timestampStart,
                (stress_level = 0) as calculating,
                $ACCUMULATED_STRESS_MINUTES as accumulatedStressMinutes"""


        /**
         * Sums the durations in seconds of valid records above level 40 that have a positive span,
         * then applies integer division by 60. For example, spans of 300 s and 150 s give 450 / 60
         * = 7; with no rows, IfNull returns 0.
         */
        private const val SELECT_ACCUMULATED_STRESS = """
            SELECT IfNull(Sum(record_timestamp - timestamp_start) / 60, 0)
            FROM short_summary
            WHERE stress_level > 40
                  AND record_timestamp > timestamp_start
                  AND $CONDITION_BETWEEN
                  AND $CONDITION_VALID"""

        private const val COUNT_BETWEEN = """
            SELECT Count(*)
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $CONDITION_VALID"""

        private const val COUNT_ALL = """
            SELECT Count(*)
            FROM short_summary
            WHERE $CONDITION_VALID"""

        /**
         * Filters on timestamp_start, unlike COUNT_BETWEEN, so it matches SELECT_AFTER row for
         * row.
         */
        private const val COUNT_AFTER = """
            SELECT Count(*)
            FROM short_summary
            WHERE timestamp_start >= :after
                AND $CONDITION_VALID"""

        // Seconds the latest stress level has lasted, or 0 if the last record
        // is older than 2 * groupSize minutes
        private const val CURRENT_LEVEL = """
            SELECT CASE WHEN ( Abs(:now - (SELECT max(record_timestamp)FROM short_summary)) > 2 * 60 * :groupSize)
            THEN 0
            ELSE (
                WITH stress (
                   record_index,
                   record_timestamp,
                   timestamp_start,
                   stress_level)
                AS (
                    SELECT record_index,
                        max(record_timestamp),
                        timestamp_start,
                        stress_level
                    FROM short_summary

                    UNION

                    SELECT s.record_index,
                           s.record_timestamp,
                           s.timestamp_start,
                           s.stress_level
                    FROM short_summary s,
                          stress
                    WHERE s.record_timestamp < stress.record_timestamp
                            AND s.record_timestamp > stress.record_timestamp - 2 * 60 * :groupSize
                            AND s.stress_level IS NOT 0
                            AND (s.flags & 2 = 0)
                            AND s.stress_level / 20 IS stress.stress_level / 20)
                SELECT (:now - min(timestamp_start))
                FROM stress)
            END;"""

        /**
         * Returns the highest level in the window, scaled like FIELD_SET, so 100 becomes 5.0; with
         * no rows, IfNull gives 0.
         */
        private const val SELECT_MAX_STRESS = """
            SELECT IfNull(Max(stress_level), 0) / 20.0
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $CONDITION_VALID"""

        /**
         * Rows with stress_level 0, which FIELD_SET marks as calculating, are excluded so they
         * cannot become the minimum. The comparison on record_timestamp is strictly greater than
         * :after.
         */
        private const val SELECT_WEEK_MIN = """
            SELECT IfNull(Min(stress_level), 0) / 20.0
            FROM short_summary
            WHERE record_timestamp > :after
                AND stress_level != 0
                AND $CONDITION_VALID"""

        /**
         * Counts rows in one band of 40 raw units: multiplier 2 selects stress_level from 80 up to
         * but not including 120.
         */
        private const val COUNT_LEVEL_DURATION = """
            SELECT Count(*)
            FROM short_summary
            WHERE stress_level >= 40 * :multiplier
                AND stress_level < 40 * (:multiplier + 1)
                AND $CONDITION_BETWEEN"""

        /**
         * Max makes this an aggregate returning one row. In SQLite, the bare FIELD_SET columns
         * then come from the row holding the latest record_timestamp.
         */
        private const val SELECT_LAST = """
            SELECT $FIELD_SET, Max(record_timestamp)
            FROM short_summary
            WHERE $CONDITION_VALID"""

        private const val SELECT_LAST_TS = """
            SELECT IfNull(Max(record_timestamp), 0)
            FROM short_summary
            WHERE $CONDITION_VALID"""

        private const val SELECT_BY_ID = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE record_index = :id
                AND $CONDITION_VALID"""

        private const val SELECT_BETWEEN = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $CONDITION_BETWEEN
                AND $CONDITION_VALID
            ORDER BY record_timestamp"""

        private const val SELECT_AFTER = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE timestamp_start >= :after
                AND $CONDITION_VALID
            ORDER BY record_timestamp"""

        /**
         * Newest first, and strictly after :from; the non-CTE branch of
         * observeCurrentStressLevelDuration relies on this order.
         */
        private const val SELECT_DESC = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE record_timestamp > :from
                AND $CONDITION_VALID
            ORDER BY record_timestamp
            DESC"""

        private const val SELECT_ALL = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $CONDITION_VALID
            ORDER BY record_timestamp"""

        /**
         * Sums the seconds spent in one level band within the window. A record straddling :from
         * adds record_timestamp - :from, records inside the window add record_count * 60, and a
         * record straddling :to adds :to - timestamp_start. For example, with from=1000 and
         * to=2000, records [900,1100], [1100,1400] with record_count 5, and [1900,2100] give 100 +
         * 300 + 100 = 500.
         */
        private const val SELECT_LEVEL_DURATION = """
            SELECT IfNull(Sum(seconds), 0) FROM (
                SELECT
                    "lay_above_from" as diff,
                    record_timestamp - :from as seconds
                FROM short_summary
                WHERE stress_level != 0
                    AND (timestamp_start < :from
                        AND :from < record_timestamp)
                    AND $CONDITION_VALID
                    AND stress_level >= 40 * :multiplier
                    AND stress_level < 40 * (:multiplier + 1)

                UNION ALL

                SELECT
                    "full_periods" as diff,
                    IfNull(Sum(record_count), 0) * 60 as seconds
                FROM short_summary
                WHERE stress_level != 0
                    AND (timestamp_start >= :from
                        AND record_timestamp <= :to)
                    AND $CONDITION_VALID
                    AND stress_level >= 40 * :multiplier
                    AND stress_level < 40 * (:multiplier + 1)

                UNION ALL

                SELECT "lay_above_to" as diff,
                        :to - timestamp_start as seconds
                FROM short_summary
                WHERE stress_level != 0
                    AND (timestamp_start < :to AND :to < record_timestamp)
                    AND $CONDITION_VALID
                    AND stress_level >= 40 * :multiplier
                    AND stress_level < 40 * (:multiplier + 1)
            )"""
    }

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    /**
     * Returned as a list, so an id that is absent or invalid yields an empty list from Room rather
     * than an error.
     */
    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<StressData>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<StressData>>

    /**
     * Errors from allQuery are handed to checkEmptyListQueryResult, and the Single it returns
     * replaces the failed one.
     */
    override fun all(): Single<List<StressData>> =
            allQuery()
                    .onErrorResumeNext { checkEmptyListQueryResult(it) }

    @Query(SELECT_ALL)
    protected abstract fun allQuery(): Single<List<StressData>>

    @Query(COUNT_ALL)
    abstract fun stressDataCount(): Single<Int>

    @Query(COUNT_AFTER)
    abstract fun countSince(after: Long): Single<Int>

    @Query(SELECT_AFTER)
    protected abstract fun observeSinceQuery(after: Long): Flowable<List<StressData>>
    /**
     * Supplies countSince as the count query and an empty list as the default value for
     * observeValue.
     */
    override fun observeSince(after: Long): Flowable<List<StressData>> {
        return observeValue(
                countQuery = { countSince(after) },
                default = emptyList(),
                observeQuery = observeSinceQuery(after)
        )
    }

    /**
     * Which calendar day is covered, and its bounds, are decided by the dayStart and dayEnd
     * helpers.
     */
    override fun observeDaysBack(days: Int): Flowable<List<StressData>> =
            observeBetween(dayStart(days).timestamp, dayEnd(days).timestamp)

    fun observeCountDaysBack(days: Int) =
            observeCountBetween(dayStart(days).timestamp, dayEnd(days).timestamp)

    @Query(COUNT_BETWEEN)
    abstract fun observeCountBetween(from: Long, to: Long): Flowable<Int>

    @Query(SELECT_ACCUMULATED_STRESS)
    internal abstract fun observeAccumulatedStressDuration(from: Long, to: Long): Flowable<Int>

    @Query(SELECT_DESC)
    protected abstract fun observeStressDataFromOrderedDesc(from: Long): Flowable<List<StressData>>

    /**
     * countSince(0) counts valid records whose timestamp_start is at least 0, with 0L as the
     * default timestamp.
     */
    fun observeLastStressDataTimestamp() = observeValue(
            countQuery = { countSince(0) },
            default = 0L,
            observeQuery = observeLastStressDataTimestampQuery()
    )

    @Query(SELECT_LAST_TS)
    protected abstract fun observeLastStressDataTimestampQuery(): Flowable<Long>

    fun getMinWeeklyStressLevel(after: Long) = getValue(
            getQuery =
            { getMinWeeklyStressLevelQuery(after) },
            default = 0f
    )

    @Query(SELECT_WEEK_MIN)
    protected abstract fun getMinWeeklyStressLevelQuery(after: Long): Single<Float>

    /**
     * The count query goes with SELECT_LAST, whose aggregate row exists even when the table is
     * empty, and StressData.EMPTY is the default.
     */
    fun observeLastStressData() = observeValue(
            countQuery = { stressDataCount() },
            default = StressData.EMPTY,
            observeQuery = stressDataLastQuery()
    )

    @Query(SELECT_LAST)
    protected abstract fun stressDataLastQuery(): Flowable<StressData>

    fun getMaxStressLevel(from: Long, to: Long) = getValue(
            getQuery = { getMaxStressLevelQuery(from, to) },
            default = 0f
    )

    @Query(SELECT_MAX_STRESS)
    protected abstract fun getMaxStressLevelQuery(from: Long, to: Long): Single<Float>

    /**
     * Uses COUNT_LEVEL_DURATION for the same band and window as the count query paired with the
     * duration stream.
     */
    fun observeStressLevelDuration(multiplier: Int, from: Long, to: Long) = observeValue(
            countQuery = { stressLevelDurationCount(multiplier, from, to) },
            default = 0,
            observeQuery = observeStressLevelDurationQuery(multiplier, from, to)
    )

    @Query(SELECT_LEVEL_DURATION)
    protected abstract fun observeStressLevelDurationQuery(multiplier: Int, from: Long, to: Long): Flowable<Int>
    @Query(COUNT_LEVEL_DURATION)
    protected abstract fun stressLevelDurationCount(multiplier: Int, from: Long, to: Long): Single<Int>

    /**
     * defer runs the CTE support check, and evaluates the currentTimestamp defaults, at
     * subscription time rather than when the method is called.
     */
    fun observeCurrentStressLevelDuration(): Flowable<CurrentStressDuration> = Flowable.defer {
        if (DatabaseUtils.isCteSupported) {
            // combineLatest emits again whenever either the run length or the newest record
            // changes. The seconds come from the CTE, and the state comes from the newest record.
            return@defer Flowable.combineLatest(
                    observeCurrentStressLevelSecondsCte().distinctUntilChanged(),
                    observeLastStressData().distinctUntilChanged(),
                    { currentStressLevel, lastStressData ->
                        CurrentStressDuration(
                                seconds = currentStressLevel.toLong(),
                                state = stressByLevel(lastStressData)
                        )
                    }
            )
                    .startWith(
                            Single.zip(
                                    getCurrentStressLevelSecondsCte(),
                                    observeLastStressData().firstOrError(),
                                    { currentStressLevel, lastStressData ->
                                        if (currentStressLevel.isEmpty()) {
                                            // The one-shot CTE query returns a list so that an
                                            // empty result can fall back to a default
                                            // CurrentStressDuration.
                                            return@zip CurrentStressDuration()
                                        }
                                        CurrentStressDuration(
                                                seconds = currentStressLevel.first().toLong(),
                                                state = stressByLevel(lastStressData)
                                        )
                                    }
                            ).toFlowable()
                    ).distinctUntilChanged()

        } else {
            // Records of the last week (604800 seconds)
            return@defer observeStressDataFromOrderedDesc(currentTimestamp - 604800L)
                    .map { sortedByTsDesc ->
                        if (sortedByTsDesc.isEmpty())
                            return@map CurrentStressDuration()
                        val firstPoint = sortedByTsDesc.first()
                        val timeDiffFromCurrentSec =
                                abs(currentTimestamp - firstPoint.timestampEnd)
                        // A newest record ending more than 600 s from now counts as no current
                        // level. This equals 2 * 60 * 5, the CTE branch's window with its default
                        // groupSize.
                        if (timeDiffFromCurrentSec > 10 * 60) {
                            return@map CurrentStressDuration()
                        }
                        val firstPointLevel = firstPoint.stressLevel
                        var lastIteratedPoint = firstPoint
                        var levelStartTs: Long? = null
                        // Walks back while the level equals the newest one. levelStartTs becomes
                        // the start of the oldest record in that run. If no different level
                        // appears within the week, it stays null and the run reaches back to the
                        // oldest record read.
                        for (i in 1 until sortedByTsDesc.size) {
                            val point = sortedByTsDesc[i]
                            val pointLevel = point.stressLevel
                            // This compares exact scaled stressLevel values, whereas the CTE
                            // groups levels by stress_level / 20 in integer division.
                            if (pointLevel != firstPointLevel) {
                                levelStartTs = lastIteratedPoint.timestampStart
                                break
                            }
                            lastIteratedPoint = point
                        }
                        // In both branches, the start is lastIteratedPoint.timestampStart. For
                        // example, with start times 1000 and 700 at level 2.0 followed by a 3.0
                        // record, the loop stops at 700, giving seconds = now - 700.
                        return@map if (levelStartTs != null)
                            CurrentStressDuration(currentTimestamp - levelStartTs, stressByLevel(lastIteratedPoint))
                        else {
                            CurrentStressDuration(currentTimestamp - lastIteratedPoint.timestampStart, stressByLevel(lastIteratedPoint))
                        }
                    }
        }
    }

    /**
     * With the default groupSize of 5, the staleness check and the step between chained records
     * are both 600 seconds.
     */
    @Query(CURRENT_LEVEL)
    internal abstract fun getCurrentStressLevelSecondsCte(
            now: Long = currentTimestamp,
            groupSize: Int = 5
    ): Single<List<Int>>

    /**
     * This is the streaming form of the same query. Its :now is fixed when the method is called
     * inside defer.
     */
    @Query(CURRENT_LEVEL)
    protected abstract fun observeCurrentStressLevelSecondsCte(
            now: Long = currentTimestamp,
            groupSize: Int = 5
    ): Flowable<Int>

    /**
     * Calculating records, which have a stress_level of 0, map to NO_DATA before the level lookup
     * in ShortSummaryHelper.
     */
    private fun stressByLevel(data: StressData): StressState {
        return if (data.calculating)
            StressState.NO_DATA
        else
            ShortSummaryHelper.stressStateByLevel(data.stressLevel)
    }
}
