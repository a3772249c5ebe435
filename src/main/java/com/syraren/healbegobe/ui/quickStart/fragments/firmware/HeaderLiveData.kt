/*
 * Merges installation state, upload progress and the device name into one header value for the
 * firmware screen. A state change picks a charge prompt, a percentage or the name. A name or
 * progress change posts only when the current state lets it show. The latest value of each source
 * is kept so a later change can rebuild the header. The last state that was not RECONNECTING is
 * also kept, so a reconnect during upload keeps the percentage visible.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState.CHARGE_IS_NEEDED
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState.RECONNECTING
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState.UPLOADING
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel

internal class HeaderLiveData(firmwareInstallationViewModel: FirmwareInstallationViewModel,
    goBeNameViewModel: GoBeNameViewModel
) : MediatorLiveData<HeaderData>() {

    private var gobeName: String? = null
    private var progress: Int? = null
    private var state: FirmwareInstallationState? = null
    private var previousConnectedState: FirmwareInstallationState? = null

    /**
     * && binds tighter than ||, so this is UPLOADING, or RECONNECTING when the state before it was
     * UPLOADING. For example, UPLOADING then RECONNECTING still counts as uploading.
     */
    private fun isUploading() =
        state == UPLOADING || state == RECONNECTING && previousConnectedState == UPLOADING

    init {
        addSource(firmwareInstallationViewModel.installationState) { state ->
            this.state = state
            if (state == CHARGE_IS_NEEDED) {
                // postValue delivers on the main thread later. If several posts land before then,
                // observers see only the last.
                postValue(HeaderData(resId = R.string.charge_your_gobe))
            }
            else if (isUploading()) {
                // If no progress has arrived yet, nothing is posted and the header keeps its last
                // value.
                progress?.let {
                    postValue(HeaderData(resId = R.string.percent, args = arrayOf(it)))
                }
            } else {
                // A missing name shows as empty text, not null.
                val data = HeaderData(text = gobeName ?: "")
                postValue(data)
            }

            // RECONNECTING is never stored, so repeated reconnects still compare against the state
            // before the first one.
            if (state != RECONNECTING) previousConnectedState = state
        }

        addSource(goBeNameViewModel.gobeName) {
            gobeName = it
            if (state != CHARGE_IS_NEEDED && isUploading().not())
                postValue(HeaderData(text = it))
        }

        addSource(firmwareInstallationViewModel.uploadingProgress) { progress ->
            this.progress = progress
            // Progress that arrives while RECONNECTING is only stored. It shows once a state
            // change counts as uploading again.
            if (state == UPLOADING) postValue(HeaderData(resId = R.string.percent, args = arrayOf(progress)))
        }
    }
}
