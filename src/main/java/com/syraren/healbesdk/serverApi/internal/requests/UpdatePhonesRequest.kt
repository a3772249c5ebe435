/*
 * Builds the request body that sends phone network entries under "add", along with an access id
 * and the fixed request code 60.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.devices.entity.PhoneNetwork
import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UpdatePhonesRequest(
        @SerialName("add") private val data: List<PhoneNetwork>,
        @SerialName("access_id") override val accessId: String
) : BodyAccessId {
    @SerialName("request") val requestCode: Int = 60

    /**
     * Wraps a single entry in a one-element list, so callers with one phone don't have to build
     * the list themselves.
     */
    constructor(data: PhoneNetwork, accessId: String) : this(listOf(data), accessId)
}
