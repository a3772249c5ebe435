/*
 * Maps Room queries onto the sleep_events_old table for the same BaseDao and SyncedDao contracts
 * as SleepEventDao, but without any event-type filtering. Companion-object constants hold the SQL,
 * and the select and count pairs share the time-range fragment so both see the same rows. Reads
 * come back as Single or Flowable, counts and timestamps come back as blocking Int and Long, and
 * getLastActual is the only method with a body.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.BaseDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class SleepEventOldDao : BaseDao<SleepEventRawOld>,
        SyncedDao<SleepEventRawOld> {
    companion object {
        private const val SELECT_FIRST_TS = """
                SELECT MIN(record_timestamp)
                FROM sleep_events_old"""

        private const val SELECT_ALL = """
                SELECT *
                FROM sleep_events_old"""

        private const val SELECT_COUNT_ALL = """
                SELECT COUNT(*)
                FROM sleep_events_old"""

        /**
         * Returns only record_index values, sorted by index rather than by time, for rows stamped
         * at or after the cutoff.
         */
        private const val SELECT_LAST_IDS = """
                SELECT record_index
                FROM sleep_events_old
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val SELECT_BY_ID = """
                SELECT *
                FROM sleep_events_old
                WHERE record_index = :id"""

        /**
         * Neither this query nor SELECT_BETWEEN has an ORDER BY, so the emitted lists have no
         * guaranteed order; the cutoff is inclusive.
         */
        private const val SELECT_AFTER = """
                SELECT *
                FROM sleep_events_old
                WHERE record_timestamp >= :after"""

        /**
         * Inclusive at both ends; COUNT_ALL_BETWEEN uses the same fragment, so for equal bounds
         * countBetween matches the list size from observeBetween.
         */
        private const val CONDITION_BETWEEN = """
                record_timestamp BETWEEN :from AND :to"""

        private const val SELECT_BETWEEN = """
                SELECT *
                FROM sleep_events_old
                WHERE $CONDITION_BETWEEN"""

        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*)
                FROM sleep_events_old
                WHERE $CONDITION_BETWEEN"""

        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM sleep_events_old
                WHERE (sensor_id = :sensorId)"""

        /**
         * The bare MAX aggregate makes SQLite take the other columns from the newest row for this
         * sensor, giving at most one row, or a row of nulls when none match.
         */
        private const val SELECT_LAST_ACTUAL = """
                SELECT *, MAX(record_timestamp)
                FROM sleep_events_old
                WHERE sensor_id = :sensorId """

        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM sleep_events_old
                WHERE synced = 0"""

        /**
         * Returns 0 rather than NULL when nothing has been synced yet.
         */
        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp), 0)
                FROM sleep_events_old
                WHERE synced = 1"""

        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM sleep_events_old
                WHERE synced = 0 LIMIT :limit"""
    }

    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<SleepEventRawOld>>

    @Query(SELECT_COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(SELECT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<SleepEventRawOld>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<SleepEventRawOld>>

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<SleepEventRawOld>>

    @Query(COUNT_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_LAST_ACTUAL)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<SleepEventRawOld>>

    /**
     * Follows the same pattern as SleepEventDao: the count query and the row query are wrapped in
     * lambdas for getValue, with an empty list as the fallback.
     */
    override fun getLastActual(sensorId: String): Single<List<SleepEventRawOld>> {
        return getValue<List<SleepEventRawOld>>({ getCountWithSensorId(sensorId) },
                { getLastActualQuery(sensorId) },
                listOf())
    }

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<SleepEventRawOld>>
}
