/*
 * Shows a charging-finished notification when the sensor reports charging at 100% battery, and
 * hides it once charging stops, only while the user session is valid. The pipeline starts when the
 * object is built: session validity switches between the sensor-state stream and a never-emitting
 * stream, and an invalid session hides the notification. The subscriber runs on one dedicated
 * thread, which keeps notificationHasShown consistent between emissions.
 */
package com.syraren.healbegobe.main.service

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * Wait for charging has finished and show notify
 */
class ChargingHasFinishedNotificationWaitress(
    private val notificationService: INotificationService
) {

    private val scheduler = Schedulers.from(
        Executors.newSingleThreadExecutor(DefaultThreadFactory("charging_notification_waitress"))
    )

    /**
     * retry() resubscribes from waitSdk after any error, which doOnError logs first.
     */
    private val disposable = SyrarenSdk.waitSdk()
        .flatMapPublisher { it.USER.observeSessionState() }
        .observeOn(scheduler)
        .map { SyrarenSessionState.isUserValid(it) }
        .distinctUntilChanged()
        .switchMap { boolean ->
            if (boolean) {
                SyrarenSdk.get().TASKS.observeSensorState()
                    .distinctUntilChanged { state1, state2 ->
                        distinctCharging(state1, state2)
                    }
                    .toFlowable(BackpressureStrategy.LATEST)
            } else {
                notificationService.dispatcher.hideChargingHasFinishedNotification()
                Flowable.never<SensorState>()
            }
        }
        .doOnError { Timber.e(it) }
        .observeOn(scheduler)
        .retry()
        .subscribe({
            // Because repeats are dropped upstream, the notification is posted once per arrival at
            // full charge.
            if (it.isCharging && it.getBatteryLevel() == 100) {
                Timber.d("wristband has been fully charged")
                try {
                    // Blocks the waitress thread while the device is read; a failure is logged and
                    // leaves notificationHasShown unchanged.
                    SyrarenSdk.get().GOBE.get().blockingGet()
                        .let {
                            notificationService.notifier.showChargingHasFinished(it.name)
                            notificationHasShown = true
                        }
                } catch (e: Exception) {
                    Timber.e(e, "Getting device or show notification have failed: ${e.message}")
                }
            } else if (!it.isCharging && notificationHasShown) {
                Timber.d("wristband isn't been charging, hide notification")
                notificationService.dispatcher.hideChargingHasFinishedNotification()
                notificationHasShown = false
            }
        }, {
            Timber.e(it)
        })

    private var notificationHasShown = false

    /**
     * True when both states match, which makes distinctUntilChanged drop the newer one.
     */
    private fun distinctCharging(
        state1: SensorState,
        state2: SensorState
    ) = state1.getBatteryLevel() == state2.getBatteryLevel() && state1.isCharging == state2.isCharging
}
