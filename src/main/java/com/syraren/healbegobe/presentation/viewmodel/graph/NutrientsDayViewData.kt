/*
 * Turns one day's fat, carbohydrate and protein amounts into whole percentages that add up to 100.
 * All three are zero when the total is not positive.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import kotlin.math.roundToInt

data class NutrientsDayViewData(
        val daysBack: Int,
        val fat: Float,
        val carbohydrates: Float,
        val protein: Float,
){
    val fatPercent: Int
    val carbohydratesPercent: Int
    val proteinPercent: Int
    val isValid: Boolean

    init {
        val sum = fat + carbohydrates + protein
        if (sum <= 0) {
            fatPercent = 0
            carbohydratesPercent = 0
            proteinPercent = 0
        } else {
            fatPercent = ((fat / sum) * 100).roundToInt().coerceAtMost(100 )
            carbohydratesPercent = ((carbohydrates / sum) * 100).roundToInt().coerceAtMost(100 - fatPercent )
            // Protein takes the remainder, so rounding never pushes the sum past 100. For example,
            // 1, 1, 1 gives 33, 33 and 34.
            proteinPercent = ((100 - fatPercent - carbohydratesPercent).coerceAtLeast(0))
        }
        isValid = (fat + carbohydrates + protein) > 0
    }

    companion object {
        fun empty(daysBack: Int) = NutrientsDayViewData(daysBack, 0f, 0f, 0f)
    }
}
