package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.data_api.db.models.BatteryLevel

import io.reactivex.Flowable

@Dao
interface BatteryDao {

    companion object {
        /**
         * All packs share this query: a sensor's newest rows first, with LIMIT capping how many
         * come back.
         */
        private const val SELECT_QUERY
            = """
            SELECT record_timestamp, battery_level
            FROM short_summary
            WHERE sensor_id = :sensorId
            ORDER BY record_timestamp DESC
            LIMIT :limit"""
    }

    /**
     * Get the last [limit] battery levels of the sensor, ordered by
     * timestamp DESC, where [limit] is number of records requested.
     *
     * @param sensorId Sensor id
     * @param limit Records count
     * @return List of [BatteryLevel]s ordered by
     * timestamp DESC. Never null
     */
    @Query(SELECT_QUERY)
    fun lastDayPack(sensorId: String, limit: Int = 288): List<BatteryLevel>

    /**
     * The default limit is seven times the daily default (2016 rows); the Flowable emits again
     * whenever short_summary changes.
     */
    @Query(SELECT_QUERY)
    fun lastWeekPack(sensorId: String, limit: Int = 288 * 7): Flowable<List<BatteryLevel>>
}
