/*
 * Abstract view model contract for the recommendation screen that binds its state and event types
 * and requires a back handler.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class RecommendationViewModel(initialState: RecommendationState) :
    BaseViewModelCompose<RecommendationState, RecommendationEvent>(initialState) {

    abstract fun onBackClicked()
}
