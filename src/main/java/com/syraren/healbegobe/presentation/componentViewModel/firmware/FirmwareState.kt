/*
 * Sealed base of the firmware availability states that FirmwareUpdateAvailableViewModel exposes
 * through firmwareState.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

sealed class FirmwareState
