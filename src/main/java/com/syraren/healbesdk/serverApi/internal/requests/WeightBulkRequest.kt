/*
 * Bundles new and changed weight records into one serializable request body whose JSON keys are
 * "add" and "update".
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.weight.entity.WeightModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WeightBulkRequest(
    @SerialName("add")
    internal val toAdd: List<AddWeightModel>,
    @SerialName("update")
    internal val toUpdate: List<WeightModel>
)
