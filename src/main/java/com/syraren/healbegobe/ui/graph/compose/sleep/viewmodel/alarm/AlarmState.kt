/*
 * UI state for the alarm edit screen, holding only its progress, with a default value.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmProgress
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

data class AlarmState(
    val progress: AlarmProgress = AlarmProgress()
) : UiState
