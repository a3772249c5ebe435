/*
 * Contract for the weight actualization screen's actions. Its two onWeightChange overloads mirror
 * the one- and two-field checkWeight forms. It is typed on WeightActualizationState and
 * WeightActualizationEvent, and onSaveWeightClicked reports a Boolean.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization

import android.content.Context
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.WeightIntroViewModel
import com.syraren.healbesdk.business_api.user.data.WeightUnits

abstract class WeightActualizationViewModel(initialState: WeightActualizationState)
    : WeightIntroViewModel<WeightActualizationState, WeightActualizationEvent>(initialState) {

    abstract fun onWeightChange(weight: String)
    abstract fun onWeightChange(weightFirst: String, weightSecond: String)
    abstract fun onSelectUnitsClicked(units: WeightUnits)
    abstract fun onSaveWeightClicked(context: Context): Boolean
    abstract fun onCancelClicked()
}
