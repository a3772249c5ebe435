/*
 * Declares suspending calls that check which firmware is available for a wristband and download
 * firmware from a URL as a ReadableStream.
 */
package com.syraren.healbesdk.serverApi.firmware

import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork

interface FirmwareService {

    suspend fun checkAvailableFirmwares(wristband: WristbandNetwork): FirmwareCheckResponse

    suspend fun downloadFirmware(url: String): ReadableStream
}
