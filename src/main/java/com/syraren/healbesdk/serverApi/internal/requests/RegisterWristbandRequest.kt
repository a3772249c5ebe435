package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork
import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class  RegisterWristbandRequest(
    @SerialName("syraren")
    val wristband: WristbandNetwork,
    @SerialName("access_id")
    override val accessId: String
): BodyAccessId {
    /**
     * Fixed code 5 goes out as "request", next to the wristband under "syraren" and "access_id".
     */
    @SerialName("request")
    val requestCode: Int = 5
}
