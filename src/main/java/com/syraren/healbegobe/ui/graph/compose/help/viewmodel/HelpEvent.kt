/*
 * One-off events from the help view model: leaving the screen, and a failed page load.
 */
package com.syraren.healbegobe.ui.graph.compose.help.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class HelpEvent : Event {
    object GoBack : HelpEvent()
    object LoadingProblem : HelpEvent()
}
