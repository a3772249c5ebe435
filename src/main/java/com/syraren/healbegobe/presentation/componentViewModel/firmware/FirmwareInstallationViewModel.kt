/*
 * Drives a firmware update of the GoBe device and turns the SDK's update states into UI states,
 * errors and screen changes for the quick-start flow. startUpdate first checks internet access,
 * waits until the device connection is fit for an update, starts the update and then maps each
 * FirmwareUpdateState to a FirmwareInstallationState or a FirmwareInstallationError. When an
 * upload, battery check or flash step fails because the link dropped, it stores the step to resume
 * from in lastConnectedState and runs startUpdate again. postInstallationState uses that stored
 * step to hide the earlier states the device replays after reconnecting. cancel and abort end the
 * chain and leave for different screens.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.toLiveData

import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.isConnectionEstablishedForFirmwareUpdate
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.tasks.Tasks
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

import org.koin.core.component.inject

/**
 * Screens observe showError, installationState, uploadingProgress and chargeIsNeeded. startUpdate
 * is the only entry point that sets an update going, and it may call itself again to resume after
 * a reconnect.
 */
class FirmwareInstallationViewModel : BaseViewModel() {

    /**
     * Both SDK entry points come from Koin through inject(), so they are resolved on first use
     * rather than at construction.
     */
    private val gobe: GoBe by inject()
    private val tasks: Tasks by inject()

    /**
     * Subscription of the running startUpdate chain. It is disposed before every restart and by
     * cancel and abort, so that two chains do not handle update states at the same time.
     */
    private var updateDisposable: Disposable? = null

    /**
     * Watcher of connection state during FW_FLASHING. It is replaced each time that state arrives,
     * so repeated FW_FLASHING events do not stack watchers.
     */
    private var flashingDisposable: Disposable? = null

    private val _showError = MutableLiveData<Event<FirmwareInstallationError>>()
    val showError: LiveData<Event<FirmwareInstallationError>> = _showError

    private val _installationState = MutableLiveData<FirmwareInstallationState>()
    /**
     * distinctUntilChanged collapses repeated posts. WAITING, FW_CHECKING, FW_FOUND,
     * FW_DOWNLOADING and FW_DOWNLOADED all post RECEIVING_UPDATE, but observers see it only once.
     */
    val installationState: LiveData<FirmwareInstallationState> = _installationState.distinctUntilChanged()

    /**
     * The upload progress stream is built lazily on first access. LATEST backpressure keeps only
     * the newest value when the LiveData observer falls behind, and repeated equal percentages are
     * dropped first.
     */
    val uploadingProgress: LiveData<Int> by lazy {
        gobe.observeFwUploadProgress()
            .observeOn(scheduler)
            .distinctUntilChanged()
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()
    }

    /**
     * The result is true only when the sensor is not charging and its battery level is in 1..10
     * inclusive. For example, level 7 and not charging gives true. Level 0, level 11, or level 5
     * while charging give false.
     */
    val chargeIsNeeded: LiveData<Boolean> by lazy {
        tasks.observeSensorState()
            .observeOn(scheduler)
            .map { !it.isCharging && ((it.getBatteryLevel()) in 1..10) }
            .distinctUntilChanged()
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()
    }

    /**
     * The router is looked up again on every access, in the Koin scope named by scopeId, or in the
     * fixed quick-start scope when scopeId is null.
     */
    private val router: QuickStartRouter
        get() = getKoin().getScope(scopeId ?: "quick_start_scope")
            .get<QuickStartRouter>()

    /**
     * This holds the update step to resume from after a reconnect, or FW_FLASH once flashing has
     * been reached. postError clears it, and so does moving on to the next firmware.
     * postInstallationState and the FW_NOT_AVAILABLE branch both read it.
     */
    private var lastConnectedState: FirmwareUpdateState? = null

