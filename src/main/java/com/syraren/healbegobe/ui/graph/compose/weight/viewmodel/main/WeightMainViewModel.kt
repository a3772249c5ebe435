/*
 * Abstract contract for the weight screen's view model: it binds WeightState and WeightEvent to
 * the base class and declares one handler per user action, leaving all behaviour to subclasses.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.models.healthdata.HDWeight

abstract class WeightMainViewModel(initialState: WeightState):
    BaseViewModelCompose<WeightState, WeightEvent>(initialState) {

    abstract fun onAddWeightClicked()
    abstract fun onBackClicked()
    abstract fun onNewGoalClicked()
    abstract fun onGoalReachedClicked()
    abstract fun onEditWeightClicked(weight: Weight)
    /**
     * Takes the SDK's HDWeight, unlike edit, which takes the presentation Weight, so callers must
     * pass the matching model.
     */
    abstract fun onDeleteWeightClicked(weight: HDWeight)
    abstract fun onGoalHistoryClicked()
    abstract fun onWeightHistoryClicked()
    abstract fun onCancelGoalClicked()
    abstract fun onRefresh()
}
