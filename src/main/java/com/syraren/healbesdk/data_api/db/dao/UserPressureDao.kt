/*
 * Room data access for the user_pressure table, serving two kinds of callers. Reading queries map
 * rows through a shared column list into BloodPressure values by time range, id or day. Sync
 * queries return whole UserPressure rows filtered by the synced flag, so unsent records can be
 * fetched in batches and the newest synced timestamp found. getLastActual and observeDaysBack are
 * built on the generated queries: the first checks a per-sensor count before fetching the newest
 * row, and the second turns a day offset into a timestamp range.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Room generates the bodies of the abstract queries, and the two open methods are composed from
 * them.
 */
@Dao
abstract class UserPressureDao : DayDao<BloodPressure>, SyncedDao<UserPressure> {

    @Query(SELECT_BETWEEN)
    abstract override fun observeBetween(from: Long, to: Long): Flowable<List<BloodPressure>>

    @Query(SELECT_ALL)
    abstract override fun all(): Single<List<BloodPressure>>

    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<BloodPressure>>

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>

    @Query(SELECT_AFTER)
    abstract override fun observeSince(after: Long): Flowable<List<BloodPressure>>

    /**
     * These non-reactive queries return plain values and so run on the calling thread.
     */
    @Query(COUNT_ALL)
    abstract override fun countAll(): Int

    @Query(SELECT_FIRST_TS)
    abstract override fun firstTimestamp(): Long

    @Query(SELECT_NOT_SYNCED)
    abstract override fun getNotSynced(limit: Int): Single<List<UserPressure>>

    @Query(COUNT_NOT_SYNCED)
    abstract override fun countNotSynced(): Int

    @Query(SELECT_LAST_IDS)
    abstract override fun lastIds(after: Long): Single<List<Long>>

    @Query(SELECT_LAST_SYNCED_TS)
    abstract override fun getLastSyncedTimestamp(): Long

    // Falls back to an empty list when the sensor has no records
    open override fun getLastActual(sensorId: String): Single<List<UserPressure>> {
        // The per-sensor count and the newest-row query go to getValue as separate lambdas, with
        // an empty list as the third argument.
        return getValue({ getCountWithSensorId(sensorId) }, {
            getLastActualQuery(sensorId)
        }, emptyList())
    }

    open override fun observeDaysBack(daysBack: Int): Flowable<List<BloodPressure>> {
        // Both bounds reach the inclusive SELECT_BETWEEN, so records stamped exactly at the day
        // start or day end are kept.
        return observeBetween(
                dayStart(daysBack).timestamp,
                dayEnd(daysBack).timestamp
        )
    }

    @Query(COUNT_WITH_SENSOR_ID)
    protected abstract fun getCountWithSensorId(sensorId: String): Single<Int>

    @Query(SELECT_LAST_ACTUAL)
    protected abstract fun getLastActualQuery(sensorId: String): Single<List<UserPressure>>

    companion object {
        // Aliases rename columns to the BloodPressure field names, so heart_rate_by_pw is read as
        // heartRate and record_timestamp as measurementTimestamp; every query typed as
        // BloodPressure splices this list in.
        private const val FIELD_SET = """
            systolic         as systolic,
            diastolic        as diastolic,
            heart_rate_by_pw as heartRate,
            record_timestamp as measurementTimestamp"""

        private const val SELECT_ALL = """
            SELECT $FIELD_SET
            FROM user_pressure"""

        private const val SELECT_BETWEEN = """
            SELECT $FIELD_SET
            FROM user_pressure
            WHERE record_timestamp >= :from
                AND record_timestamp <= :to"""

        private const val SELECT_BY_ID = """
            SELECT $FIELD_SET
            FROM user_pressure
            WHERE record_index = :id"""

        private const val COUNT_BETWEEN = """
            SELECT COUNT(*)
            FROM user_pressure
            WHERE record_timestamp >= :from
                AND record_timestamp <= :to"""

        // The bound is inclusive despite the parameter name: a record stamped exactly at after is
        // returned.
        private const val SELECT_AFTER = """
            SELECT $FIELD_SET
            FROM user_pressure
            WHERE record_timestamp >= :after"""

        private const val COUNT_ALL = """
            SELECT COUNT(*)
            FROM user_pressure"""

        private const val SELECT_FIRST_TS = """
            SELECT MIN(record_timestamp)
            FROM user_pressure"""

        // Returns whole rows as UserPressure, and LIMIT caps how many unsynced records one call
        // hands back.
        private const val SELECT_NOT_SYNCED = """
            SELECT *
            FROM user_pressure
            WHERE synced = 0
            LIMIT :limit"""

        private const val COUNT_NOT_SYNCED = """
            SELECT COUNT(*)
            FROM user_pressure
            WHERE synced = 0"""

        // Ids come back in ascending record_index order, using the same inclusive timestamp bound
        // as SELECT_AFTER.
        private const val SELECT_LAST_IDS = """
            SELECT record_index
            FROM user_pressure
            WHERE record_timestamp >= :after
            ORDER BY record_index"""

        // IfNull turns the NULL that MAX gives when no row is synced into 0, so the Long result
        // always has a value.
        private const val SELECT_LAST_SYNCED_TS = """
            SELECT IfNull(MAX(record_timestamp), 0)
            FROM user_pressure
            WHERE synced = 1"""

        private const val COUNT_WITH_SENSOR_ID = """
                SELECT Count(*)
                FROM user_pressure
                WHERE (sensor_id = :sensorId)"""

        // SQLite fills the bare columns from the row holding the maximum record_timestamp, so at
        // most one row comes back; with no match the aggregate still yields one all-NULL row, and
        // getLastActual checks the count first.
        private const val SELECT_LAST_ACTUAL = """
            SELECT *, MAX(record_timestamp)
            FROM user_pressure
            WHERE sensor_id = :sensorId"""
    }
}
