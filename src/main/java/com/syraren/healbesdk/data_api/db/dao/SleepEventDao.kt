/*
 * Maps Room queries onto the sleep_events table for the BaseDao and SyncedDao contracts, adding
 * type-filtered reads for bounds, REM and caller-chosen masks. Each query is a companion-object
 * constant built from shared condition fragments, so the paired select and count queries use the
 * same filters. One-shot reads return Single or Maybe, observed ranges return Flowable, and counts
 * and timestamps return blocking Int and Long values. getLastActual is the only method with a
 * body, and it combines a count query with a row query through getValue.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.dao.base.BaseDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class SleepEventDao : BaseDao<SleepEventRaw>, SyncedDao<SleepEventRaw> {
    companion object {
        private const val SELECT_FIRST_TS = """
                SELECT MIN(record_timestamp)
                FROM sleep_events"""

        private const val SELECT_ALL = """
                SELECT *
                FROM sleep_events"""

        private const val COUNT_ALL = """
                SELECT COUNT(*)
                FROM sleep_events"""

        /**
         * A row passes when event_type and the mask share at least one set bit;
         * SELECT_BOUNDS_AFTER and SELECT_AFTER both reuse this fragment.
         */
        private const val CONDITION_BOUND_EVENTS = """
                (event_type & 50)"""

        private const val CONDITION_AFTER = """(record_timestamp >= :after)"""

        private const val SELECT_BOUNDS_AFTER = """
                SELECT *
                FROM sleep_events
                WHERE $CONDITION_AFTER
                      AND $CONDITION_BOUND_EVENTS
                ORDER BY record_timestamp"""

        private const val SLEEP_EVENT_BY_ID = """
                SELECT *
                FROM sleep_events
                WHERE record_index = :id"""

        private const val SLEEP_EVENT_LAST_IDS = """
                SELECT record_index
                FROM sleep_events
                WHERE record_timestamp >= :after
                ORDER BY record_index"""

        private const val CONDITION_REM_TYPE = """
                (event_type & 226)"""

        private const val SELECT_REM_AFTER = """
                SELECT *
                FROM sleep_events
                WHERE $CONDITION_AFTER
                      AND $CONDITION_REM_TYPE
                ORDER BY record_timestamp"""

        /**
         * This is the same text as SELECT_BOUNDS_AFTER, so observeSince and eventsBounds read the
         * same rows, one as a Flowable and one as a Maybe.
         */
        private const val SELECT_AFTER = """
                SELECT *
                FROM sleep_events
                WHERE $CONDITION_AFTER
                    AND $CONDITION_BOUND_EVENTS
                ORDER BY record_timestamp"""

        /**
         * BETWEEN includes both ends: with from = 100 and to = 200, rows stamped 100 and 200 both
         * match.
         */
        private const val CONDITION_BETWEEN = """
                record_timestamp BETWEEN :from AND :to"""

        private const val SELECT_BETWEEN = """
                SELECT *
                FROM sleep_events
                WHERE $CONDITION_BETWEEN
                      AND (event_type & 242)
                ORDER BY record_timestamp"""

        /**
         * Uses the same range and mask as SELECT_BETWEEN, so for the same bounds countBetween
         * agrees with the size of each list that observeBetween emits.
         */
        private const val COUNT_ALL_BETWEEN = """
                SELECT COUNT(*)
                FROM sleep_events
                WHERE $CONDITION_BETWEEN
                      AND (event_type & 242)"""


        /**
         * The caller supplies the mask: a row with event_type 4 passes for types 6 (4 & 6 = 4) but
         * not for types 2 (4 & 2 = 0), and types 0 matches nothing.
         */
        private const val SELECT_BETWEEN_WITH_FILTER = """
                SELECT *
                FROM sleep_events
                WHERE $CONDITION_BETWEEN AND event_type & :types
                ORDER BY record_timestamp"""

        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM sleep_events
                WHERE (sensor_id = :sensorId)"""

        /**
         * With a bare MAX aggregate, SQLite takes the other columns from the row with the largest
         * timestamp, so at most one row comes back, and a row of nulls comes back when no row
         * matches.
         */
        private const val SELECT_LAST_ACTUAL = """
                SELECT *, MAX(record_timestamp)
                FROM sleep_events
                WHERE sensor_id = :sensorId"""


        private const val COUNT_NOT_SYNCED = """
                SELECT COUNT(*)
                FROM sleep_events
                WHERE synced = 0"""

        /**
         * IfNull turns the empty case into 0: when no row has synced = 1, MAX yields NULL and the
         * query returns 0.
         */
        private const val SELECT_LAST_SYNCED_TS = """
                SELECT IfNull(MAX(record_timestamp), 0)
                FROM sleep_events
                WHERE synced = 1"""

        /**
         * There is no ORDER BY, so SQLite decides which unsynced rows fill a batch of size limit.
         */
        private const val SELECT_NOT_SYNCED = """
                SELECT *
                FROM sleep_events
                WHERE synced = 0
                LIMIT:limit"""
    }

    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<SleepEventRaw>>

    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(SELECT_BOUNDS_AFTER)
    abstract fun eventsBounds(after: Long): Maybe<List<SleepEventRaw>>

    @Query(SLEEP_EVENT_BY_ID)
    abstract override fun byId(id: Long): Single<List<SleepEventRaw>>

    @Query(SLEEP_EVENT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(SELECT_REM_AFTER)
    abstract fun eventsRem(after: Long): Maybe<List<SleepEventRaw>>

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<SleepEventRaw>>

    @Query(COUNT_ALL_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<SleepEventRaw>>

    @Query(SELECT_BETWEEN_WITH_FILTER)
    abstract fun observeWithFilter(from: Long, to: Long, types: Int): Flowable<List<SleepEventRaw>>

    @Query(COUNT_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_LAST_ACTUAL)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<SleepEventRaw>>

    /**
     * Both queries are passed as lambdas, so neither is built until getValue invokes it; the empty
     * list is the fallback passed with them.
     */
    override fun getLastActual(sensorId: String): Single<List<SleepEventRaw>> {
        return getValue<List<SleepEventRaw>>(
                { getCountWithSensorId(sensorId) },
                { getLastActualQuery(sensorId) },
                listOf())
    }

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<SleepEventRaw>>
}
