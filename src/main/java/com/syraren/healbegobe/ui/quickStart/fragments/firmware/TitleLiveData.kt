/*
 * Builds the header text from the device name and the firmware state. A FirmwaresCount state shows
 * an available-updates heading with a plural count on a second line. Any other state shows the
 * device name, or an empty string before a name arrives. The state field lets a name update skip
 * posting while a count is shown.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateAvailableViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwaresCount
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
internal class TitleLiveData(
    context: Context,
    firmwareUpdateAvailableViewModel: FirmwareUpdateAvailableViewModel,
    goBeNameViewModel: GoBeNameViewModel
) : MediatorLiveData<HeaderData>() {

    private var state: FirmwareState? = null
    private var gobeName: String? = null

    init {
        addSource(goBeNameViewModel.gobeName) {
            gobeName = it
            // A count header takes priority, so a new name is only stored here and appears once
            // the state stops being a FirmwaresCount.
            if (state !is FirmwaresCount) {
                postValue(HeaderData(gobeName ?: ""))
            }
        }
        addSource(firmwareUpdateAvailableViewModel.firmwareState) {
            if (it is FirmwaresCount) {
                state = it
                val updatesCount = context.string(R.string.available)
                val count = context.quantityString(R.plurals.n_updates_avail, it.count)
                postValue(HeaderData("$updatesCount:\n$count"))
            }  else {
                state = it
                postValue(HeaderData(gobeName ?: ""))
            }
        }
    }
}
