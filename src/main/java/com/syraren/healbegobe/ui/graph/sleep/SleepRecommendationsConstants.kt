package com.syraren.healbegobe.ui.graph.sleep

/**
 * Recommended sleep duration bounds, in hours, by age in years.
 */
object SleepRecommendationsConstants {

    @JvmStatic
    fun getRecommendedMin(age: Int) = when {
        age <= 13 -> 8
        age <= 17 -> 7
        age <= 25 -> 6
        age <= 64 -> 5
        else -> 4
    }

    @JvmStatic
    fun getRecommendedMax(age: Int) = when {
        age <= 13 -> 14
        age <= 17 -> 13
        age <= 25 -> 12
        age <= 64 -> 11
        else -> 10
    }
}
