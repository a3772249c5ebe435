/*
 * Defines the two navigation events the hydration screen can emit: going back and opening help.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class HydrationEvent: Event {
    object GoBack: HydrationEvent()
    object GoToHelp: HydrationEvent()
}
