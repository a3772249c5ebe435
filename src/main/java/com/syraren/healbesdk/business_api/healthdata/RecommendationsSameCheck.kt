/*
 * Exposes HealthDataCompose.isRecommendationsTheSame as an RxJava BiPredicate, so two
 * SleepRecommendations values can be compared. A result of true means the compose method judges
 * them the same.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose

import io.reactivex.functions.BiPredicate

internal object RecommendationsSameCheck : BiPredicate<SleepRecommendations, SleepRecommendations> {
    override fun test(a: SleepRecommendations, b: SleepRecommendations): Boolean {
        return HealthDataCompose.isRecommendationsTheSame(a, b)
    }
}
