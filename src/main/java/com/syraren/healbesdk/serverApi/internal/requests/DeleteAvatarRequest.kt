/*
 * Serializable request body with an optional access_id, which defaults to null, and the fixed
 * request code 11.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteAvatarRequest(
        @SerialName("access_id") val accessId: String? = null
) {
    @SerialName("request")
    val requestCode: Int = 11
}
