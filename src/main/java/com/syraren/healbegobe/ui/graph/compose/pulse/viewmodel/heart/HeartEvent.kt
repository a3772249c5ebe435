/*
 * Navigation events the heart screen's view model can send: back, help, blood pressure.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class HeartEvent : Event {
    object GoBack : HeartEvent()
    object GoToHelp : HeartEvent()
    object GoToBloodPressure : HeartEvent()
}
