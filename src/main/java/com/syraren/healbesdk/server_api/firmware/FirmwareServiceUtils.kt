/*
 * Java sees this as FirmwareServiceUtils.toFirmwareCheckData(data), with accessId defaulting to
 * null.
 */
@file:JvmName("FirmwareServiceUtils")

package com.syraren.healbesdk.server_api.firmware

import com.syraren.healbesdk.server_api.devices.entity.WristbandData

@JvmOverloads
fun WristbandData.toFirmwareCheckData(accessId: String? = null) = FirmwareCheckRequestData(accessId, this)
