/*
 * Immutable UI state for the alarm list, which defaults to a stable connection and no alarms.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

data class AlarmListState(
    val isConnectionStable: Boolean = true,
    val alarms: List<UserAlarm> = listOf()
): UiState
