/*
 * Connects to the stored default wristband and runs device, PIN, measurement and firmware
 * commands, each as an Rx stream that does its work when subscribed. connect and disconnect set
 * the connectionStarted flag that the reconnecting watcher reads after every drop, so only a
 * connection the app started is restored. Most device commands pass ready() first, which rejects
 * only a DISCONNECTED client. PIN, name and active-flag changes rewrite the stored wristband
 * through get and set. Measurement progress and firmware state are pushed into BehaviorSubjects,
 * so a late subscriber receives the last value at once.
 */
package com.syraren.healbesdk.business_api.gobe

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.converters.tools.PressureConverter
import com.syraren.healbesdk.business_api.exceptions.GoBeNotReadyException
import com.syraren.healbesdk.business_api.exceptions.GoBeNotSetException
import com.syraren.healbesdk.business_api.exceptions.WrongPINCodeException
import com.syraren.healbesdk.business_api.exceptions.WrongPUKCodeException
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.gobe.firmware.SyrarenFirmwareManager
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.device_api.BLEState
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException
import com.syraren.healbesdk.device_api.api.exceptions.CmdStatusException
import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork
import com.syraren.healbesdk.serverApi.rxjava2.resetPin
import com.syraren.healbesdk.utils.Consumer

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Wristband operations over [SyrarenClient]: the default wristband and its PIN live in
 * [UserStorage], commands go through the client's services, firmware updates through
 * [SyrarenFirmwareManager].
 */