    fun startUpdate() {
        // Without internet access no chain is built and only the error is shown.
        if (!ConnectionTool.isConnected) {
            _showError.postValue(Event(FirmwareInstallationError.NO_INTERNET_CONNECTION))
            return
        }

        // The first connection state decides the path. An already established connection goes
        // straight on. Otherwise RECONNECTING is posted when the inner stream is subscribed, and
        // the chain waits for the first established state.
        updateDisposable =
            gobe.observeConnectionState()
                .observeOn(scheduler)
                .firstOrError()
                .flatMapCompletable {
                    if (it.isConnectionEstablishedForFirmwareUpdate()) {
                        Completable.complete()
                    } else gobe.observeConnectionState()
                        .doOnSubscribe {
                            _installationState.postValue(FirmwareInstallationState.RECONNECTING)
                        }
                        .observeOn(scheduler)
                        .skipWhile { !it.isConnectionEstablishedForFirmwareUpdate() }
                        .take(1)
                        .ignoreElements()
                }
                .andThen(Completable.defer { gobe.startFirmwareUpdate() })
                .andThen(gobe.observeFirmwareUpdateState())
                .observeOn(scheduler)
                .subscribe({ state ->
                    log("state: $state")
                    when (state) {
                        // All download-phase states map to RECEIVING_UPDATE, but
                        // postInstallationState drops them if they order before
                        // lastConnectedState.
                        FirmwareUpdateState.WAITING -> {
                            postInstallationState(state, FirmwareInstallationState.RECEIVING_UPDATE)
                        }

                        FirmwareUpdateState.FW_CHECKING -> {
                            postInstallationState(state, FirmwareInstallationState.RECEIVING_UPDATE)
                        }

                        FirmwareUpdateState.FW_FOUND -> {
                            postInstallationState(state, FirmwareInstallationState.RECEIVING_UPDATE)
                        }

                        FirmwareUpdateState.FW_DOWNLOADING -> {
                            postInstallationState(state, FirmwareInstallationState.RECEIVING_UPDATE)
                        }

                        FirmwareUpdateState.FW_DOWNLOADED -> {
                            postInstallationState(state, FirmwareInstallationState.RECEIVING_UPDATE)
                        }

                        FirmwareUpdateState.FW_DOWNLOAD_ERROR -> {
                            postError(FirmwareInstallationError.DOWNLOAD_ERROR)
                        }

                        FirmwareUpdateState.FW_UPLOADING -> {
                            postInstallationState(state, FirmwareInstallationState.UPLOADING)
                        }

                        FirmwareUpdateState.FW_UPLOADED -> {
                            postInstallationState(state, FirmwareInstallationState.UPLOADING)
                        }
                        // The connection is read synchronously here to tell a real upload failure
                        // from a lost link. With Bluetooth on and an established connection, the
                        // error is shown. Otherwise FW_UPLOADING becomes the resume point and
                        // RECONNECTING is shown. With Bluetooth on, this chain is disposed and
                        // startUpdate begins a new one. With Bluetooth off, the router exits only
                        // in the FIRMWARE_UPDATE scenario; in other scenarios the screen stays on
                        // RECONNECTING.
                        FirmwareUpdateState.FW_UPLOAD_ERROR -> {
                            // if still connected, report the error; otherwise reconnect and resume from uploading
                            val currState = gobe.observeConnectionState()
                                .blockingFirst()
                            if (Bluetooth.isOn()
                                && currState.isConnectionEstablishedForFirmwareUpdate()
                            ) {
                                postError(FirmwareInstallationError.UPLOAD_ERROR)
                            } else {
                                val expectedState = FirmwareUpdateState.FW_UPLOADING
                                lastConnectedState = expectedState
                                _installationState.postValue(FirmwareInstallationState.RECONNECTING)
                                if (Bluetooth.isOn()) {
                                    updateDisposable?.dispose()
                                    startUpdate()
                                } else if (router.quickStartScenario == QuickStartNavigationScenarios.FIRMWARE_UPDATE) {
                                    router.exit()
                                }
                            }
                        }
                        FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL -> {
                            postInstallationState(state, FirmwareInstallationState.UPLOADING)
                        }
                        // This follows the same pattern as FW_UPLOAD_ERROR, but resumes from
                        // FW_CHECKING_BATTERY_LEVEL, so states the device replays before the
                        // battery check are not shown.
                        FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL_ERROR -> {
                            // if still connected, report the error; otherwise reconnect and resume from battery check
                            val currState = gobe.observeConnectionState()
                                .blockingFirst()
                            if (Bluetooth.isOn()
                                && currState.isConnectionEstablishedForFirmwareUpdate()
                            ) {
                                postError(FirmwareInstallationError.UPLOAD_ERROR)
                            } else {
                                val expectedState = FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL
                                lastConnectedState = expectedState
                                _installationState.postValue(FirmwareInstallationState.RECONNECTING)
                                if (Bluetooth.isOn()) {
                                    updateDisposable?.dispose()
                                    startUpdate()
                                } else if (router.quickStartScenario == QuickStartNavigationScenarios.FIRMWARE_UPDATE) {
                                    router.exit()
                                }
                            }
                        }
                        // This state is posted directly, bypassing the lastConnectedState filter.
                        FirmwareUpdateState.FW_CHARGE_IS_NEEDED -> {
                            _installationState.postValue(FirmwareInstallationState.CHARGE_IS_NEEDED)
                        }
                        // When the link is lost, FW_FLASH itself is stored in lastConnectedState.
                        // This both filters replayed states and lets FW_NOT_AVAILABLE after the
                        // reconnect count as a finished update.
                        FirmwareUpdateState.FW_FLASH -> {
                            // check state of connection; if connection is ready, show flashing
                            // else need to reconnect and start firmware update again
                            val currState = gobe.observeConnectionState()
                                .blockingFirst()
                            if (Bluetooth.isOn()
                                && currState.isConnectionEstablishedForFirmwareUpdate()
                            ) {
                                postInstallationState(state, FirmwareInstallationState.FLASHING)
                            } else {
                                lastConnectedState = state
                                _installationState.postValue(FirmwareInstallationState.RECONNECTING)
                                if (Bluetooth.isOn()) {
                                    updateDisposable?.dispose()
                                    startUpdate()
                                } else if (router.quickStartScenario == QuickStartNavigationScenarios.FIRMWARE_UPDATE) {
                                    router.exit()
                                }
                            }
                        }
                        FirmwareUpdateState.FW_FLASHED -> {
                            postInstallationState(state, FirmwareInstallationState.CHECKING)
                        }
                        // While flashing, the device may ask for its PIN. Either PIN request stops
                        // the update and replaces the screen with PIN entry or PIN setup. Any
                        // other client state shows WAITING.
                        FirmwareUpdateState.FW_FLASHING -> {
                            flashingDisposable?.dispose()
                            flashingDisposable = gobe.observeConnectionState()
                                .observeOn(scheduler)
                                .subscribe({ connectionState ->
                                    when (connectionState) {
                                        ClientState.REQUEST_PIN_CODE -> {
                                            log(
                                                "FW_FLASHING; connection state: $connectionState; stop update and go to enter pin view"
                                            )
                                            gobe.stopFirmwareUpdate()
                                                .onDetachDispose({ log(it) })
                                            router.replaceScreen(QuickStartScreens.EnterPinScreen)
                                        }
                                        ClientState.REQUEST_NEW_PIN_CODE -> {
                                            log(
                                                "FW_FLASHING; connection state: $connectionState; stop update and go to setup pin view"
                                            )
                                            gobe.stopFirmwareUpdate()
                                                .onDetachDispose({ log(it) })
                                            router.replaceScreen(QuickStartScreens.SetupPinScreen)
                                        }
                                        else -> {
                                            _installationState.postValue(FirmwareInstallationState.WAITING)
                                        }
                                    }
                                }, {
                                    log(it)
                                }).also { it.onDetachDispose() }
                        }
                        FirmwareUpdateState.FW_FLASHING_ERROR -> {
                            postError(FirmwareInstallationError.FLASHING_ERROR)
                        }
                        // A failed firmware check is reported to the user as a missing internet
                        // connection.
                        FirmwareUpdateState.FW_CHECKING_ERROR -> {
                            postError(FirmwareInstallationError.NO_INTERNET_CONNECTION)
                        }
                        // The device reports no firmware either after a flash that completed
                        // across a reconnect or when there was truly nothing to install. The two
                        // cases are told apart only by lastConnectedState being FW_FLASH.
                        FirmwareUpdateState.FW_NOT_AVAILABLE -> {
                            if (lastConnectedState == FirmwareUpdateState.FW_FLASH) {
                                log("previous state was FW_FLASH so update had been succeeded. go to connecting view")
                                router.replaceScreen(QuickStartScreens.ConnectScreen)
                            } else {
                                postError(FirmwareInstallationError.NO_AVAILABLE_FIRMWARES)
                            }
                        }
                        // The available-firmware summary is read once, and a failed read counts as
                        // EMPTY. When the summary is empty, the chain waits for an established
                        // connection and goes to ConnectScreen only if the state is READY. Any
                        // other established state shows NO_AVAILABLE_FIRMWARES. When more firmware
                        // is listed, lastConnectedState is cleared first so every state of the
                        // next install is shown.
                        FirmwareUpdateState.FW_SUCCEEDED -> {
                            // no more firmware: wait for connection and go on; otherwise install the next one
                            tasks.observeFirmwareAvailable()
                                .observeOn(scheduler)
                                .firstOrError()
                                .onErrorReturnItem(FirmwareSummary.EMPTY)
                                .flatMapCompletable {
                                    log("FW_SUCCEEDED; summary.size: ${it.getSize()}")
                                    if (it.isEmpty()) gobe.observeConnectionState()
                                        .observeOn(scheduler)
                                        .skipWhile { !it.isConnectionEstablishedForFirmwareUpdate() }
                                        .take(1)
                                        .flatMapCompletable {
                                            Completable.fromAction {
                                                if (it == ClientState.READY) {
                                                    router.replaceScreen(QuickStartScreens.ConnectScreen)
                                                } else {
                                                    postError(FirmwareInstallationError.NO_AVAILABLE_FIRMWARES)
                                                }
                                            }
                                        }
                                    else {
                                        Completable.fromAction {
                                            updateDisposable?.dispose()
                                            lastConnectedState = null
                                            startUpdate()
                                        }
                                    }
                                }
                                .onDetachDispose({ log(it) })
                        }
                        else -> {
                        }
                    }
                }, {
                    // Any error in the chain ends it: the internet-independent connection wait,
                    // startFirmwareUpdate or the state stream. Such errors surface as
                    // INSTALLATION_HAS_FAILED, and through postError they also reset the resume
                    // point.
                    postError(FirmwareInstallationError.INSTALLATION_HAS_FAILED)
                    log(it)
                }).also { it.onDetachDispose() }
    }

