/*
 * One-off outcomes the weight actualization screen emits: three kinds of successful save and a
 * cancel, none of them carrying data.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightActualizationEvent : Event {
    object SavedAndGooglePlayInstalled : WeightActualizationEvent()
    object SavedAndSetGoalPossible : WeightActualizationEvent()
    object SavedAndSetGoalNotPossible : WeightActualizationEvent()
    object Cancel : WeightActualizationEvent()
}
