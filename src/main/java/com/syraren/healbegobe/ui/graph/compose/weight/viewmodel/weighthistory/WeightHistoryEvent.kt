/*
 * One-shot events the weight history view model sends to its screen: go back, open weight entry,
 * or edit a given Weight.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightHistoryEvent : Event {
    object GoBack : WeightHistoryEvent()
    object AddWeight : WeightHistoryEvent()
    class EditWeight(val weight: Weight) : WeightHistoryEvent()
}
