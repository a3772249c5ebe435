/*
 * Holds a wristband's identity, name, MAC and API and firmware version data as a
 * kotlinx-serializable record.
 */
package com.syraren.healbesdk.serverApi.devices.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only baseFirmwareVersion is renamed, to the snake_case key base_firmware_version; every other
 * property uses its own name as its key.
 */
@Serializable
data class WristbandNetwork (
        val sensorId: String,
        val sensorName: String?,
        val apiVersion: String,
        val apiFlags: String,
        val firmwareVersion: String,
        val firmwareFlags: String,
        val mac: String,
        @SerialName("base_firmware_version") val baseFirmwareVersion: String,
        val bleFirmwareVersion: String,
        val displayFirmwareVersion: String
)
