/*
 * Serializable body that pairs the required access_id from BodyAccessId with the fixed request
 * code 3.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DownloadUserInfoRequest(
        @SerialName("access_id") override val accessId: String
) : BodyAccessId {
    /**
     * Private, yet kotlinx.serialization still treats it as a serialized property.
     */
    @SerialName("request")
    private val requestCode: Int = 3
}
