package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.models.healthdata.HDWeight

internal fun HDWeight.toWeight(diff: Double = 0.0): Weight {
    return Weight(measurementTime, weight, source, id, lastUpdate, isDeleted, diff)
}
