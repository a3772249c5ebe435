package com.syraren.healbesdk.business_api.gobe.firmware

/**
 * errorCode is nonzero only for outcome states: 1 for FW_NOT_AVAILABLE, 2 to 5 for the checking,
 * download, upload and flashing errors. Every other state, including FW_CHARGE_IS_NEEDED and
 * FW_CHECKING_BATTERY_LEVEL_ERROR, keeps 0. It is internal, so it is visible only inside this
 * module.
 */
enum class FirmwareUpdateState(internal val errorCode: Int = 0) {
    /** Waiting for opportunity to start updating process */
    WAITING,

    /** No automatic update checking */
    FW_STOPPED,

    /** Checking for API for updates is started */
    FW_CHECKING,

    /** Update is found and ready to be downloaded */
    FW_FOUND,

    /** There is no available update. */
    FW_NOT_AVAILABLE(1),

    /** Checking for update error. */
    FW_CHECKING_ERROR(2),

    /** Downloading of firmware is started. */
    FW_DOWNLOADING,

    /** Downloading of firmware is finished. */
    FW_DOWNLOADED,

    /** Downloading of firmware is finished with errors. */
    FW_DOWNLOAD_ERROR(3),

    /** Uploading of firmware to WB is started. */
    FW_UPLOADING,

    /** Check battery level  before upload. */
    FW_CHECKING_BATTERY_LEVEL,

    /** Stop upload process if battery level too low */
    FW_CHARGE_IS_NEEDED,

    /** Stop upload process if getBatteryLevel method failed */
    FW_CHECKING_BATTERY_LEVEL_ERROR,

    /** Uploading of firmware to WB is finished. */
    FW_UPLOADED,

    /** Uploading of firmware to WB is finished with errors. */
    FW_UPLOAD_ERROR(4),

    /** Flash of firmware on WB is asked. */
    FW_FLASH,

    /** Flashing of firmware on WB is started. */
    FW_FLASHING,

    /** Flashing of firmware on WB is finished. */
    FW_FLASHED,

    /** Flashing of firmware on WB is finished with errors. */
    FW_FLASHING_ERROR(5),

    /** Flashing of firmware on WB is succeed. */
    FW_SUCCEEDED;
}

/**
 * Only WAITING and FW_STOPPED are inactive; all check, transfer, error and success states are not.
 */
val FirmwareUpdateState.isInactive: Boolean
    get() = this == FirmwareUpdateState.WAITING || this == FirmwareUpdateState.FW_STOPPED
