/*
 * Sealed set of events the weight screen's view model can send alongside its state; all are
 * singletons except EditWeight.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightEvent: Event {
    object GoBack: WeightEvent()
    object AddWeight: WeightEvent()
    object GoalReached: WeightEvent()
    object SetNewGoal: WeightEvent()
    object GoalHistory: WeightEvent()
    object WeightHistory: WeightEvent()
    /**
     * Plain class, so two instances compare by identity, not by the Weight they carry.
     */
    class EditWeight(val weight: Weight): WeightEvent()
    object RefreshError: WeightEvent()
}
