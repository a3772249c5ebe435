/*
 * Contract for a weight event: isOccurs tests the current goal, the weight list and the absolute
 * and relative weight change, and banner builds a WeightBanner from the same inputs or returns
 * null.
 */
package com.syraren.healbegobe.ui.common.tools.weight

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

interface WeightEvent {

    fun isOccurs(currentGoal: HDWeightGoal,
                 weights: List<HDWeight>,
                 weightChangeAbsolute: Float,
                 weightChangeRelative: Double)

            : Boolean

    fun banner(currentGoal: HDWeightGoal,
               weights: List<HDWeight>,
               weightChangeAbsolute: Float,
               weightChangeRelative: Double): WeightBanner?
}
