/*
 * Judges whether a firmware update succeeded by comparing firmware counts. The first summary's
 * size becomes the baseline, and each later size replaces the result. For example, sizes 3 then 2
 * make isUpdateSucceeded true. Before any summary arrives it compares 0 with Int.MIN_VALUE, so it
 * is false.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbesdk.business_api.tasks.Tasks
import org.koin.core.component.inject

class FirmwareUpdateResultViewModel : BaseViewModel() {

    private val tasks: Tasks by inject()

    // Int.MIN_VALUE marks that no summary has been received yet
    private var initialCountOfAvailableFirmwares: Int = Int.MIN_VALUE
    private var resultedCountOfAvailableFirmwares: Int = 0

    val isUpdateSucceeded: Boolean
        get() = resultedCountOfAvailableFirmwares < initialCountOfAvailableFirmwares

    fun viewAttached() {
        val handler = tasks.observeFirmwareAvailable()
                .observeOn(scheduler)
                .subscribe({ summary ->
                    if (initialCountOfAvailableFirmwares < 0) {
                        initialCountOfAvailableFirmwares = summary.getSize()
                    }
                    resultedCountOfAvailableFirmwares = summary.getSize()
                }, { this.log(it) })
        onDestroyDispose(handler)
    }

}
