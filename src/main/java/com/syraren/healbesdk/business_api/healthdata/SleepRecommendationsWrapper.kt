/*
 * Kotlin function object that hands each SleepRecommendations value to the given
 * HealthDataCompose, which wraps it in a Container of the kind that DistinctSleepRecommendations
 * compares.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose

internal class SleepRecommendationsWrapper(
        private val compose: HealthDataCompose
) : (SleepRecommendations) -> Container<SleepRecommendations>
{
    override fun invoke(recommendations: SleepRecommendations): Container<SleepRecommendations> {
        return compose.wrapSleepRecommendations(recommendations)
    }}
