@file:JvmName("UserAuthResponseKt")

package com.syraren.healbesdk.serverApi.user

import com.syraren.healbesdk.serverApi.StatusResponse

/**
 * Builds a status-only result: string fields become empty strings, registerDate, userInfo and
 * integrations stay null.
 */
fun StatusResponse.toUserAuthResponseData() = UserAuthResponse(
    responseCode = responseCode,
    timestamp = timestamp,
    request = request,
    publicKey = "",
    accessId = "",
    userUUID = "",
    deviceUUID = ""
)
