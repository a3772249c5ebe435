/*
 * Merges the firmware installation state and the connection-hint flag into one enabled or disabled
 * Boolean for an icon. Each source callback stores its newest value in a field, recomputes from
 * all stored fields through isIconEnabled and posts the result, so a change in either source alone
 * can flip the output.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel

/**
 * Icon can be enabled/disabled.
 * While reconnecting, the last connected state decides, unless the connection hint is shown.
 */
class IsIconEnabledLiveData(
    firmwareInstallationViewModel: FirmwareInstallationViewModel,
    isConnectingViewModel: IsConnectingViewModel
) : MediatorLiveData<Boolean>() {

    companion object {
        /**
         * Null is in this set, so the icon counts as enabled before any installation state has
         * arrived.
         */
        private val enabledIconStates = setOf(
            null,
            FirmwareInstallationState.RECEIVING_UPDATE,
            FirmwareInstallationState.UPLOADING,
            FirmwareInstallationState.CHARGE_IS_NEEDED
        )
    }

    private var state: FirmwareInstallationState? = null
    private var previousConnectedState: FirmwareInstallationState? = null
    private var showHint: Boolean? = null


    init {
        addSource(firmwareInstallationViewModel.installationState) {
            state = it
            postValue(isIconEnabled(state, previousConnectedState, showHint))
            // RECONNECTING is never stored here, so during a reconnect this field keeps the last
            // other state seen.
            if (it != FirmwareInstallationState.RECONNECTING) {
                previousConnectedState = it
            }
        }
        addSource(isConnectingViewModel.showHint) {
            showHint = it
            postValue(isIconEnabled(state, previousConnectedState, showHint))
        }
    }

    /**
     * Example: RECONNECTING after UPLOADING gives true while the hint is false or null and false
     * once it is true; FLASHING gives false whatever the hint.
     */
    fun isIconEnabled(
        state: FirmwareInstallationState?,
        previousConnectedState: FirmwareInstallationState?,
        showHint: Boolean?
    ): Boolean {
        return if (state == FirmwareInstallationState.RECONNECTING) {
            !(showHint ?: false) && enabledIconStates.contains(previousConnectedState)
        } else {
            enabledIconStates.contains(state)
        }
    }
}
