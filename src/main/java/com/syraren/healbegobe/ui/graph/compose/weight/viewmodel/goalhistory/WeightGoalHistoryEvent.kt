/*
 * Single navigation event telling the goal history screen to go back.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WeightGoalHistoryEvent: Event {
    object GoBack: WeightGoalHistoryEvent()
}
