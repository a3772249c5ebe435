/*
 * Serializable request body that sends the access ID under "access_id" and a fixed request code
 * under "request".
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetWristbandRequest(
    @SerialName("access_id")
    override val accessId: String
) : BodyAccessId {
    /**
     * Not a constructor parameter, so every instance carries code 6.
     */
    @SerialName("request")
    val requestCode: Int = 6
}
