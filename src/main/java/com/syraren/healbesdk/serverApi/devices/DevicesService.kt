package com.syraren.healbesdk.serverApi.devices

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.devices.entity.PhoneNetwork
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork

/**
 * All calls suspend, so they must run inside a coroutine; resetPin also has an overload that sends
 * an explicit token along with the pin.
 */
interface DevicesService {

    /**
     * Get user sensor data.
     */
    suspend fun getWristband(): GetWristbandResponse

    /**
     * Register wearable sensor at server.
     */
    suspend fun registerWristband(wristband: WristbandNetwork): StatusResponse

    /**
     * Reset user pin information.
     */
    suspend fun resetPin(pin: String): StatusResponse

    /**
     * Reset user pin information.
     */
    suspend fun resetPin(pin: String, token: String): StatusResponse

    /**
     * Report phone information to server.
     */
    suspend fun updatePhoneInfo(phone: PhoneNetwork): StatusResponse
}
