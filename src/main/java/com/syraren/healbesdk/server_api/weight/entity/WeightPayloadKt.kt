@file:JvmName("WeightPayloadKt")

package com.syraren.healbesdk.server_api.weight.entity

import com.syraren.healbesdk.models.healthdata.HDWeight

/**
 * Only weight, time and source are sent; id, lastUpdate and isDeleted are dropped.
 */
internal fun HDWeight.toAddWeightModel(): AddWeightModel {
    return AddWeightModel(
            item = WeightAddPayload(
                    weight = weight,
                    measurementTime = measurementTime,
                    source = source
            )
    )
}

/**
 * Copies every field, including id and isDeleted; localId stays null.
 */
internal fun HDWeight.toUpdateWeightModel(): WeightModel {
    return WeightModel(
            item = WeightPayload(
                    weight = weight,
                    measurementTime = measurementTime,
                    id = id,
                    lastUpdate = lastUpdate,
                    isDeleted = isDeleted,
                    source = source
            )
    )
}
