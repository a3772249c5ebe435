@file:JvmName("FirmwareUpdateStateKt")

package com.syraren.healbesdk.business_api.gobe.firmware

/**
 * Only WAITING and FW_STOPPED are inactive; all check, transfer, error and success states are not.
 */
val FirmwareUpdateState.isInactive: Boolean
    get() = this == FirmwareUpdateState.WAITING || this == FirmwareUpdateState.FW_STOPPED
