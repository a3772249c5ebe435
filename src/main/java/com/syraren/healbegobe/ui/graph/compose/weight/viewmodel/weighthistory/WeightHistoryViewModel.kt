/*
 * Contract for the weight history view model: it holds a WeightHistoryState, emits
 * WeightHistoryEvent, and receives the screen's click handlers.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.models.healthdata.HDWeight

abstract class WeightHistoryViewModel(initialState: WeightHistoryState)
    : BaseViewModelCompose<WeightHistoryState, WeightHistoryEvent>(initialState) {

    /**
     * Takes the SDK's HDWeight, while onWeightEditClicked takes the UI Weight.
     */
    abstract fun onDeleteWeightClicked(weight: HDWeight)

    abstract fun onAddWeightClicked()
    abstract fun onBackClicked()
    abstract fun onWeightEditClicked(weight: Weight)
}
