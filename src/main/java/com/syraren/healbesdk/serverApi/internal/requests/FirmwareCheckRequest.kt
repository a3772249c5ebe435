/*
 * Serializable body that nests a WristbandNetwork under the key syraren beside the access_id and
 * the fixed request code 7.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork
import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class FirmwareCheckRequest(
        @SerialName("syraren") val wristband: WristbandNetwork,
        @SerialName("access_id") override val accessId: String
) : BodyAccessId {
    /**
     * Because it has a default, kotlinx.serialization writes it only when defaults are encoded.
     */
    @SerialName("request")
    val requestCode: Int = 7
}
