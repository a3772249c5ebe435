/*
 * Keeps the need-weighing notification schedule in step with the user's latest weight, weight goal
 * and wrist notification settings. One subscription starts when the object is constructed: it
 * waits for the SDK, follows the session state on a dedicated single thread, and while the user is
 * valid passes each combined update to the notification scheduler. When the user becomes invalid,
 * the need-weight notifications are hidden and nothing is emitted until validity returns.
 */
package com.syraren.healbegobe.main.service

import android.database.sqlite.SQLiteDiskIOException
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import timber.log.Timber

class WeightNotificationWaitress(
    private val notificationService: INotificationService,
) {

    /**
     * A single-thread executor runs session changes and scheduling calls in order, one at a time.
     */
    private val scheduler: Scheduler =
        Schedulers.from(Executors.newSingleThreadExecutor(DefaultThreadFactory("weight_notification_waitress")))

    private val disposable = SyrarenSdk.waitSdk()
        .flatMapPublisher { it.USER.observeSessionState() }
        .observeOn(scheduler)
        .map { SyrarenSessionState.isUserValid(it) }
        .distinctUntilChanged()
        .switchMap { userValid ->
            if (userValid) {
                // combineLatest emits only after each of the three sources has emitted once, then
                // again whenever any of them changes.
                Flowable.combineLatest(
                    SyrarenSdk.get().HEALTH_DATA.observeLastWeight(),
                    SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal(),
                    getWristbandNotificationSettings(),
                ) { lastWeight: HDWeight, weightGoal: HDWeightGoal,
            wristbandNotificationsSettings: WristNotificationsSettings  ->
                    Triple(lastWeight, weightGoal, wristbandNotificationsSettings)
                }
            } else {
                notificationService.dispatcher.hideNeedWeightNotifications()
                // never keeps the chain alive without emitting until the user becomes valid again.
                Flowable.never()
            }
        }
        .onBackpressureLatest()
        .doOnError { error -> Timber.e(error) }
        // That call will rerun subscription on unhandled error.
        // By default Flowable stops any emission on unhandled error.
        .observeOn(scheduler)
        .retry { error ->
            // don't retry on SQLiteDiskIOException (Reason: disk I/O error)
            error !is SQLiteDiskIOException
        }
        .subscribe(
            { data ->
                val userWeight = data.first
                val weightGoal = data.second
                val wristNotificationsSettings = data.third
                try {
                    // An empty or inactive goal is passed to the scheduler as null.
                    val actualGoal = if (weightGoal.isEmpty() || !weightGoal.isActive)
                        null
                    else weightGoal
                    val result = notificationService.scheduler
                        .scheduleNeedWeighing(wristNotificationsSettings, userWeight, actualGoal)
                    // A true result from scheduling hides the need-weight notifications already
                    // shown.
                    if (result) {
                        notificationService.dispatcher.hideNeedWeightNotifications()
                    }
                } catch (ex: IllegalStateException) {
                    // Logged and swallowed so one failing update does not end the subscription.
                    Timber.e(ex)
                }

            },
            { error -> Timber.e(error) })


    /**
     * Settings are compared with equals, so user updates that leave them unchanged do not trigger
     * another scheduling call.
     */
    private fun getWristbandNotificationSettings(): Flowable<WristNotificationsSettings> =
        SyrarenSdk.get().USER.observeUser()
            .onBackpressureLatest()
            .map { user -> user.userSettings.wristNotificationsSettings }
            .distinctUntilChanged()
}
