package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.models.healthdata.HDWeight

/**
 * value defaults to 0.0; the other arguments follow Weight's constructor order.
 */
fun HDWeight.toWeight(value: Double = 0.0): Weight {
    return Weight(measurementTime, weight, source, id, lastUpdate, isDeleted, value)
}