    // ignores update states earlier than the one reached before reconnecting
    private fun postInstallationState(
        updateState: FirmwareUpdateState,
        installationState: FirmwareInstallationState
    ) {
        // This relies on FirmwareUpdateState being ordered. With no resume point, the floor is
        // WAITING. For example, after a reconnect with lastConnectedState = FW_UPLOADING, a
        // replayed FW_DOWNLOADING is posted only if it orders at or after FW_UPLOADING.
        if (updateState >= (lastConnectedState ?: FirmwareUpdateState.WAITING)) {
            _installationState.postValue(installationState)
        }
    }

    private fun postError(error: FirmwareInstallationError) {
        log("post error: $error")
        _showError.postValue(Event(error))
        // Clearing the resume point means a retry after an error shows every state from the start.
        lastConnectedState = null
    }

    /**
     * This stops the chain and the SDK update and returns to the update-available screen, so the
     * user can start again.
     */
    fun cancel() {
        updateDisposable?.dispose()
        updateDisposable = null
        gobe.stopFirmwareUpdate().onDetachDispose({
            log(it)
        })
        router.replaceScreen(QuickStartScreens.FirmwareUpdateAvailableScreen)
    }

    /**
     * This stops the chain and the SDK update like cancel, but sends the user back to the device
     * search screen instead.
     */
    fun abort() {
        updateDisposable?.dispose()
        updateDisposable = null
        gobe.stopFirmwareUpdate().onDetachDispose({
            log(it)
        })
        router.replaceScreen(QuickStartScreens.SearchScreen)
    }

    /**
     * Back navigation behaves exactly like cancel.
     */
    fun onBackPressed() {
        cancel()
    }
}
