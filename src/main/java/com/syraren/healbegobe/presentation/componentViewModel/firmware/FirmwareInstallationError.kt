/*
 * Enumerates the failure kinds a firmware installation can report, from download through flashing
 * to upload.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

enum class FirmwareInstallationError {
    DOWNLOAD_ERROR, INSTALLATION_HAS_FAILED, FLASHING_ERROR, NO_AVAILABLE_FIRMWARES, NO_INTERNET_CONNECTION, UPLOAD_ERROR
}
