/*
 * Holds one event record as an immutable data class implementing HDEvent, with value equality and
 * copy(); the secondary constructor converts any HDEvent implementation into it.
 */
package com.syraren.healbesdk.data_api.db_hd.models.measurement

import com.syraren.healbesdk.models.healthdata.HDEvent

data class DbEvent(override val id: Long?,
                   override val lastUpdate: Long?,
                   override val isDeleted: Boolean,
                   override val srcId: String,
                   override val sourceType: Int,
                   override val identity: String,
                   override val isManually: Boolean,
                   override val sensorId: String,
                   override val measurementTime: Long,
                   override val eventType: Int) : HDEvent  {

    /**
     * Arguments are passed by position, so their order must follow the primary constructor;
     * swapped String fields would still compile.
     */
    constructor(ev: HDEvent) : this(
            ev.id, ev.lastUpdate, ev.isDeleted, ev.srcId, ev.sourceType, ev.identity, ev.isManually, ev.sensorId,
            ev.measurementTime,
            ev.eventType)
}
