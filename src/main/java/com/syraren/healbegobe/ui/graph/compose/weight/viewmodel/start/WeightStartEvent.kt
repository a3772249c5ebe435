/*
 * Navigation events the weight start screen can emit: go to main, to goal selection, or to
 * actualization.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightStartEvent : Event {
    object GoMain : WeightStartEvent()
    object GoSelectGoal : WeightStartEvent()
    object GoActualization : WeightStartEvent()
}
