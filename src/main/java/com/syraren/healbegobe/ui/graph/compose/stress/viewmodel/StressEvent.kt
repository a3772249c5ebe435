/*
 * One-off events the stress screen emits, for going back or opening help.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class StressEvent : Event {
    object GoBack: StressEvent()
    object GoToHelp: StressEvent()
}
