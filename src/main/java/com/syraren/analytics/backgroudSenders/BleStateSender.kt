/*
 * Watches the SDK's BLE state and logs a wristband connection error event for each bond issue or
 * internal GATT error status. All other calls go to the wrapped service through delegation.
 */
package com.syraren.analytics.backgroudSenders

import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.BLEState
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

class BleStateSender(
    private val analyticsService: IAnalyticsService,
    private val scheduler: Scheduler
) :
    IAnalyticsService by analyticsService, IBackgroundSender {

    override fun run(): Disposable {
        // After an error from the state stream, retryWhen resubscribes one minute later on the
        // given scheduler, so watching resumes instead of ending.
        return SyrarenSdk.get().GOBE.observeBleState()
            .map { it.status }
            .filter { it == BLEState.Status.BOND_ISSUE || it == BLEState.Status.INTERNAL_GATT_ERROR }
            .retryWhen { it.delay(1, TimeUnit.MINUTES, scheduler) }
            .subscribe(
                {
                    // The status name is lowercased with Locale.US, so BOND_ISSUE is sent as
                    // error_code "bond_issue" whatever the device locale.
                    logEvent(
                        AnalyticsEvents.WRISTBAND_CONNECTION_ERROR, mapOf(
                            Pair("error_code", it.name.lowercase(Locale.US))
                        )
                    )
                }, Timber::e
            )
    }

}
