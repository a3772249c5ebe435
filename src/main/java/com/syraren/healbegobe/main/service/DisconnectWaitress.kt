/*
 * Keeps the band connected while the app is visible and disconnects it after the app leaves the
 * foreground, acting only while the user is operable. Session state switches between app-state
 * updates from AppForegroundDetector and a never stream that also cancels pending disconnects.
 * Foreground cancels any pending disconnect and connects an active device; Background or Killed
 * queues one delayed disconnect in comp. That disconnect repeats its five-minute wait while the
 * band is connected and charging or updating firmware, and closes the connection once neither
 * holds or no connection was started.
 */
package com.syraren.healbegobe.main.service

import com.syraren.healbegobe.presentation.componentViewModel.common.isConnectionEstablishedForFirmwareUpdate
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.gobe.firmware.isInactive
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Apply disconnecting when app closed and connecting when app showed up.<br/>
 * Also implement waiting logic what check device is not charging and not in update process
 *
 * Automatically do nothing when user has no session
 */
class DisconnectWaitress(
    private val foregroundDetector: AppForegroundDetector
) {

    /**
     * One thread on which state handling, the timer and the helper streams are observed, so comp
     * is only touched from it.
     */
    private val scheduler = Schedulers.from(
        Executors.newSingleThreadExecutor(DefaultThreadFactory("disconnect_waitress"))
    )

    /**
     * Holds the pending delayed disconnect; clearing it cancels the wait.
     */
    private val comp = CompositeDisposable()

    private val disposable = SyrarenSdk.waitSdk()
        .flatMapPublisher { it.USER.observeSessionState() }
        .observeOn(scheduler)
        .map { SyrarenSessionState.isUserOperable(it) }
        .distinctUntilChanged()
        .switchMap { userOperable ->
            if (userOperable)
                foregroundDetector.observeAppState()
                    .toFlowable(BackpressureStrategy.LATEST)
            else {
                // Losing operability cancels any queued disconnect before the stream goes quiet.
                comp.clear()
                Flowable.never<AppState>()
            }
        }
        .observeOn(scheduler)
        .distinctUntilChanged()
        .subscribe({
            Timber.d("app state: $it")
            if (it == AppState.Foreground) {
                Timber.d("disconnects in queue ${comp.size()} cancelled")
                comp.clear()
                startActiveConnection()
            } else {
                // Queues a disconnect only when comp holds none, so Killed after Background does
                // not add a second one.
                if (comp.size() == 0) {
                    comp.add(
                        waitStateToDisconnect()
                            .subscribe({
                                closeConnection()
                            }, {
                                Timber.e(it)
                            }))
                }
            }
        }, {
            Timber.e(it)
        })

    /**
     * Try to connect when sdk in active state
     */
    private fun startActiveConnection() {
        // Connects only a device marked active; failures are logged and swallowed, so a Foreground
        // event cannot end the outer stream.
        try {
            SyrarenSdk.get()
                .also { sdk ->
                    Timber.d("connection attempt..")
                    sdk.GOBE.get().blockingGet()
                        .also { device ->
                            if (device.isActive) {
                                sdk.GOBE.connect().blockingAwait()
                            }
                        }
                }
        } catch (t: Throwable) {
            Timber.d("connection attempt failed: ${t.message}")
        }
    }

    /**
     * Close active connection
     */
    private fun closeConnection() {
        val be = SyrarenSdk
            .get()
            .GOBE
        try {
            // Disconnects only an active device whose connection has been started; any failure is
            // logged and swallowed.
            if (be.get().blockingGet().isActive && be.isConnectionStarted()) {
                Timber.d("closing connection...")
                be.disconnect().blockingAwait()
                be.setActive(true).blockingAwait()
                Timber.d("connection closed")
            } else {
                Timber.d("connection inactive")
            }
        } catch (e: Exception) {
            Timber.e(e, "Something failed during connection closing")
        }
    }

    /**
     * Completes only when disconnecting may go ahead; doNotRepeat is shared by every repetition
     * and decides whether repeatUntil resubscribes, e.g. connected and charging gives false and
     * waits five more minutes, while connected, not updating and not charging gives true.
     */
    private fun waitStateToDisconnect(): Completable {
        var doNotRepeat = false
        return Completable.defer {
            // wait 5 minutes after app closes
            Observable.timer(5L, TimeUnit.MINUTES, scheduler)
                .doOnSubscribe { Timber.d("wait 5 minutes") }
                .flatMapCompletable {
                    waitingForConnection()
                        .flatMapCompletable { isConnected ->
                            if (isConnected) {
                                Single.zip(
                                    isFirmwareInProgress(),
                                    isCharging(),
                                    { firmware, isCharging ->
                                        !firmware && !isCharging
                                    }
                                )
                                    .doOnSuccess { doNotRepeat = it }
                                    .ignoreElement()
                            } else {
                                // A connection that was never started needs no waiting, so the
                                // disconnect follows the first wait.
                                Completable.fromAction { doNotRepeat = true }
                            }
                        }
                }
        }
            .subscribeOn(scheduler)
            .repeatUntil { doNotRepeat }
    }

    /**
     * Takes the first sensor state, or EMPTY if the stream completes without one.
     */
    private fun isCharging(): Single<Boolean> {
        return SyrarenSdk.get().TASKS.observeSensorState()
            .observeOn(scheduler)
            .first(SensorState.EMPTY)
            .map { it.isCharging }
    }

    /**
     * Takes the first firmware state, defaulting to FW_STOPPED; any state that is not inactive
     * counts as in progress.
     */
    private fun isFirmwareInProgress(): Single<Boolean> {
        return SyrarenSdk.get().GOBE.observeFirmwareUpdateState()
            .observeOn(scheduler)
            .first(FirmwareUpdateState.FW_STOPPED)
            .map { !it.isInactive }
    }

    /**
     * Emits true once the connection reaches the state accepted for firmware updates, which may
     * take indefinitely, or false at once if no connection was started; defer reads that flag at
     * each subscription.
     */
    private fun waitingForConnection(): Single<Boolean> {
        return Single.defer {
            if (SyrarenSdk.get().GOBE.isConnectionStarted()) {
                SyrarenSdk.get().GOBE.observeConnectionState()
                    .observeOn(scheduler)
                    .filter { it.isConnectionEstablishedForFirmwareUpdate() }
                    .take(1)
                    .ignoreElements()
                    .toSingleDefault(true)
            } else {
                Single.just(false).subscribeOn(scheduler)
            }
        }
    }
}
