/*
 * Pairs a device found by a scan with the name of the current default device.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import com.syraren.healbegobe.presentation.viewmodel.quickStart.FoundDevice

data class ForgettingInfo(
    val selectedDevice: FoundDevice,
    val defaultDeviceName: String
)
