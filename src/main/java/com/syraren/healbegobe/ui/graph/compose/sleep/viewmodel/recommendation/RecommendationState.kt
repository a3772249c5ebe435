/*
 * Recommendation screen state: the sleep recommendations container and the user's age, which start
 * as an empty container and zero.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations

data class RecommendationState(
    val recommendations: Container<SleepRecommendations> = Container.empty(),
    val age: Int = 0,
) : UiState
