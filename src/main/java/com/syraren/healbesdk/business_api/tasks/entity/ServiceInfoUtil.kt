/*
 * Maps HBSensorInfo onto ServiceInfo. A null MAC or BLE version becomes an empty string, which
 * makes isInvalid true. The flags are cut to their low 8 bits by toByte.
 */
package com.syraren.healbesdk.business_api.tasks.entity

import com.syraren.healbesdk.business_api.util.formatMac
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo

fun HBSensorInfo.toServiceInfo(): ServiceInfo {
    return ServiceInfo(
        sensorId,
        apiVersionId,
        apiFlags.toByte(),
        fwVersionId,
        fwFlags.toByte(),
        formatMac(bluetoothMAC ?: ""),
        baseFWVersionId,
        bleVersion ?: "",
        displayFWVersionId
    )
}
