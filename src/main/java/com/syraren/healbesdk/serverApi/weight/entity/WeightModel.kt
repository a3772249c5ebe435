/*
 * One bulk reply entry: a weight payload, possibly null, with the local id from the local_id key.
 */
package com.syraren.healbesdk.serverApi.weight.entity

import com.syraren.healbesdk.serverApi.internal.requests.WeightPayload
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeightModel(
    @SerialName("local_id")
    private val localId: Long? = null,
    val item: WeightPayload?
)
