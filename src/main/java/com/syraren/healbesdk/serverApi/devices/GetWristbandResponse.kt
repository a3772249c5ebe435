/*
 * Holds the server's reply describing the user's wristband sensor, decoded with
 * kotlinx.serialization, and exposes the shared response fields through CoreResponse.
 */
package com.syraren.healbesdk.serverApi.devices

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the JSON decode to an empty string, an empty
 * list or zero rather than failing; response_code is decoded by ListIntegerSerializer.
 */
@Serializable
data class GetWristbandResponse(
    @SerialName("response_code")
    @Serializable(with = ListIntegerSerializer::class)
    override val responseCode: List<Int> = emptyList(),
    override val timestamp: Long = 0,
    override val request: Int = 0,

    @SerialName("sensor_name")
    val sensorName: String = "",

    @SerialName("sensor_id")
    val sensorId: String = "",

    @SerialName("sensor_firmware_version")
    val apiFlags: String = ""

) : CoreResponse
