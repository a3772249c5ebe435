/*
 * A sleep event record that hands its fields to EventNetwork together with the fixed value 1024L.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

/**
 * The properties override EventNetwork's members and are also passed to its constructor, so both
 * start with the same values; sensorId is mutable and defaults to empty.
 */
data class SleepEventNetwork(
    override val recordIndex: Long,
    override val recordTimestamp: Long,
    override val utcOffset: Int,
    override val eventType: Int,
    override val eventData: String? = null,
    override var sensorId: String = ""
): EventNetwork(recordIndex, recordTimestamp, utcOffset, eventType, eventData, sensorId, 1024L) {
    // equality, hashing and text form come from EventNetwork, not from the data class
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return super.toString()
    }
}
