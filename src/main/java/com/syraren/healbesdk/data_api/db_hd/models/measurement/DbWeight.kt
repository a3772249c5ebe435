/*
 * Holds one weight measurement as an immutable data class implementing HDWeight and HDSynced,
 * adding a synced flag beside the interface fields. Instances come from three places: the primary
 * constructor, the HDWeight constructor (where synced is always false) and the toDbWeight
 * extension (where the caller chooses synced). The companion constants name the table and its
 * columns.
 */
package com.syraren.healbesdk.data_api.db_hd.models.measurement

import com.syraren.healbesdk.models.healthdata.HDSynced
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.toLogString

data class DbWeight(override val weight: Double,
                    override val measurementTime: Long,
                    override val id: Long? = null,
                    override val lastUpdate: Long? = null,
                    override val isDeleted: Boolean = false,
                    override val source: Source = Source.UNKNOWN,
                    override val synced: Boolean = false) : HDWeight, HDSynced {
    companion object {
        const val TABLE_NAME = "weight"
        const val ID = "server_id"
        const val LAST_UPDATE = "last_update"
        const val DELETED = "deleted"
        const val MEASUREMENT_TIME = "measurement_time"
        const val WEIGHT = "weight"
        const val SOURCE = "source"
        const val SYNCED = "synced"

        /**
         * A sentinel built on first access. Double.MIN_VALUE is the smallest positive double, not
         * a negative one, and Long.MIN_VALUE marks the time; all other fields take their defaults.
         */
        val EMPTY by lazy {
            DbWeight(Double.MIN_VALUE, Long.MIN_VALUE)
        }
    }

    /**
     * Omits synced, so it falls back to false; use toDbWeight to set it.
     */
    constructor(wt: HDWeight) : this(
            wt.weight, wt.measurementTime,
            wt.id, wt.lastUpdate, wt.isDeleted, wt.source
    )

    /**
     * measurementTime is formatted as is, while lastUpdate is divided by 1000 before formatting
     * and prints null when absent.
     */
    override fun toString(): String {
        return "DbWeight(" +
                "weight=$weight, " +
                "measurementTime=${measurementTime.toLogString()}, " +
                "id=$id, " +
                "lastUpdate=${lastUpdate?.let { (it / 1000).toLogString() }}, " +
                "isDeleted=$isDeleted, " +
                "source=$source, " +
                "synced=$synced" +
                ")"
    }
}

/**
 * Unlike the secondary constructor, this lets the caller set synced; for example, toDbWeight(true)
 * gives the same fields with synced=true.
 */
fun HDWeight.toDbWeight(synced: Boolean = false): DbWeight {
    return DbWeight(weight, measurementTime, id, lastUpdate, isDeleted, source, synced)
}
