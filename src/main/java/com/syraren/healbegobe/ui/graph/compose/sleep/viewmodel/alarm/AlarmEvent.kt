package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

/**
 * Events for one alarm. Each kind carries no data, so it is one shared object.
 */
sealed class AlarmEvent : Event {
    // There is already an alarm with the same time.
    object FindDuplicate : AlarmEvent()
    // There is already a disabled alarm with the same time.
    object FindDisabledDuplicate : AlarmEvent()
    // Go back.
    object NavigateBack : AlarmEvent()
}
