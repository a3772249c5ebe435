/*
 * Drives a firmware-update screen through its stages with RxJava streams from SyrarenSdk: checking
 * whether firmware is needed, waiting for the band to connect, asking for charge, running the
 * update, retrying and cancelling. Each stage keeps its subscriptions in one of several
 * CompositeDisposable fields. Most entry points first call clearSubsBut(null), so starting a stage
 * disposes every stream of the previous one. Results are observed on the Android main thread and
 * passed to viewState, while timeouts and the retry countdown run on a private single-thread
 * scheduler. Update states reported by the device are routed through stateMap, and error or final
 * states pass through stopUpdate before the next screen is shown.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpPresenter
import com.syraren.healbegobe.presentation.views.FirmwareUpdateView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FirmwareUpdatePresenter : MvpPresenter<FirmwareUpdateView>() {

    companion object

    /**
     * Holds one-shot calls; clearSubsBut clears it whatever argument is passed, so a new stage
     * also disposes pending one-shot calls.
     */
    private val destroySub = CompositeDisposable()
    private val connectSub = CompositeDisposable()
    private val chargeSub = CompositeDisposable()
    private val fwSub = CompositeDisposable()
    private val retrySub = CompositeDisposable()

    /**
     * Backs the scheduler used by the connection timeout and the retry timer; it is shut down in
     * onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val scheduler = Schedulers.from(executor)

    /**
     * Clears every stage composite except the one passed in; destroySub is cleared in all cases.
     */
    private fun clearSubsBut(sub: CompositeDisposable?) {
        if (sub != connectSub) connectSub.clear()
        if (sub != chargeSub) chargeSub.clear()
        if (sub != fwSub) fwSub.clear()
        if (sub != retrySub) retrySub.clear()
        destroySub.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearSubsBut(null)
        executor.shutdown()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        destroySub.add(SyrarenSdk.get().GOBE.get()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    wbName = it.name
                    checkAvail(true)
                }, {
                    Timber.e(it)
                }))
    }

    /**
     * Name shown in disconnection prompts; it keeps this default until the device name arrives in
     * onFirstViewAttach.
     */
    private var wbName = "GoBe"

    private fun checkAvail(recheckIfEmpty: Boolean) {
        clearSubsBut(null)
        destroySub.add(SyrarenSdk.get().TASKS.observeFirmwareAvailable()
                .firstOrError()
                .flatMap {
                    // An empty cached list triggers one fresh check, and recheckIfEmpty decides
                    // whether that check is allowed; Single.defer delays onCheckingAvail until the
                    // check is subscribed.
                    if (it.isEmpty() && recheckIfEmpty) {
                        Single.defer {
                            viewState.onCheckingAvail()
                            SyrarenSdk.get().TASKS.checkFirmwareAvailable()
                        }
                    } else {
                        Single.just(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d(it.toString())
                    viewState.onRequired(it.size)
                }, {
                    Timber.e(it)
                }))
    }

    fun observeConnection(runnable: Runnable, showProgress: Boolean) {
        clearSubsBut(null)
        // Shows the prompt at once, because the first connection state may take time to arrive.
        viewState.onGoBeDisconnected(showProgress, wbName)
        connectSub.add(SyrarenSdk.get().GOBE.observeConnectionState()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (disconnected(it)) {
                        viewState.onGoBeDisconnected(showProgress, wbName, it)
                    }
                }
                .filter { !disconnected(it) }
                .timeout(30, TimeUnit.SECONDS, scheduler)
                .subscribe({
                    // Runs for each connected state; the runnables passed here call clearSubsBut,
                    // which disposes this stream after the first one.
                    runnable.run()
                }, {
                    stopUpdate { viewState.onFinalError() }
                }))
    }

    fun checkCharge() {
        clearSubsBut(null)
        destroySub.add(Singles.zip(
                SyrarenSdk.get().TASKS.observeSensorState().firstOrError(),
                SyrarenSdk.get().GOBE.observeConnectionState().firstOrError()
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (sensorState, connectionState) ->
                    if (disconnected(connectionState)) {
                        observeConnection(Runnable { checkCharge() }, false)
                    } else if (!sensorState.isCharging && sensorState.batteryLevel in 1..10) {
                        observeCharger(sensorState)
                    } else startUpdate()
                }, {
                    Timber.e(it)
                }))
    }

    fun observeCharger(sensorState: SensorState) {
        clearSubsBut(null)
        viewState.onChargeRequired(sensorState.batteryLevel, sensorState.isCharging)
        // combineLatest pairs the latest sensor state with the latest connection state. This stream only
        // refreshes the prompt and never starts the update itself.
        chargeSub.add(Observable.combineLatest(
                SyrarenSdk.get().TASKS.observeSensorState(),
                SyrarenSdk.get().GOBE.observeConnectionState(),
                BiFunction { p1: SensorState, p2: ClientState -> Pair(p1, p2) }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (sensorState, connectionState) ->
                    if (disconnected(connectionState)) {
                        viewState.onGoBeDisconnected(false, wbName)
                    } else {
                        viewState.onChargeRequired(sensorState.batteryLevel, sensorState.isCharging)
                    }
                }, {
                    Timber.e(it)
                }))
    }

    /**
     * States missing from this map are filtered out in observeUpdateCircle and leave the screen
     * unchanged.
     */
    private val stateMap = mapOf<FirmwareUpdateState, () -> Unit>(
            Pair(FirmwareUpdateState.FW_CHECKING) { viewState.onChecking() },
            Pair(FirmwareUpdateState.FW_DOWNLOADING) { viewState.onDownloading() },
            Pair(FirmwareUpdateState.FW_UPLOADING) { viewState.onInstalling() },
            Pair(FirmwareUpdateState.FW_FLASH) { viewState.onFlashing() },
            Pair(FirmwareUpdateState.FW_NOT_AVAILABLE) { viewState.onNotAvailable() },


            Pair(FirmwareUpdateState.FW_CHECKING_ERROR) {
                // Checking, download and upload errors get a retry countdown after the stop, but a
                // flashing error goes straight to the final error.
                stopUpdate { waitForRetry(FirmwareUpdateState.FW_CHECKING_ERROR) }
            },
            Pair(FirmwareUpdateState.FW_DOWNLOAD_ERROR) {
                stopUpdate { waitForRetry(FirmwareUpdateState.FW_DOWNLOAD_ERROR) }
            },
            Pair(FirmwareUpdateState.FW_UPLOAD_ERROR) {
                stopUpdate { waitForRetry(FirmwareUpdateState.FW_UPLOAD_ERROR) }
            },
            Pair(FirmwareUpdateState.FW_FLASHING_ERROR) {
                stopUpdate { viewState.onFinalError() }
            },

            Pair(FirmwareUpdateState.FW_SUCCEEDED) { stopUpdate { viewState.onUploadingSuccess() } }
    )

    private fun observeUpdateCircle() {
        clearSubsBut(null)

        // The state stream is subscribed here, before startUpdate calls startFirmwareUpdate, so
        // states emitted once the update starts are not missed.
        fwSub.add(SyrarenSdk.get().GOBE.observeFirmwareUpdateState()
                .observeOn(AndroidSchedulers.mainThread())
                .filter { stateMap.containsKey(it) }
                .subscribe({
                    stateMap[it]?.invoke()
                }, {
                    Timber.e(it)
                }))

        fwSub.add(SyrarenSdk.get().GOBE.observeFwUploadProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.postProgress(it)
                }, {
                    Timber.e(it)
                }))
    }

    fun waitForRetry(fromState: FirmwareUpdateState) {
        clearSubsBut(null)
        // Emits ticks 0 to 5, one per second starting at once, so the view counts down 5, 4, ...,
        // 0 and completion starts the update again.
        retrySub.add(Observable.intervalRange(
                0, 6,
                0, 1, TimeUnit.SECONDS, scheduler)
                .flatMap { repeat ->
                    SyrarenSdk.get().GOBE.observeConnectionState().take(1).map {
                        Pair(repeat, it)
                    }
                }
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (repeat, connectionState) ->
                    if (disconnected(connectionState)) {
                        // observeConnection clears retrySub, so the countdown ends and the update
                        // restarts only after the band reconnects.
                        observeConnection(Runnable { startUpdate() }, true)
                    } else viewState.onError(fromState, 5 - repeat)
                }, {
                    Timber.e(it)
                }, {
                    startUpdate()
                }))
    }

    fun startUpdate() {
        viewState.onChecking()
        // Must come before the add below, because observeUpdateCircle clears destroySub and would
        // otherwise dispose the start call.
        observeUpdateCircle()
        destroySub.add(SyrarenSdk.get().GOBE.startFirmwareUpdate()
                .subscribe({
                    Timber.d("startUpdate")
                }, {
                    Timber.e(it)
                }))
    }

    fun stopUpdate(r: () -> Unit) {
        Timber.d("stop and ... started")
        // Clears the stage streams, including the one that may be calling this method from
        // stateMap.
        clearSubsBut(null)
        destroySub.add(SyrarenSdk.get().GOBE.stopFirmwareUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(r)
                .subscribe({
                    Timber.d("stop and ...ended")
                }, {
                    Timber.e(it)
                }))
    }

    fun returnToStart() {
        stopUpdate { checkAvail(true) }
    }

    fun continueOrFinish() {
        clearSubsBut(null)
        // Service info is ignored, but zip still needs one value from it before it can emit.
        destroySub.add(Singles.zip(
                SyrarenSdk.get().TASKS.observeFirmwareAvailable().firstOrError(),
                SyrarenSdk.get().GOBE.observeConnectionState().firstOrError(),
                SyrarenSdk.get().TASKS.observeServiceInfo().firstOrError()
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (summary, clientState, _) ->
                    if (clientState != ClientState.REQUEST_FUNC_FW &&
                            clientState != ClientState.REQUEST_UPDATE_FW &&
                            summary.isEmpty()) {
                        viewState.goForward()
                    } else {
                        checkAvail(true)
                    }
                }, {
                    Timber.e(it)
                }))
    }

    fun cancelDisconnectAndBack() {
        Timber.d("cancelAndQuit started")
        clearSubsBut(null)
        destroySub.add(SyrarenSdk.get().GOBE.stopFirmwareUpdate()
                .andThen(SyrarenSdk.get().GOBE.disconnect())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    viewState.goBackward()
                }
                .subscribe({
                    Timber.d("cancel and back ended")
                }, {
                    Timber.e(it)
                }))
    }

    fun cancelAndBack() {
        Timber.d("cancelOnChancel start")
        clearSubsBut(null)
        destroySub.add(SyrarenSdk.get().GOBE.stopFirmwareUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    viewState.goBackward()
                }
                .subscribe({
                    Timber.d("cancel onLater ended")
                }, {
                    Timber.e(it)
                }))
    }

    /**
     * Any state other than the two firmware request states and READY counts as disconnected.
     */
    fun disconnected(cs: ClientState): Boolean {
        return cs != ClientState.REQUEST_FUNC_FW
                && cs != ClientState.REQUEST_UPDATE_FW
                && cs != ClientState.READY
    }
}
