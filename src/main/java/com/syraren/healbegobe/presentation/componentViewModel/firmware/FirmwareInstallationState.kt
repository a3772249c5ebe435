/*
 * Enumerates the stages a firmware installation can report, including waiting for the device to
 * charge.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

enum class FirmwareInstallationState {
    CHARGE_IS_NEEDED, CHECKING, FLASHING, RECEIVING_UPDATE, RECONNECTING, UPLOADING, WAITING
}
