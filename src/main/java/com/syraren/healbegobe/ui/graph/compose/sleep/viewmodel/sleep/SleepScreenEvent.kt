/*
 * Navigation events the sleep screen emits: going back, or opening help, recommendations or
 * alarms.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class SleepScreenEvent : Event {
    object GoBack : SleepScreenEvent()
    object GoToHelp : SleepScreenEvent()
    object GoToRecommendations : SleepScreenEvent()
    object GoToAlarms : SleepScreenEvent()
}
