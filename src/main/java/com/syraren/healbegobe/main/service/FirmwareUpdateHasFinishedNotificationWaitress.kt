/*
 * Shows a notification when a firmware update run ends while the app is in the background, and
 * hides it when the app comes forward or the user session becomes invalid. One pipeline is built
 * at construction. It follows session validity and, for a valid user, waits for an update to start
 * and then end. Each end is combined with one app-state reading and one firmware summary to choose
 * a success notification, a failure notification or none. Every stage moves onto one private
 * thread, and a separate subscription kept in notificationHasShown does the dismissal.
 */
package com.syraren.healbegobe.main.service

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState.*
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import timber.log.Timber

class FirmwareUpdateHasFinishedNotificationWaitress(
        private val notificationService: INotificationService,
        private val foregroundDetector: AppForegroundDetector
) {

    /**
     * A single-thread executor, so state readings, the combine step and the show and hide calls
     * run one at a time.
     */
    private val scheduler = Schedulers.from(Executors
            .newSingleThreadExecutor(DefaultThreadFactory("firmware_notification_waitress")))

    /**
     * Holds the watcher that hides a shown notification. It is cleared once that watcher fires, so
     * only watchers for notifications not yet dismissed stay here.
     */
    private var notificationHasShown = CompositeDisposable()

    /**
     * FW_CHECKING is deliberately absent, because it marks the start of a run rather than its end.
     */
    private val terminatedStates = listOf(
            FW_STOPPED,
            FW_SUCCEEDED,
            FW_CHECKING_ERROR,
            FW_DOWNLOAD_ERROR,
            FW_UPLOAD_ERROR,
            FW_FLASHING_ERROR,
            FW_CHARGE_IS_NEEDED
    )

    /**
     * distinctUntilChanged lets switchMap rebuild the inner stream only when validity really
     * flips, and retry resubscribes the whole chain after any error.
     */
    private val disposable = SyrarenSdk.waitSdk()
            .flatMapPublisher { it.USER.observeSessionState() }
            .observeOn(scheduler)
            .map { SyrarenSessionState.isUserValid(it) }
            .distinctUntilChanged()
            .switchMap {
                when (it) {
                    false -> {
                        // Leaving the valid session clears any result notification and then waits
                        // silently until validity changes again.
                        notificationService.dispatcher.hideFirmwareUpdateHasFinishedNotification()
                        Flowable.never()
                    }
                    true -> {
                    // Example: for the states FW_CHECKING, then intermediate states, then
                    // FW_UPLOAD_ERROR, the two skipWhile steps pass only FW_UPLOAD_ERROR. The
                    // take(1) below then completes, and repeatWhen resubscribes so the next run
                    // must start with FW_CHECKING again.
                    SyrarenSdk.get().GOBE
                            .observeFirmwareUpdateState()
                            .observeOn(scheduler)
                            .doOnSubscribe { Timber.d("start waiting for firmware update") }
                            .skipWhile { it != FW_CHECKING }
                            .skipWhile { it !in terminatedStates }
                            .doOnNext { Timber.d("update has finished: $it") }
                            .concatMap { state ->
                                val appStateO = foregroundDetector.observeAppState()
                                        .observeOn(scheduler)
                                        .take(1)

                                val firmwaresSummaryO = SyrarenSdk.get().TASKS
                                        .observeFirmwareAvailable()
                                        .observeOn(scheduler)
                                        .take(1)

                                // Each source is cut to one item, so the combiner runs exactly
                                // once per finished update.
                                Observable.combineLatest(
                                        appStateO,
                                        firmwaresSummaryO,
                                        BiFunction { appState: AppState, firmwaresSummary: FirmwareSummary ->
                                            val isNewFirmwaresLeft = !firmwaresSummary.isEmpty()
                                            Timber.d("state: $state, appState: $appState, isNewFirmwaresLeft: $isNewFirmwaresLeft")

                                            // A stopped update never notifies, and neither does
                                            // one that ends while the app is in the foreground.
                                            if (state == FW_STOPPED || appState != AppState.Background) {
                                                return@BiFunction
                                            }

                                            // a successful update with firmwares still left shows no notification
                                            when (state) {
                                                // true selects the success text and false the
                                                // failure text; FW_CHARGE_IS_NEEDED counts as a
                                                // failure.
                                                FW_SUCCEEDED -> if (isNewFirmwaresLeft) null else true
                                                else -> false
                                            }?.let {
                                                Timber.d("firmware update has finished ${if (it) "successfully" else "unsuccessfully"}. Showing notification")
                                                notificationService.notifier.showFirmwareUpdateHasFinished(it)

                                                // Background readings are skipped, so the first
                                                // foreground reading after the notification appears
                                                // dismisses it.
                                                notificationHasShown.add(
                                                        foregroundDetector.observeAppState()
                                                                .observeOn(Schedulers.io())
                                                                .skipWhile { it == AppState.Background }
                                                                .take(1)
                                                                .subscribe({
                                                                    Timber.d("App has been maximized, hide firmware notification")
                                                                    notificationService.dispatcher.hideFirmwareUpdateHasFinishedNotification()
                                                                    notificationHasShown.clear()
                                                                }, { Timber.e(it) })
                                                )
                                            }
                                            Unit
                                        })
                            }
                            .take(1)
                            .repeatWhen { it }
                            .toFlowable(BackpressureStrategy.LATEST)
                }
            }
        }
            .doOnError { Timber.e(it) }
            .observeOn(scheduler)
            .retry()
            .subscribe({ }, { Timber.e(it) })
}
