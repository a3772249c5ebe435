package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

/**
 * Base for alarm list view models, with AlarmListState as state and AlarmListEvent for one-off
 * events.
 */
abstract class AlarmListViewModelCompose(
    initialState: AlarmListState
) : BaseViewModelCompose<AlarmListState, AlarmListEvent>(initialState) {

    abstract fun viewAttached()

    // Set alarm enabled state.
    abstract fun setEnabled(alarm: UserAlarm, isEnabled: Boolean)

    // Remove alarm.
    abstract fun remove(alarm: UserAlarm)

    // Create a new alarm request.
    abstract fun add()

    // Navigate back.
    abstract fun onBackPressed()
}
