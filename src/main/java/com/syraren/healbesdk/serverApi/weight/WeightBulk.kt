package com.syraren.healbesdk.serverApi.weight

import com.syraren.healbesdk.models.healthdata.HDWeight

/**
 * Weights for one bulk upload: new ones, and changed ones keyed by their server id.
 */
data class WeightBulk(
    val toAdd: List<HDWeight>,
    val toUpdate: Map<Long, HDWeight>
)