internal class GoBeImplementation(
        context: Context,
        private val client: SyrarenClient,
        private val serverClient: ServerClient,
        private val sessionClient: SessionClient,
        private val tasksDelegate: TasksDelegate
) : GoBe {

    /**
     * Built once per instance and fed the tasks delegate's firmware summary subject.
     */
    private val firmwareManager = SyrarenFirmwareManager.Builder(context, client, serverClient)
            .build(tasksDelegate.firmwareSummarySubject)
    /**
     * Starts at WAITING and replays the latest state to each new subscriber.
     */
    private val firmwareStateSubject = BehaviorSubject.createDefault(FirmwareUpdateState.WAITING)
    /**
     * Starts at 0. measureBloodPressure resets it to 0, raises it up to 99 while polling, and sets
     * 100 on success.
     */
    private val pressureProgressSubject = BehaviorSubject.createDefault(0)

    /**
     * Volatile because connect and disconnect write it on their subscribing threads while the
     * reconnect check reads it on the timer's thread.
     */
    @Volatile
    private var connectionStarted = false

    /**
     * The reconnecting attempts of [connect]: while it holds, a dropped link (the wristband
     * restarts after its sensor starts or a firmware is flashed) is connected again after a pause,
     * until [disconnect].
     */
    private val reconnecting = client.observeStates()
            .filter { it == ClientState.DISCONNECTED }
            .switchMapCompletable {
                // switchMapCompletable cancels a pending pause when another DISCONNECTED arrives,
                // so only the latest drop leads to an attempt.
                Completable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
                        .andThen(Completable.defer {
                            // This is checked after the pause, so a disconnect() in the meantime
                            // or a link that came back leaves the connection alone. Errors are
                            // logged and turned into completion so the watcher stays subscribed
                            // for the next drop.
                            if (connectionStarted && client.lastStateSync() == ClientState.DISCONNECTED) connect()
                            else Completable.complete()
                        })
                        .doOnError { Timber.e(it, "reconnecting failed") }
                        .onErrorComplete()
            }
            .subscribe()

    /**
     * A device without a name gets an empty one, and only the isGoBe3 flag gives a known version.
     */
    override fun scan(): Observable<SyrarenDevice> = client.scan()
            .map { SyrarenDevice(it.name ?: "", it.mac, if (it.isGoBe3) GoBeVersion.GOBE_3_0 else GoBeVersion.GOBE_UNKNOWN) }

    /**
     * Each state reported by the manager goes into firmwareStateSubject for
     * observeFirmwareUpdateState.
     */
    override fun startFirmwareUpdate(): Completable =
            firmwareManager.updateFirmware(object : Consumer<FirmwareUpdateState> {
                override fun accept(value: FirmwareUpdateState) = firmwareStateSubject.onNext(value)
            })

    override fun stopFirmwareUpdate(): Completable = firmwareManager.stopUpdate()

    /**
     * The user must be operable before the stored wristband is even read.
     */
    override fun connect(): Completable = sessionClient.userOperable()
            .andThen(get())
            .flatMapCompletable { device ->
                // A connection the app starts (not a reconnecting attempt) makes this the active wristband.
                if (device.mac.isEmpty()) {
                    // An empty MAC fails here, before anything is stored or connected.
                    Completable.error(GoBeNotSetException())
                } else (if (device.isActive || connectionStarted) Completable.complete() else set(device.copy(isActive = true))).andThen(Completable.fromAction {
                    // A connection to this wristband that is under way or up is kept, not started again.
                    if (connectionStarted && device.mac.equals(client.sensorMac, true) &&
                            client.lastStateSync() != ClientState.DISCONNECTED && client.lastStateSync() != ClientState.ERROR_STATE) {
                        // With the same MAC (case ignored) and a state other than DISCONNECTED or
                        // ERROR_STATE, connectTo is not called again.
                        return@fromAction
                    }
                    // Set before connectTo, so a drop while connecting is already retried by the
                    // reconnecting watcher.
                    connectionStarted = true
                    client.connectTo(device.mac, device.pin)
                })
            }

    override fun disconnect(): Completable = Completable.fromAction {
        // Cleared before the client disconnects, so the DISCONNECTED this causes finds the flag
        // false after the pause and is not reconnected.
        connectionStarted = false
        client.disconnect()
    }

    /**
     * Checks the PUK on the wristband, which then takes the default PIN back; the scenario then
     * asks for a new PIN.
     */
    override fun resetPin(pin: String): Completable = ready()
            .andThen(client.authService.resetPinCode(pin))
            .flatMapCompletable { accepted ->
                if (!accepted) Completable.error(WrongPUKCodeException())
                else savePin(DEFAULT_PIN).andThen(Completable.fromAction { client.setPinCode(DEFAULT_PIN) })
            }

    /**
     * The stored PIN and the client's PIN change only after the wristband reports success; false
     * fails with WrongPINCodeException and stores nothing.
     */
    override fun changePin(pin: String): Completable = ready()
            .andThen(client.authService.changePinCode(pin))
            .flatMapCompletable { changed ->
                if (!changed) Completable.error(WrongPINCodeException("PIN not changed"))
                else savePin(pin).andThen(Completable.fromAction { client.setPinCode(pin) })
            }

    /**
     * Stores the PIN and hands it to the scenario. When the scenario asks for a PIN, this completes
     * once the wristband took it and fails with [WrongPINCodeException] when it refused it.
     */
    override fun setPin(pin: String): Completable = savePin(pin)
            .andThen(Completable.defer {
                // Outside a PIN request the client only gets the PIN, and this completes without
                // waiting for any state.
                if (client.lastStateSync() != ClientState.REQUEST_PIN_CODE) {
                    client.setPinCode(pin)
                    return@defer Completable.complete()
                }
                // The first emitted state is skipped and AUTHORIZING states are passed over, so
                // the next other state is the answer, or a TimeoutException comes after
                // PIN_TIMEOUT_SEC. cache lets the early listener and the flatMap below share that
                // one answer.
                val answer = client.observeStates()
                        .skip(1)
                        .filter { it != ClientState.AUTHORIZING }
                        .firstOrError()
                        .timeout(PIN_TIMEOUT_SEC, TimeUnit.SECONDS)
                        .cache()
                // Subscribed before setPinCode, so a state that follows the PIN at once is already
                // caught; doFinally disposes it.
                val listening = answer.subscribe({}, {})
                client.setPinCode(pin)
                answer.flatMapCompletable {
                    when (it) {
                        // Being asked for the PIN again means the wristband refused it, though
                        // savePin has already stored it.
                        ClientState.REQUEST_PIN_CODE -> Completable.error(WrongPINCodeException())
                        ClientState.DISCONNECTED, ClientState.ERROR_STATE -> Completable.error(GoBeNotReadyException())
                        else -> Completable.complete()
                    }
                }.doFinally { listening.dispose() }
            })

    override fun reset(): Completable = ready().andThen(client.apiService.resetSensor())

    override fun set(device: SyrarenDevice): Completable = UserStorage.get().setDefaultWristband(device)

    override fun get(): Single<SyrarenDevice> = UserStorage.get().defaultWristband

    /**
     * disconnect runs first, so the flag is cleared before the stored wristband becomes EMPTY.
     */
    override fun forget(): Completable = disconnect()
            .andThen(UserStorage.get().setDefaultWristband(SyrarenDevice.EMPTY))

    override fun observe(): Flowable<SyrarenDevice> = UserStorage.get().observeDefaultWristband()

    override fun observeConnectionState(): Observable<ClientState> = client.observeStates()

    override fun observeBleState(): Observable<BLEState> = client.observeBleState()

    override fun isConnectionStarted(): Boolean = connectionStarted

    /**
     * Reads the stored wristband and writes it back with only isActive changed.
     */
    override fun setActive(active: Boolean): Completable = get()
            .flatMapCompletable { set(it.copy(isActive = active)) }

    override fun getSensorId(): Single<String> = Single.fromCallable { client.sensorId }

    override fun getRawFileData(fileType: Int, offset: Long): Single<ByteArray> =
            client.researchService.getRawFileData(fileType, offset)

    override fun getRecordSize(type: Int): Single<Long> =
            client.researchService.getRecordSize(type).map { it.recordSize }

    override fun getFileSize(fileType: Int): Single<Long> =
            client.researchService.getFileSize(fileType).map { it.fileSize }

    override fun checkFWSupportFileDataCommand(fileType: Int): Single<Boolean> =
            client.researchService.checkFWSupportFileDataCommand(fileType)

    /**
     * Starts a measurement on a worn, ready wristband and asks for the result until the wristband
     * stops answering "in progress". The result is stored with the user's pressure records.
     */
    override fun measureBloodPressure(): Single<BloodPressure> = Single.defer {
        // Checked on each subscription, since the whole chain is deferred.
        if (client.lastStateSync() != ClientState.READY) {
            return@defer Single.error(BloodPressureException(BloodPressureException.Error.WRISTBAND_DISCONNECTED))
        }
        // One start time drives both the progress value and the overall timeout.
        val started = System.currentTimeMillis()
        // If onHand completes without a value, first(true) treats the wristband as worn.
        tasksDelegate.onHand().first(true)
                .flatMapCompletable { onHand ->
                    if (onHand) client.apiService.requestBloodPressureMeasurementStart()
                    else Completable.error(BloodPressureException(BloodPressureException.Error.SENSOR_TAKEN_OFF))
                }
                .doOnSubscribe { pressureProgressSubject.onNext(0) }
                .andThen(Single.defer { client.apiService.measureBloodPressure() }
                        .retryWhen { errors ->
                            errors.flatMap { e ->
                                if (isInProgress(e) && System.currentTimeMillis() - started < PRESSURE_TIMEOUT_MS) {
                                    // Progress is elapsed time over 30 s. After 15 s, 100 × 15000
                                    // / 30000 = 50; after 45 s it gives 150, which is clamped to
                                    // 99 until success.
                                    val progress = (100 * (System.currentTimeMillis() - started) / PRESSURE_DURATION_MS).toInt()
                                    pressureProgressSubject.onNext(progress.coerceAtMost(99))
                                    // After one second the deferred request is subscribed again,
                                    // until the in-progress answer stops or 90 s have passed and
                                    // the error goes through.
                                    Flowable.timer(PRESSURE_POLL_MS, TimeUnit.MILLISECONDS)
                                } else Flowable.error(e)
                            }
                        })
                .onErrorResumeNext { e: Throwable ->
                    if (client.lastStateSync() != ClientState.READY) {
                        // Any failure while the client is not READY is replaced by
                        // WRISTBAND_DISCONNECTED.
                        Single.error(BloodPressureException(BloodPressureException.Error.WRISTBAND_DISCONNECTED))
                    } else Single.error(e)
                }
                .flatMap { measured ->
                    if (measured.pressureSystolic == 0 || measured.pressureDiastolic == 0) {
                        // A zero systolic or diastolic value fails and nothing is stored.
                        Single.error(BloodPressureException(BloodPressureException.Error.WRONG_VALUE))
                    } else Completable.fromAction {
                        val entity = PressureConverter.toDbEntity(measured)
                        // The record is tagged with the current sensor id and upserted before the
                        // result is emitted.
                        entity.sensorId = client.sensorId
                        DataStorage.db.userPressureDao().upsert(listOf(entity))
                    }.subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
                            .toSingleDefault(BloodPressure(measured.pressureSystolic, measured.pressureDiastolic,
                                    measured.recordTimestamp, measured.heartRate))
                }
                .doOnSuccess { pressureProgressSubject.onNext(100) }
                .doOnError { Timber.e(it, "blood pressure measurement failed") }
    }

    override fun bloodPressureMeasurementProgress(): Observable<Int> = pressureProgressSubject

    override fun observeFirmwareUpdateState(): Observable<FirmwareUpdateState> = firmwareStateSubject

    override fun observeFwUploadProgress(): Observable<Int> = firmwareManager.observeUploadProgress()

    /**
     * A snapshot of the state at subscription time.
     */
    override fun isReady(): Single<Boolean> = Single.fromCallable { client.lastStateSync() == ClientState.READY }

    override fun getInstallingFw(): Single<FirmwareNetwork> = UserStorage.get().getFwNetwork()

    /**
     * The stored name changes only if the wristband accepted the rename.
     */
    override fun setName(name: String): Completable = ready()
            .andThen(client.deviceService.renameGoBe(name))
            .flatMapCompletable { renamed ->
                if (!renamed) Completable.error(IllegalArgumentException("Wrong wristband name: $name"))
                else get().flatMapCompletable { set(it.copy(name = name)) }
            }

    /**
     * ignoreElement drops the reply, so only success or error reaches the caller.
     */
    override fun rotateScreenTo180(): Completable = ready().andThen(client.deviceService.rotateScreenTo180().ignoreElement())

    override fun rotateScreenTo0(): Completable = ready().andThen(client.deviceService.rotateScreenTo0().ignoreElement())

    override fun toggleScreenOrientation(): Completable =
            ready().andThen(client.deviceService.toggleScreenOrientation().ignoreElement())

    /**
     * Asks the server to send the PUK of the wristband with the connected serial to the user.
     */
    override fun requestPuk(): Completable = ready()
            .andThen(client.apiService.serialNumber)
            .flatMap { serverClient.deviceService.resetPin(it, SdkConfiguration.DEFAULT.dataDispatcher) }
            .flatMapCompletable {
                // A response the processor does not count as success becomes the server exception
                // it generates.
                if (ServerWrongCodeResponseProcessor.isSuccess(it)) Completable.complete()
                else Completable.error(ServerWrongCodeResponseProcessor.generateServerException(it))
            }

    private fun ready(): Completable = Completable.fromAction {
        // Only DISCONNECTED is rejected; ERROR_STATE, REQUEST_PIN_CODE and any other state pass
        // through to the command.
        if (client.lastStateSync() == ClientState.DISCONNECTED) throw IllegalStateException("wristband offline")
    }

    /**
     * A read-modify-write of the stored wristband that keeps every field but the PIN.
     */
    private fun savePin(pin: String): Completable = get().flatMapCompletable { set(it.copy(pin = pin)) }

    /**
     * Checks for the wristband's in-progress command status, compared as a Long.
     */
    private fun isInProgress(e: Throwable) =
            e is CmdStatusException && e.cmdStatus.status == HBCmdStatus.COMMAND_IN_PROGRESS.toLong()

    private companion object {
        const val DEFAULT_PIN = "000000"
        const val PIN_TIMEOUT_SEC = 30L
        const val RECONNECT_DELAY_MS = 1_000L
        const val PRESSURE_POLL_MS = 1_000L
        // This is only the scale for progress: at this elapsed time the value would reach 100
        // before clamping.
        const val PRESSURE_DURATION_MS = 30_000L
        // Polling stops once this much time has passed since the start.
        const val PRESSURE_TIMEOUT_MS = 90_000L
    }
}
