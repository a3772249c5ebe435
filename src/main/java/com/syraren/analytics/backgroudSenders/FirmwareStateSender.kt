/*
 * Logs analytics events for firmware update progress: finding an update, the start, success or
 * failure of each download, upload and flash stage, and completion. It watches the SDK's firmware
 * update state, and after an error it resubscribes one minute later on the given scheduler. Calls
 * it does not override go to the wrapped service.
 */
package com.syraren.analytics.backgroudSenders

import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FirmwareStateSender(private val analyticsService: IAnalyticsService,
                          private val scheduler: Scheduler) :
    IAnalyticsService by analyticsService, IBackgroundSender {

    override fun run(): Disposable {
        // retryWhen delays each error by one minute on the injected scheduler before
        // resubscribing, so a failure pauses reporting rather than ending it; a test can pass its
        // own scheduler to step through that minute.
        return SyrarenSdk.get().GOBE.observeFirmwareUpdateState()
            .retryWhen { it.delay(1, TimeUnit.MINUTES, scheduler) }
            .subscribe(
                {
                    // Each listed state maps to exactly one event, and any other state falls to
                    // the empty else and logs nothing. No repeats are filtered, so every emission
                    // of a listed state is logged.
                    when (it) {
                        FirmwareUpdateState.FW_SUCCEEDED -> logEvent(AnalyticsEvents.FIRMWARE_UPDATE_COMPLETE)
                        FirmwareUpdateState.FW_FOUND -> logEvent(AnalyticsEvents.FIRMWARE_UPDATE_FOUND)
                        FirmwareUpdateState.FW_DOWNLOADING -> logEvent(AnalyticsEvents.FIRMWARE_DOWNLOAD_BEGIN)
                        FirmwareUpdateState.FW_DOWNLOADED -> logEvent(AnalyticsEvents.FIRMWARE_DOWNLOAD_SUCCEED)
                        FirmwareUpdateState.FW_DOWNLOAD_ERROR -> logEvent(AnalyticsEvents.FIRMWARE_DOWNLOAD_FAILED)
                        FirmwareUpdateState.FW_UPLOADING -> logEvent(AnalyticsEvents.FIRMWARE_UPLOAD_BEGIN)
                        FirmwareUpdateState.FW_UPLOADED -> logEvent(AnalyticsEvents.FIRMWARE_UPLOAD_SUCCEED)
                        FirmwareUpdateState.FW_UPLOAD_ERROR -> logEvent(AnalyticsEvents.FIRMWARE_UPLOAD_FAILED)
                        FirmwareUpdateState.FW_FLASHING -> logEvent(AnalyticsEvents.FIRMWARE_FLASH_BEGIN)
                        FirmwareUpdateState.FW_FLASHED -> logEvent(AnalyticsEvents.FIRMWARE_FLASH_SUCCEED)
                        FirmwareUpdateState.FW_FLASHING_ERROR -> logEvent(AnalyticsEvents.FIRMWARE_FLASH_FAILED)
                        else -> {
                        }
                    }
                },
                Timber::e
            )
    }

}
