/*
 * Reschedules the need-sync reminders each time a wristband sync runs to completion for a valid
 * user, and hides them when a sync begins or the session becomes invalid. Sync states are paired
 * with the user's wristband notification settings. The subscriber handles these pairs on one
 * private thread and uses syncStarted to link a start to its end.
 */
package com.syraren.healbegobe.main.service

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import timber.log.Timber

class SyncNotificationWaitress(
        private val notificationService: INotificationService) {

    /**
     * An END counts only after a COUNTING_SENSOR, so an END that is re-paired with new settings
     * schedules nothing. The flag is touched only inside the subscriber, on the single scheduler
     * thread.
     */
    private var syncStarted = false
    private val scheduler = Schedulers.from(Executors
            .newSingleThreadExecutor(DefaultThreadFactory("sync_notification_waitress")))

    private val disposable = SyrarenSdk.waitSdk()
            .flatMapPublisher { it.USER.observeSessionState() }
            .observeOn(scheduler)
            .map { SyrarenSessionState.isUserValid(it) }
            .distinctUntilChanged()
            .switchMap { valid ->
                when(valid) {
                    // combineLatest re-emits the latest sync state whenever the settings change,
                    // and the syncStarted check keeps that from repeating the scheduling.
                    true -> Flowable.combineLatest(SyrarenSdk.get().TASKS
                            .observeSyncState()
                            .distinctUntilChanged()
                            .toFlowable(BackpressureStrategy.LATEST)
                    , getWristbandNotificationSettings()
                    , BiFunction { syncState: SyncState, settings: WristNotificationsSettings ->
                        Pair(syncState, settings)
                    })
                    false -> {
                        Timber.d("user isn't valid")
                        notificationService.dispatcher.hideNeedSyncNotifications()
                        Flowable.never()
                    }
                }
            }
            .doOnError { Timber.e(it) }
            .observeOn(scheduler)
            .retry()
            .subscribe({ (state, settings) ->
                when {
                    state == SyncState.COUNTING_SENSOR -> {
                        Timber.d("sync started, hide sync notification")
                        notificationService.dispatcher.hideNeedSyncNotifications()
                        syncStarted = true
                    }

                    // Example: COUNTING_SENSOR hides the reminders and sets the flag, and states
                    // in between are ignored. END then clears the flag and schedules the 24h and
                    // 72h reminders from one shared timestamp.
                    syncStarted && state == SyncState.END -> {
                        Timber.d("wristband sync has ended, schedule sync notification")
                        syncStarted = false

                        val currentTimestamp = currentTimestamp
                        notificationService.scheduler.scheduleNeedSync24h(settings, currentTimestamp)
                        notificationService.scheduler.scheduleNeedSync72h(settings, currentTimestamp)
                    }
                }
            }, { Timber.e(it) })


    /**
     * Emits only when the wristband notification settings change, so other user edits produce no
     * new pairs.
     */
    private fun getWristbandNotificationSettings() =
            SyrarenSdk.get().USER.observeUser()
                    .onBackpressureLatest()
                    .map { it.userSettings.wristNotificationsSettings }
                    .distinctUntilChanged()
}
