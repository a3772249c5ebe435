/*
 * Turns the GoBe firmware update state stream from the SDK into analytics events. run subscribes
 * to the SDK observable and maps each listed state to a fixed event name. The event is sent
 * through logEvent, which is delegated to the wrapped analytics service.
 */
package com.syraren.healbegobe.main.analytics

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FirmwareStateSender(private val analyticsService: IAnalyticsService,
                          private val scheduler: Scheduler) : IAnalyticsService by analyticsService,
        IBackgroundSender {
    /**
     * The caller holds the returned Disposable, and disposing it stops the logging and the
     * retries. Every upstream error causes a resubscribe one minute later on the given scheduler,
     * and there is no retry limit.
     */
    override fun run(): Disposable = SyrarenSdk.get().GOBE.observeFirmwareUpdateState()
            .retryWhen { it.delay(1, TimeUnit.MINUTES, scheduler) }
            .subscribe({
                // States of FirmwareUpdateState that are not listed below produce no event. The
                // suppression lets the when cover only some of them.
                @Suppress("NON_EXHAUSTIVE_WHEN")
                when (it) {
                    FirmwareUpdateState.FW_SUCCEEDED -> { logEvent("firmware_update_complete") }
                    FirmwareUpdateState.FW_FOUND -> { logEvent("firmware_update_found") }
                    FirmwareUpdateState.FW_DOWNLOADING -> { logEvent("firmware_download_begin") }
                    FirmwareUpdateState.FW_DOWNLOADED -> { logEvent("firmware_download_succeed") }
                    FirmwareUpdateState.FW_DOWNLOAD_ERROR -> { logEvent("firmware_download_failed") }
                    FirmwareUpdateState.FW_UPLOADING -> { logEvent("firmware_upload_begin") }
                    FirmwareUpdateState.FW_UPLOADED -> { logEvent("firmware_upload_succeed") }
                    FirmwareUpdateState.FW_UPLOAD_ERROR -> { logEvent("firmware_upload_failed") }
                    FirmwareUpdateState.FW_FLASHING -> { logEvent("firmware_flash_begin") }
                    FirmwareUpdateState.FW_FLASHED -> { logEvent("firmware_flash_succeed") }
                    FirmwareUpdateState.FW_FLASHING_ERROR -> { logEvent("firmware_flash_failed") }
                }
            }, { Timber.e(it) })
}
