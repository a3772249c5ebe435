@file:JvmName("StressActivityKt")

package com.syraren.healbegobe.ui.graph.stress

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

/**
 * Upper bounds are inclusive: 1.0 maps to NO_STRESS and 1.01 to LIGHT. Negatives map to NO_STRESS,
 * and NaN fails every check, so it maps to VERY_HIGH.
 */
fun Float.toStressState(): StressState =
    when {
        this <= 1f -> StressState.NO_STRESS
        this <= 2f -> StressState.LIGHT
        this <= 3f -> StressState.MODERATE
        this <= 4f -> StressState.HIGH
        else -> StressState.VERY_HIGH
    }
