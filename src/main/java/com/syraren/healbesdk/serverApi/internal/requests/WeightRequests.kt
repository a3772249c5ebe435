/*
 * Builds the add and update request bodies from any HDWeight.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.serverApi.weight.entity.WeightModel

/**
 * Only weight, time and source are sent; the id, deletion flag and update time are dropped.
 */
internal fun HDWeight.toAddWeightModel(): AddWeightModel =
    AddWeightModel(
        item = WeightAddPayload(
            weight = weight,
            measurementTime = measurementTime,
            source = source
        )
    )

/**
 * Keeps the id and deletion flag but leaves lastUpdate at its null default.
 */
internal fun HDWeight.toUpdateWeightModel(): WeightModel =
    WeightModel(
        item = WeightPayload(
            weight = weight,
            measurementTime = measurementTime,
            id = id,
            isDeleted = isDeleted,
            source = source
        )
    )
