/*
 * Decides whether the firmware screen shows its hint. Outside RECONNECTING the hint is visible
 * only in CHARGE_IS_NEEDED. During RECONNECTING, the connecting view model's showHint flag takes
 * over once it has emitted.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState.CHARGE_IS_NEEDED
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState.RECONNECTING
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel

internal class HintVisibilityLiveData(
    firmwareInstallationViewModel: FirmwareInstallationViewModel,
    isConnectingViewModel: IsConnectingViewModel
) : MediatorLiveData<Boolean>() {

    private var showHint: Boolean? = null
    private var state: FirmwareInstallationState? = null

    init {
        addSource(firmwareInstallationViewModel.installationState) { state ->
            this.state = state
            // If showHint has never emitted, RECONNECTING goes to the else branch and posts false.
            if (showHint != null && state == RECONNECTING) {
                postValue(showHint)
            } else {
                val result = state == CHARGE_IS_NEEDED
                postValue(result)
            }
        }

        addSource(isConnectingViewModel.showHint) { hint ->
            showHint = hint
            // Hint changes outside RECONNECTING are only stored. They are used at the next
            // RECONNECTING state.
            if (state == RECONNECTING) postValue(hint)
        }
    }
}
