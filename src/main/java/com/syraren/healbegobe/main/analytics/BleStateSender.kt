/*
 * Watches the wristband's BLE state and logs an analytics event for bond issues and internal GATT
 * errors, keeping the watch alive across stream errors.
 */
package com.syraren.healbegobe.main.analytics

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.BLEState

import io.reactivex.disposables.Disposable
import io.reactivex.Scheduler

import java.util.Locale
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Analytics calls are delegated to the injected service; the scheduler only times the retry delay.
 */
class BleStateSender(private val analyticsService: IAnalyticsService,
                     private val scheduler: Scheduler) : IAnalyticsService by analyticsService, IBackgroundSender {
    override fun run(): Disposable {
         // Each upstream error causes a resubscription after one minute, with no limit on retries.
         // The error code is the enum name lowercased with Locale.US, so BOND_ISSUE becomes
         // bond_issue.
         return SyrarenSdk.get().GOBE.observeBleState()
             .map { it.status }
             .filter { status -> status == BLEState.Status.BOND_ISSUE || status == BLEState.Status.INTERNAL_GATT_ERROR }
             .retryWhen { error ->
                 error.delay(1, TimeUnit.MINUTES, scheduler)
             }
             .subscribe({ status ->
                 logEvent("wristband_connection_error", mapOf("error_code" to status.name.lowercase(Locale.US)))
         }, Timber::e)
    }
}
