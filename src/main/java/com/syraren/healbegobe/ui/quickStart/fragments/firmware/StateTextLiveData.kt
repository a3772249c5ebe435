/*
 * Maps the firmware installation state, together with whether a connection is established, to a
 * string resource id for the state text. Both sources store their value and call
 * postValueIfNeeded, which waits until both have arrived, picks a text and posts it. Nothing is
 * posted for CHARGE_IS_NEEDED, so the text shown before stays.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel

class StateTextLiveData(
    firmwareInstallationViewModel: FirmwareInstallationViewModel,
    isConnectingViewModel: IsConnectingViewModel
) : MediatorLiveData<Int>() {

    private var state: FirmwareInstallationState? = null
    private var isConnectionEstablished: Boolean? = null

    init {
        addSource(firmwareInstallationViewModel.installationState) {
            state = it
            postValueIfNeeded()
        }
        addSource(isConnectingViewModel.isConnectionEstablished) {
            isConnectionEstablished = it
            postValueIfNeeded()
        }
    }

    fun postValueIfNeeded() {
        // Returns without posting until both sources have emitted a non-null value.
        val innerState = state ?: return
        val isConnectionEstablished = isConnectionEstablished ?: return
        val text =  when(innerState) {
            FirmwareInstallationState.CHECKING -> R.string.checking_updates
            // Example: WAITING with isConnectionEstablished false posts R.string.searching, and
            // the same pair with true posts R.string.connecting.
            FirmwareInstallationState.WAITING,
            FirmwareInstallationState.RECONNECTING -> if (isConnectionEstablished) R.string.connecting else R.string.searching
            FirmwareInstallationState.CHARGE_IS_NEEDED -> null
            FirmwareInstallationState.FLASHING -> R.string.flashing
            FirmwareInstallationState.RECEIVING_UPDATE -> R.string.uploading_logs_text
            FirmwareInstallationState.UPLOADING -> R.string.installing
        }
        if (text != null) {
            postValue(text)
        }
    }

}
