/*
 * Events the energy screen emits: go back, open help, or open nutrients carrying a daysBack count.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class EnergyEvent : Event {
    object GoBack : EnergyEvent()
    object GoToHelp : EnergyEvent()
    class GoToNutrients(val daysBack: Int) : EnergyEvent()
}
