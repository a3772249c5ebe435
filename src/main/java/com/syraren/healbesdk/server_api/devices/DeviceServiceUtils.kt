/*
 * Extension helpers that wrap wristband data, phone data or a combined token string into request
 * bodies, each with an optional access id. JvmOverloads also gives Java callers a version without
 * that argument.
 */
@file:JvmName("DeviceServiceUtils")

package com.syraren.healbesdk.server_api.devices

import com.syraren.healbesdk.server_api.devices.entity.PhoneData
import com.syraren.healbesdk.server_api.devices.entity.WristbandData

@JvmOverloads
fun WristbandData.toWristbandRegisterData(accessId: String? = null): WristbandRegisterRequestData {
    return WristbandRegisterRequestData(accessId, this)
}

@JvmOverloads
fun String.toResetPinData(accessId: String? = null): ResetPinRequestData {
    // The receiver needs at least 24 characters: the first 12 become the token and the next 12 the
    // pin. Anything after that is dropped, and shorter input throws
    // StringIndexOutOfBoundsException.
    val token = substring(0, 12)
    val pin = substring(12, 24)
    return ResetPinRequestData(accessId, token, pin)
}

@JvmOverloads
fun PhoneData.toUpdatePhonesRequest(accessId: String? = null): UpdatePhonesRequestData {
    return UpdatePhonesRequestData(accessId, listOf(this))
}
