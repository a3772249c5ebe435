/*
 * Holds one blood-pressure reading mapped to snake_case JSON keys, with pulse, systolic and
 * diastolic values, and provides the NetworkRecord timestamp, sensor and index.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * hrByActivity, sensorId and recordIndex have defaults, so decoding accepts input without them and
 * fills in null, empty text or zero.
 */
@Serializable
public data class PressureNetwork(
        @SerialName("timestamp") override val recordTimestamp: Long,
        @SerialName("utc_offset") val utcOffset: Long,
        @SerialName("heart_rate") val hrByPw: Short,
        @SerialName("mHrByActivity") val hrByActivity: Short? = null,
        @SerialName("systolic_pressure") val systolicPressure: Short,
        @SerialName("diastolic_pressure") val diastolicPressure: Short,
        @SerialName("sensor_id") override var sensorId: String = "",
        override val recordIndex: Long = 0
) : NetworkRecord {

    override fun toString(): String {
        // recordTimestamp is read as epoch seconds, so 0 prints as 1970-01-01T00:00:00Z.
        return "PressureNetwork(recordIndex=$recordIndex, recordTimestamp=${Instant.fromEpochSeconds(recordTimestamp)}" +
                ", utcOffset=$utcOffset, hrByPw=${hrByPw.toInt()}, hrByActivity=$hrByActivity" +
                ", systolicPressure=${systolicPressure.toInt()}, diastolicPressure=${diastolicPressure.toInt()}" +
                ", sensorId='$sensorId')"
    }
}
