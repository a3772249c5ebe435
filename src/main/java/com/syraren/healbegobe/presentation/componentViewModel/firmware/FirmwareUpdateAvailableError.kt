/*
 * Errors raised when no firmware is found: no network connection, or nothing available.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

enum class FirmwareUpdateAvailableError {
    NETWORK_DISCONNECTED,
    NO_FIRMWARE_AVAILABLE
}
