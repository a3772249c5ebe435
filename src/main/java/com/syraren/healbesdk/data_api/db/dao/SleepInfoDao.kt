/*
 * Maps Room queries onto the sleep_info table for the SummaryDao, BaseDao and SyncedDao contracts,
 * splitting rows into non-finalized and finalized by their record_index value. The two
 * record_index conditions are exact negations of each other, so each row with a non-null
 * record_index falls under exactly one of them. The finalized condition limits the per-sensor
 * latest record and the last synced timestamp, and the non-finalized condition feeds the
 * recommendations. getSleepRecommendations and getLastActual each pair a count query with a data
 * query through observeValue or getValue and pass an empty fallback.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.data_api.db.dao.base.BaseDao
import com.syraren.healbesdk.data_api.db.dao.base.SummaryDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.SleepInfo

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class SleepInfoDao : SummaryDao<SleepInfo>, BaseDao<SleepInfo>,
        SyncedDao<SleepInfo> {
    companion object {
        /**
         * Both listed record_index values count as non-finalized; CONDITION_FINALIZED is the same
         * test negated by De Morgan's rule.
         */
        private const val CONDITION_NON_FINALIZED = """
            (record_index == 4294967295 OR record_index == -1)"""

        private const val CONDITION_FINALIZED = """
            (record_index != 4294967295 AND record_index != -1)"""

        private const val SELECT_FIRST_TS = """
                SELECT MIN(record_timestamp)
                FROM sleep_info"""

        private const val SELECT_ALL = """
                SELECT *
                FROM sleep_info"""

        private const val COUNT_ALL = """
                SELECT COUNT(*)
                FROM sleep_info"""

        private const val SELECT_BY_ID = """
                SELECT *
                FROM sleep_info
                WHERE record_index = :id"""

        private const val SELECT_LAST_IDS = """
                SELECT record_index
                FROM sleep_info
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val CONDITION_BETWEEN = """
                record_timestamp BETWEEN :from AND :to"""

        /**
         * BETWEEN is inclusive at both ends and the results are sorted by time; COUNT_ALL_BETWEEN
         * shares the range fragment, and the ordering does not affect its count.
         */
        private const val SELECT_BETWEEN = """
                SELECT *
                FROM sleep_info
                WHERE $CONDITION_BETWEEN
                ORDER BY record_timestamp"""

        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*)
                FROM sleep_info
                WHERE $CONDITION_BETWEEN"""

        /**
         * The comparison is strict: with after = 500, a row stamped 500 is left out, unlike the
         * inclusive cutoff of SELECT_LAST_IDS.
         */
        private const val SELECT_AFTER = """
                SELECT *
                FROM sleep_info
                WHERE record_timestamp > :after"""


        private const val SELECT_NON_FINALIZED = """
                SELECT *
                FROM sleep_info
                WHERE $CONDITION_NON_FINALIZED"""

        private const val COUNT_NON_FINALIZED = """
                SELECT Count(*) FROM  sleep_info
                WHERE $CONDITION_NON_FINALIZED"""

        private const val COUNT_FINALIZED_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM sleep_info
                WHERE sensor_id = :sensorId
                      AND $CONDITION_FINALIZED"""

        /**
         * Only this sensor's finalized rows are considered; the bare MAX aggregate lets SQLite
         * take the other columns from the newest of them, and COUNT_FINALIZED_WITH_SENSOR_ID
         * applies the same filter.
         */
        private const val SELECT_LAST_FINALIZED = """
                SELECT *, MAX(record_timestamp)
                FROM sleep_info
                WHERE sensor_id = :sensorId
                      AND $CONDITION_FINALIZED"""

        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM sleep_info
                WHERE synced = 0"""

        /**
         * Only synced rows that are also finalized count here, and IfNull turns the no-match case
         * into 0.
         */
        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp), 0)
                FROM sleep_info
                WHERE synced = 1
                    AND $CONDITION_FINALIZED"""

        /**
         * The aliases give each column the name that Room maps onto SleepRecommendations; the
         * unaggregated columns come from the non-finalized row with the largest timestamp,
         * following SQLite's bare-aggregate rule.
         */
        private const val SELECT_RECOMMENDATIONS = """
                SELECT Max(record_timestamp)            as timestamp,
                            recommended_sleep_duration  as recommendedSleepDuration,
                            base_sleep_duration         as baseDuration,
                            activity_based_component    as lastDayActivity,
                            stress_based_component      as lastDayStress
                FROM sleep_info
                WHERE $CONDITION_NON_FINALIZED"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM sleep_info
                WHERE synced = 0
                LIMIT :limit"""
    }

    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<SleepInfo>>

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<SleepInfo>>

    @Query(SELECT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<SleepInfo>>

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<SleepInfo>>

    @Query(SELECT_NON_FINALIZED)
    abstract override fun nonFinalized(): Single<List<SleepInfo>>

    @Query(COUNT_NON_FINALIZED)
    protected abstract fun countNonFinalized(): Int

    @Transaction
    @Query(SELECT_RECOMMENDATIONS)
    protected abstract fun getSleepRecommendationsQuery(): Flowable<SleepRecommendations>

    /**
     * getSleepRecommendationsQuery() is called here to build its Flowable on every call.
     * countNonFinalized() runs only when observeValue invokes the lambda, and it blocks that
     * thread, because Single.just takes an already computed value. SleepRecommendations.EMPTY is
     * the fallback passed to observeValue.
     */
    fun getSleepRecommendations(): Flowable<SleepRecommendations> {
        return observeValue(
                { Single.just(countNonFinalized()) },
                SleepRecommendations.EMPTY,
                this.getSleepRecommendationsQuery())
    }

    @Query(COUNT_FINALIZED_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_LAST_FINALIZED)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<SleepInfo>>

    /**
     * Uses the finalized-only count and row queries, both wrapped in lambdas so that getValue
     * decides when to build them.
     */
    override fun getLastActual(sensorId: String): Single<List<SleepInfo>> {
        return getValue<List<SleepInfo>>(
                { getCountWithSensorId(sensorId) },
                { getLastActualQuery(sensorId) },
                listOf())
    }

    /**
     * Runs the same SQL as nonFinalized, but as a Flowable that Room re-emits whenever sleep_info
     * changes.
     */
    @Query(SELECT_NON_FINALIZED)
    abstract fun nonFinalizedFlowable(): Flowable<List<SleepInfo>>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<SleepInfo>>
}
