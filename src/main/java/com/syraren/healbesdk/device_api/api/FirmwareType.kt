/*
 * Maps each firmware image kind to single-byte command codes for upload, size, checksum, delete
 * and flash, and converts server firmware types into these kinds.
 */
package com.syraren.healbesdk.device_api.api

import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetworkType

private val cmdUpload = byteArrayOf('t'.toByte(), 'y'.toByte(), '}'.toByte())
private val cmdSize = byteArrayOf('r'.toByte(), 'w'.toByte(), '|'.toByte())
private val cmdChecksum = byteArrayOf('q'.toByte(), 'v'.toByte(), '{'.toByte())
private val cmdDelete = byteArrayOf('.'.toByte(), ','.toByte(), '*'.toByte())
private val cmdFlash = byteArrayOf('/'.toByte(), '-'.toByte(), '+'.toByte())

/**
 * The type number indexes every three-entry command table, so it must stay within 0..2; BASE and
 * FUNC both use 0 and so send identical command bytes.
 */
enum class FirmwareType(private val type: Int) {
    BASE(0),
    FUNC(0),
    BLE(1),
    DISP(2);

    val uploadCmd: Byte
        get() = cmdUpload[type]

    val sizeCmd: Byte
        get() = cmdSize[type]

    val checksumCmd: Byte
        get() = cmdChecksum[type]

    val deleteCmd: Byte
        get() = cmdDelete[type]

    val flashCmd: Byte
        get() = cmdFlash[type]

    companion object {

        /**
         * Returns null for any server type not listed, so callers must handle a missing mapping.
         */
        fun getFwTypeFromServerType(serverType: FirmwareNetworkType) =
            when (serverType) {
                FirmwareNetworkType.Base -> BASE
                FirmwareNetworkType.Functional -> FUNC
                FirmwareNetworkType.Display -> DISP
                FirmwareNetworkType.Communication -> BLE
                else -> null
            }
    }
}
