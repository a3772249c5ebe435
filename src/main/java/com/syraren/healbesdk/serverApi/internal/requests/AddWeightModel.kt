/*
 * Serializable request body holding a weight payload under "item" and an optional "local_id" that
 * defaults to null.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AddWeightModel(
        @SerialName("local_id") private val localId: Long? = null,
        @SerialName("item") internal val item: WeightAddPayload?)
