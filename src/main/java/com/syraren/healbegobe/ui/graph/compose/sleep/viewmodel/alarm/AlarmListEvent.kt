package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

/**
 * Events for the alarm list. TooManyAlarms and AlarmsUpdating carry values, so they are classes
 * rather than objects.
 */
sealed class AlarmListEvent : Event {
    // When trying to create more alarms than max allowed.
    class TooManyAlarms(val maxAlarmsCount: Int) : AlarmListEvent()
    // Alarms are being updated.
    class AlarmsUpdating(val isUpdating: Boolean) : AlarmListEvent()
    // Navigate to create a new alarm.
    object CreateNewAlarm : AlarmListEvent()
    // Go back.
    object NavigateBack : AlarmListEvent()
}
