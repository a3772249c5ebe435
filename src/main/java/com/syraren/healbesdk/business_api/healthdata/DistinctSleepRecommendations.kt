/*
 * Adapts HealthDataCompose.distinctSleepRecommendationsContainers to RxJava's BiPredicate, so two
 * consecutive sleep-recommendation containers can be compared. The verdict comes entirely from
 * that compose method.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose

import io.reactivex.functions.BiPredicate

internal object DistinctSleepRecommendations : BiPredicate<Container<SleepRecommendations>, Container<SleepRecommendations>> {
    override fun test(a: Container<SleepRecommendations>, b: Container<SleepRecommendations>): Boolean {
        return HealthDataCompose.distinctSleepRecommendationsContainers(a, b)
    }

}
