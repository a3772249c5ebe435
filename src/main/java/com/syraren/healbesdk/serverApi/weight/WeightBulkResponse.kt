/*
 * Server reply to a bulk weight upload: added and updated records under the add and update keys,
 * plus an optional type.
 */
package com.syraren.healbesdk.serverApi.weight

import com.syraren.healbesdk.serverApi.weight.entity.WeightModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeightBulkResponse(
    @SerialName("add")
    val toAdd: List<WeightModel>,
    @SerialName("update")
    val toUpdate: List<WeightModel>,
    val type: String? = null
)
