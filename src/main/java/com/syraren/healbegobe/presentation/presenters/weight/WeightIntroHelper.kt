/*
 * Weight-goal helpers. The current weight comes from the record, or from the profile when the
 * record is empty. The floor is the weight at BMI 18.5 for the user's height. The recommended
 * range bounds are rounded to quarter steps in the user's smallest weight unit.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.ui.common.formatter.fromSmallestValue
import com.syraren.healbegobe.ui.common.formatter.inSmallestValue
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow

object WeightIntroHelper {

    @JvmStatic
    fun canLoseWeight(weight: HDWeight, syrarenUser: SyrarenUser): Boolean {
        // This is strict, so a weight exactly at the BMI floor cannot lose weight.
        return defineWeight(weight, syrarenUser) > calculateMinimalWeight(syrarenUser)
    }

    @JvmStatic
    fun defineWeight(weight: HDWeight, syrarenUser: SyrarenUser): Double {
        return if (weight.isEmpty())
            syrarenUser.bodyMeasurements.weightKG.toDouble()
        else
            weight.weight
    }

    @JvmStatic
    private fun calculateMinimalWeight(user: SyrarenUser): Double {
        // For example, 170 cm gives 18.5 × 1.7² = 53.465.
        return 18.5 * (user.bodyMeasurements.heightCM / 100.0).pow(2.0)
    }

    @JvmStatic
    fun calculateRecommendedBottom(weight: Double, syrarenUser: SyrarenUser): Double {
        // Suggests 15% below the current weight, so 80 becomes 68.
        var minWeight = weight * 0.85
        val min = calculateMinimalWeight(syrarenUser)

        if (minWeight < min)
            minWeight = min
        else if (minWeight < 30)
            minWeight = 30.0

        val weightUnits = getWeightUnits(syrarenUser)
        val weightUnit = inSmallestValue(minWeight, weightUnits)
        // Rounds up to the next quarter, so 68.1 × 4 = 272.4 becomes 273, and 273 / 4 = 68.25.
        val weightBottom = ceil(weightUnit * (1 / 0.25)) / ceil(1 / 0.25)
        return fromSmallestValue(weightBottom, weightUnits)
    }

    @JvmStatic
    fun calculateRecommendedTop(weight: Double, user: SyrarenUser): Double {
        // 200 kg max limit
        var maxWeight = weight * 0.99
        if (maxWeight > 200)
            maxWeight = 200.0

        val weightUnits = getWeightUnits(user)
        val weightUnit = inSmallestValue(maxWeight, weightUnits)
        // Rounds down to a quarter, so 80 × 0.99 = 79.2 gives 316.8, which becomes 316, and 316 /
        // 4 = 79.0.
        return fromSmallestValue(floor(weightUnit * (1 / 0.25)) / floor(1 / 0.25), weightUnits)
    }

    @JvmStatic
    fun getWeightUnits(user: SyrarenUser): WeightUnits {
        return user.userSettings.unitSettings.weightUnits
    }
}
