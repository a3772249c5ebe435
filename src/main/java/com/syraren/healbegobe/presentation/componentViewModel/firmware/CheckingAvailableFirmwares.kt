/*
 * Singleton FirmwareState used as the initial state and posted whenever a fresh availability check
 * starts.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

object CheckingAvailableFirmwares : FirmwareState()
