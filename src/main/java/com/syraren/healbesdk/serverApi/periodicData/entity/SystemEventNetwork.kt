/*
 * Holds one system event record for the server API; its fields pass straight to the EventNetwork
 * constructor, and it always supplies 0L as the final argument.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

/**
 * Only eventData and sensorId have defaults, so a record can be built without event data (null) or
 * a sensor id (empty string); sensorId stays mutable after construction.
 */
data class SystemEventNetwork(override val recordIndex: Long,
                              override val recordTimestamp: Long,
                              override val utcOffset: Int,
                              override val eventType: Int,
                              override val eventData: String? = null,
                              override var sensorId: String = "") :
        EventNetwork(recordIndex, recordTimestamp, utcOffset, eventType, eventData, sensorId, 0L)
