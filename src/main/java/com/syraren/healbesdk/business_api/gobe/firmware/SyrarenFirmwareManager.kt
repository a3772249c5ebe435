/*
 * Runs a wristband firmware update as a state machine. Each FirmwareUpdateState is looked up in a
 * map of Single steps, and the state a step emits is fed back into the same BehaviorSubject to
 * choose the next step. A run checks with the server, downloads the image to the app cache,
 * uploads it to the device while reporting progress, checks the battery, sends the flash command,
 * waits for the device to reconnect and compares versions. Steps share the stored FirmwareNetwork,
 * the cached firmware file and a CompositeDisposable that stop() clears. A run starts only when
 * the Completable from updateFirmware is subscribed, and a second start while one is active does
 * nothing.
 */
package com.syraren.healbesdk.business_api.gobe.firmware

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.WristbandDataConverter
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.business_api.util.getSensorName
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.FirmwareType
import com.syraren.healbesdk.device_api.api.exceptions.CmdStatusException
import com.syraren.healbesdk.device_api.scenarios.FirmwareUploader
import com.syraren.healbesdk.serverApi.ReadableStream
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import com.syraren.healbesdk.serverApi.firmware.FirmwareCheckResponse
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetworkType
import com.syraren.healbesdk.utils.Consumer
import com.syraren.healbesdk.utils.Supplier

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

/**
 * Handles one update run at a time. The Builder can replace the storage and registration
 * functions, and firmwareSubject receives a summary when new firmware is found and again after it
 * is installed.
 */
class SyrarenFirmwareManager internal constructor(
    private val context: Context,
    val client: SyrarenClient,
    internal val serverClient: ServerClient,
    private val firmwareSubject: BehaviorSubject<FirmwareSummary>
) {
    /**
     * A single-thread scheduler, so the loop's state handling and step results are all delivered
     * on one thread, one after another.
     */
    private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * Set when a run begins and cleared by stop(). While it is true, updateFirmware returns at
     * once.
     */
    var isStarted: Boolean = false
        internal set
    /**
     * Kept so that stop() can halt an upload in progress. Each upload step replaces it.
     */
    private var uploader: FirmwareUploader? = null

    /**
     * Holds the latest upload percentage. It is reset to 0 on start and read after the upload to
     * tell whether it reached 100.
     */
    private val progressSubject = BehaviorSubject.create<Int>()

    /**
     * Receives every state that has a step, each just before that step runs, and also FW_STOPPED
     * from stop().
     */
    private var stateConsumer: Consumer<FirmwareUpdateState>? = null
    /**
     * Built once in init. Each step is deferred or lazy, so the same Single does its work again on
     * every subscription across runs. States with no entry, such as WAITING and FW_STOPPED, are
     * filtered out of the loop.
     */
    private val stateMap = HashMap<FirmwareUpdateState, Single<FirmwareUpdateState>>()
    /**
     * Points at the subject of the current run so that stop() can complete it. The default is
     * replaced when a run starts.
     */
    private var updateSubject = BehaviorSubject.createDefault<FirmwareUpdateState>(FirmwareUpdateState.WAITING)
    /**
     * Collects step subscriptions through doOnSubscribe, so that stop() can dispose whichever step
     * is in flight.
     */
    private val destroy = CompositeDisposable()

    /**
     * Default storage of the found firmware descriptor. Builder.build can replace this field and
     * the three below it.
     */
    private var saveFwNetwork : Function<FirmwareNetwork, Completable> =
            Function { fwData : FirmwareNetwork -> UserStorage.get().setFwData(fwData) }
    private var loadFwNetwork: Supplier<Single<FirmwareNetwork>> = object : Supplier<Single<FirmwareNetwork>> {
        override fun get() = UserStorage.get().getFwNetwork()
    }
    private var getSavedSensorInfo: Supplier<Single<ServiceInfo>> = object : Supplier<Single<ServiceInfo>> {
        override fun get() = UserStorage.get().serviceInfo
    }
    /**
     * Default registration: builds wristband data from the service info and the sensor name, then
     * sends it to the server on the SDK data dispatcher.
     */
    private var registerWristband : Function<ServiceInfo, Single<StatusResponse>> = Function { serviceInfo ->
        rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
            val wristbandData = WristbandDataConverter.createWristbandData(
                    serviceInfo, client.getSensorName(UserStorage.get()))
            serverClient.deviceService.registerWristband(wristbandData)
        }
    }


    init {
        initStateMap()
    }

    private fun log(msg: String, vararg params: Any?) {
        Timber.tag(TAG).d(msg, *params)
    }

    private fun log(err: Throwable, msg: String, vararg params: Any?) {
        Timber.tag(TAG).e(err, msg, *params)
    }


    /**
     * The isStarted check runs when the returned Completable is subscribed, not when this method
     * is called.
     */
    fun updateFirmware(consumer: Consumer<FirmwareUpdateState>) : Completable {
        return Completable.defer {
            if (isStarted) {
                return@defer Completable.complete()
            } else {
                return@defer Completable.fromAction {
                    isStarted = true
                    progressSubject.onNext(0)
                    stateConsumer = consumer

                    // Each run gets a fresh subject, so a subject already completed by an earlier
                    // stop() is never reused.
                    val subject =
                        BehaviorSubject.createDefault<FirmwareUpdateState>(FirmwareUpdateState.WAITING)
                    // The subject subscribes to its own output. Each state is mapped to its step,
                    // and the step's result is pushed back into the subject, which selects the
                    // next step. The loop ends when a step yields a state with no entry or when
                    // stop() completes the subject.
                    subject.observeOn(scheduler)
                        .subscribeOn(scheduler)
                        .filter {
                            stateMap.containsKey(it)
                        }.flatMapSingle { state ->
                            Completable.fromAction {
                                // The consumer is told the state before the step starts. For
                                // example, FW_DOWNLOADING is reported and then the download
                                // begins.
                                stateConsumer?.accept(state)
                            }.andThen(stateMap[state]).observeOn(scheduler)
                                .doOnError {
                                    log(it, "error received on state: %s", state)
                                }
                        }.doOnComplete {
                            log("OnComplete")
                        }.doOnDispose {
                            log("OnDispose")
                        }.doOnNext { state->
                            log("state: %s", state)
                        }.subscribe(subject)

                    // FW_CHECKING replaces WAITING as the subject's latest value. Because a
                    // BehaviorSubject replays that value, FW_CHECKING still arrives even if the
                    // subscription made on the scheduler is set up after this call.
                    subject.onNext(FirmwareUpdateState.FW_CHECKING)
                    updateSubject = subject
                }
            }
        }
    }

    /**
     * Calls stop() when subscribed, whether or not a run is active.
     */
    fun stopUpdate(): Completable {
        return Completable.defer {
            log("stopUpdate")
            Completable.fromAction {
               stop()
            }
        }
    }

    /**
     * Shared by stopUpdate and by the terminal steps from finish(). Completing the subject ends
     * the loop, the uploader is stopped and the in-flight step is disposed before the consumer
     * gets FW_STOPPED.
     */
    private fun stop() {
        isStarted = false
        log("stop")
        updateSubject.onComplete()
        uploader?.stop(false)
        destroy.clear()
        stateConsumer?.accept(FirmwareUpdateState.FW_STOPPED)
    }

    /**
     * Registers the wristband, then asks the server for available firmware and lets
     * processCheckResponse pick the next state. Any error along the way, including a rejected
     * registration, becomes FW_CHECKING_ERROR.
     */
    private fun checkFirmware() : Single<FirmwareUpdateState> {
        return Single.defer {
            getSavedSensorInfo.get().flatMap { serviceInfo ->
                registerWristband.apply(serviceInfo).flatMap {
                    log("Wristband registration result: $it")
                    // A registration response that is not a success is still accepted when its
                    // code list contains 62. Any other failure becomes a server exception.
                    if (ServerWrongCodeResponseProcessor.isSuccess(it)
                        || it.responseCode.contains(62))
                        Single.just(serviceInfo)
                    else
                        Single.error<ServiceInfo>(ServerWrongCodeResponseProcessor.generateServerException(it))
                }
            }.flatMap { serviceInfo ->
                val wristbandData = WristbandDataConverter.createWristbandData(
                        serviceInfo, client.getSensorName(UserStorage.get()))
                rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
                    serverClient.firmwareService.checkAvailableFirmwares(wristbandData)
                }.flatMap {
                    processCheckResponse(it, serviceInfo)
                }
            }.doOnError {
                Timber.e(it, "error during firmware check: ${it.localizedMessage}")
            }.onErrorReturnItem(FirmwareUpdateState.FW_CHECKING_ERROR)
                .doOnSubscribe(destroy::add)

        }
    }

    private fun saveFwData(firmwareNetwork: FirmwareNetwork) : Completable {
        return saveFwNetwork.apply(firmwareNetwork)
    }

    private fun loadFwData() : Single<FirmwareNetwork> {
        return loadFwNetwork.get()
    }

    /**
     * If the cached file's checksum matches the stored CRC32, the file is reused without
     * downloading. Otherwise the image is downloaded from the stored URL and written to the cache.
     * Both paths give FW_DOWNLOADED, and any error gives FW_DOWNLOAD_ERROR.
     */
    private fun downloadFirmware() : Single<FirmwareUpdateState> {
        return Single.defer {
            loadFwData().flatMap {
                FwFileHelper.checkSum(context, FW_FILE, it.firmwareCRC32)
                    .flatMap { res ->
                        if (res) {
                            Single.just(FirmwareUpdateState.FW_DOWNLOADED)
                        } else {
                            rxCompletable(SdkConfiguration.DEFAULT.dataDispatcher) {
                                    writeToFile(serverClient.firmwareService.downloadFirmware(it.firmwareDownloadURL))
                                }.andThen(Single.just(FirmwareUpdateState.FW_DOWNLOADED))
                        }
                    }.onErrorReturnItem(FirmwareUpdateState.FW_DOWNLOAD_ERROR)
            }
        }.doOnSubscribe(destroy::add)
    }

    private fun uploadFirmware() : Single<FirmwareUpdateState> {
        return Single.defer {
            loadFwData().flatMap {

                val fw = FwFileHelper.readFile(context, FW_FILE)
                // The server's firmware type is mapped to the device-side type used by the data
                // provider.
                uploader = FirmwareUploader(client, FirmwareDataProviderImpl(FirmwareType.getFwTypeFromServerType(it.firmwareType), fw))

                // ignoreElements waits for the upload to end. The value passed to map is not used,
                // because the decision reads the last value in progressSubject: 100 moves on to
                // the battery check, and anything else gives FW_STOPPED.
                uploader!!.startUpload().doOnNext{ progressSubject.onNext(it) }.ignoreElements()
                    .toSingleDefault(0).map {
                        if (progressSubject.value == 100) FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL
                            else FirmwareUpdateState.FW_STOPPED
                    }.onErrorReturnItem(FirmwareUpdateState.FW_UPLOAD_ERROR)
            }
        }.doOnSubscribe(destroy::add)
    }

    /**
     * Reads the sensor state to decide whether flashing may go ahead. If the device answers with
     * status 128, the check is skipped. Any other error gives FW_CHECKING_BATTERY_LEVEL_ERROR.
     */
    private fun checkBatteryLevel(): Single<FirmwareUpdateState> {
        return Single.defer {
            client.apiService.sensorState.map {
                log(it.toString())
                val currentLevel = it.batteryLevel
                val minimumLevel = SdkConfiguration.DEFAULT.minBatteryLevelForFlashing
                // With a minimum of 30, a level of 15 gives FW_CHARGE_IS_NEEDED, while levels of 0
                // and 30 both give FW_UPLOADED.
                if (currentLevel in 1 until minimumLevel) {
                    FirmwareUpdateState.FW_CHARGE_IS_NEEDED
                } else FirmwareUpdateState.FW_UPLOADED
            }.onErrorReturn {
                // 128: the wristband doesn't support this API
                if (it is CmdStatusException && it.cmdStatus.status == 128L) {
                    log("getHbSensorState isn't supported, skip checking battery level")
                    FirmwareUpdateState.FW_UPLOADED
                } else {
                    Timber.e(it)
                    FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL_ERROR
                }
            }
        }.doOnSubscribe(destroy::add)
    }

    /**
     * Sends the flash command for the stored firmware type and resubscribes to it until the
     * client's last synced state is no longer a connected one. If that takes more than
     * MAX_SECOND_TO_TRY_TO_FLASH seconds, the client is reconnected; other errors are only logged.
     * Every outcome is FW_FLASHING, so the wait for reconnection always follows.
     */
    private fun flashFirmware() : Single<FirmwareUpdateState> {
        return Single.defer {
            loadFwData().flatMap {

                val fwType = FirmwareType.getFwTypeFromServerType(it.firmwareType)
                client.fwService.flashDevice(fwType)
                    .repeatUntil { !isClientConnected(client.lastStateSync()) }
                    .ignoreElements()
                    .timeout(MAX_SECOND_TO_TRY_TO_FLASH, TimeUnit.SECONDS)
                    .toSingleDefault(FirmwareUpdateState.FW_FLASHING)
                    .onErrorResumeNext {
                        if (it is TimeoutException) {
                            log("Tries to flash has timed out (waited for $MAX_SECOND_TO_TRY_TO_FLASH seconds). " +
                                    "Start to reconnect.")
                            client.reconnect()
                        }
                        else log(it,"Error during FW_FLASH: %s",it.message?:"null")
                        Single.just(FirmwareUpdateState.FW_FLASHING)
                    }
            }
        }.doOnSubscribe(destroy::add)
    }

    /**
     * Waits for the device to drop off and come back. States are skipped until DISCONNECTED or
     * CONNECTING appears, and the first connected state after that gives FW_FLASHED. If the state
     * stream ends or fails before then, the result is FW_FLASHING_ERROR.
     */
    private fun waitFirmwareFlashed() : Single<FirmwareUpdateState> {
        return Single.defer {
            client.observeStates()
                .observeOn(scheduler)
                .doOnSubscribe { Timber.d("fw flashing waiting")
                }.doOnNext {
                    Timber.d("client state: $it")
                }.doOnError {
                    Timber.d("error while waiting: $it")
                }.skipWhile { it != ClientState.DISCONNECTED && it != ClientState.CONNECTING }
                .filter { isClientConnected(it) }
                .firstOrError()
                .doOnError {
                    Timber.d("error while waiting: $it")
                }.map { FirmwareUpdateState.FW_FLASHED }
                .onErrorReturnItem(FirmwareUpdateState.FW_FLASHING_ERROR)
        }.doOnSubscribe(destroy::add)
    }

    /**
     * Confirms the flash by comparing the device's reported versions with the stored firmware. On
     * a match it clears the alarm count for functional firmware and republishes the current
     * summary with the new service info. A mismatch or any error gives FW_FLASHING_ERROR.
     */
    private fun finalCheck() : Single<FirmwareUpdateState> {
        return Single.defer {
            Single.zip(getSavedSensorInfo.get(), loadFwData(),
                BiFunction<ServiceInfo, FirmwareNetwork, FirmwareUpdateState> { info, firmwareNetwork ->
                if (checkLastFw(firmwareNetwork, info)) {
                    updateMaxAlarmsCount(firmwareNetwork)
                    firmwareSubject.value?.let {
                        it.updateWithServiceInfo(info)
                        firmwareSubject.onNext(it)
                    }
                    FirmwareUpdateState.FW_SUCCEEDED
                } else {
                    FirmwareUpdateState.FW_FLASHING_ERROR
                }
            })
        }.onErrorReturnItem(FirmwareUpdateState.FW_FLASHING_ERROR)
            .doOnSubscribe(destroy::add)
    }

    /**
     * Returns true when the device already runs the given firmware, comparing only the version of
     * the matching kind. Types other than the four checked never match. The BLE version is a hex
     * string, so "1a" parses to 26 and matches a firmwareVersion of 26.
     */
    private fun checkLastFw(firmwareNetwork: FirmwareNetwork, info: ServiceInfo) : Boolean {
        Timber.v("avail type: %s version: %s",
            firmwareNetwork.firmwareType.toString(),
            firmwareNetwork.firmwareVersion.toLong().toString(16))
        Timber.v("present: ")
        Timber.v("base: %s", info.baseFirmwareVersion)
        Timber.v("funk: %s", info.funcFirmwareVersion)
        Timber.v("ble: %s", info.bleFirmwareVersion)
        Timber.v("display: %s", info.displayFirmwareVersion)
        return ((firmwareNetwork.firmwareType == FirmwareNetworkType.Functional
                && firmwareNetwork.firmwareVersion.toLong() == info.firmwareVersionRaw)

                || (firmwareNetwork.firmwareType == FirmwareNetworkType.Communication &&
                firmwareNetwork.firmwareVersion.toLong() == info.bleFirmwareVersion.toLong(16))

                || (firmwareNetwork.firmwareType == FirmwareNetworkType.Display
                && firmwareNetwork.firmwareVersion.toLong() == info.displayFirmwareVersionRaw)

                || (firmwareNetwork.firmwareType == FirmwareNetworkType.Base
                && firmwareNetwork.firmwareVersion.toLong() == info.baseFirmwareVersionRaw))
    }

    /**
     * Writes the stream to fw.bin in the app cache directory, truncating any earlier file. It
     * requests blocks of 1024 and writes them byte by byte into an 8 KiB buffer. use closes the
     * file even if reading fails.
     */
    private suspend fun writeToFile(stream: ReadableStream) {
        withContext(Dispatchers.IO) {
            val file = File(context.cacheDir.toString() + File.separator + FW_FILE)
            BufferedOutputStream(
                FileOutputStream(file),
                1024 * 8
            ).use { out ->
                while (stream.hasNext()) {
                    val bytes = stream.readBlock(1024u)
                    bytes.forEach {
                        out.write(it.toInt())
                    }
                }
            }
        }
    }

    /**
     * READY and the two firmware-request states count as connected. The result decides both when
     * to stop repeating the flash command and when the device is back.
     */
    private fun isClientConnected(state: ClientState): Boolean {
        return when (state) {
            ClientState.READY,
            ClientState.REQUEST_UPDATE_FW,
            ClientState.REQUEST_FUNC_FW -> true
            else -> false
        }
    }

    /**
     * Only a functional firmware update clears the stored maximum alarm count. An
     * IllegalStateException from storage is logged and swallowed, so the final check can still
     * return FW_SUCCEEDED.
     */
    private fun updateMaxAlarmsCount(firmwareNetwork: FirmwareNetwork) {
        if (firmwareNetwork.firmwareType == FirmwareNetworkType.Functional) {
            try {
                UserStorage.get().clearMaxAlarmsCount()
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
        }
    }

    /**
     * On success, the checks run in order. No available firmware gives FW_NOT_AVAILABLE. A device
     * already running it gives FW_SUCCEEDED. A descriptor equal to the stored one gives FW_FOUND
     * without saving it again. Any other descriptor is saved and published as a new summary before
     * FW_FOUND.
     */
    private fun processCheckResponse(resp: FirmwareCheckResponse, info: ServiceInfo): Single<FirmwareUpdateState> {
        return Single.defer {
            if (ServerWrongCodeResponseProcessor.isSuccess(resp)) {
                val availableFirmware = resp.availableFirmware ?: return@defer Single.just(FirmwareUpdateState.FW_NOT_AVAILABLE)
                loadFwData().flatMap {
                    if (checkLastFw(availableFirmware, info))
                        Single.just(FirmwareUpdateState.FW_SUCCEEDED)
                    else if (it == availableFirmware)
                        Single.just(FirmwareUpdateState.FW_FOUND)
                    else
                        saveFwData(availableFirmware)
                            .andThen(Completable.fromAction{
                                firmwareSubject.onNext(FirmwareSummary(info, resp))
                            })
                            .toSingleDefault(FirmwareUpdateState.FW_FOUND)
                }
            } else {
                // Failures other than code 60 become errors, which checkFirmware turns into
                // FW_CHECKING_ERROR.
                val code = resp.responseCode
                // 60: SYRAREN_NOT_FOUND
                if (code.contains(60)) {
                    log("Response failed with SYRAREN_NOT_FOUND.")
                    Single.just(FirmwareUpdateState.FW_NOT_AVAILABLE)
                } else {
                    Single.error(ServerWrongCodeResponseProcessor.generateServerException(resp))
                }
            }
        }.doOnSubscribe(destroy::add)
    }

    fun observeUploadProgress() : Observable<Int> {
        return progressSubject
    }

    /**
     * A full run goes FW_CHECKING, FW_FOUND, FW_DOWNLOADING, FW_DOWNLOADED, FW_UPLOADING,
     * FW_CHECKING_BATTERY_LEVEL, FW_UPLOADED, FW_FLASH, FW_FLASHING, FW_FLASHED, FW_SUCCEEDED.
     * Every end or error state maps to finish().
     */
    private fun initStateMap() {
        stateMap[FirmwareUpdateState.FW_CHECKING] = checkFirmware()
        stateMap[FirmwareUpdateState.FW_FOUND] = Single.just(FirmwareUpdateState.FW_DOWNLOADING)
        stateMap[FirmwareUpdateState.FW_DOWNLOADING] = downloadFirmware()
        stateMap[FirmwareUpdateState.FW_DOWNLOADED] = Single.just(FirmwareUpdateState.FW_UPLOADING)
        stateMap[FirmwareUpdateState.FW_UPLOADING] = uploadFirmware()
        stateMap[FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL] = checkBatteryLevel()
        stateMap[FirmwareUpdateState.FW_UPLOADED] = Single.just(FirmwareUpdateState.FW_FLASH)
        stateMap[FirmwareUpdateState.FW_FLASH] = flashFirmware()
        stateMap[FirmwareUpdateState.FW_FLASHING] = waitFirmwareFlashed()
        stateMap[FirmwareUpdateState.FW_FLASHED] = finalCheck()
        stateMap[FirmwareUpdateState.FW_SUCCEEDED] = finish()
        stateMap[FirmwareUpdateState.FW_NOT_AVAILABLE] = finish()
        stateMap[FirmwareUpdateState.FW_CHECKING_ERROR] = finish()
        stateMap[FirmwareUpdateState.FW_DOWNLOAD_ERROR] = finish()
        stateMap[FirmwareUpdateState.FW_UPLOAD_ERROR] = finish()
        stateMap[FirmwareUpdateState.FW_FLASHING_ERROR] = finish()
        stateMap[FirmwareUpdateState.FW_CHARGE_IS_NEEDED] = finish()
        stateMap[FirmwareUpdateState.FW_CHECKING_BATTERY_LEVEL_ERROR] = finish()
    }

    /**
     * Terminal step: stops the run, then emits FW_STOPPED. That state has no entry, so the loop
     * does not handle it.
     */
    private fun finish(): Single<FirmwareUpdateState> {
        return Completable.fromAction { stop() }.toSingleDefault(FirmwareUpdateState.FW_STOPPED)
    }

    /**
     * Collects optional replacements for the manager's storage and registration functions. build
     * applies only the ones that were set and keeps the UserStorage-based defaults for the rest.
     */
    internal class Builder(
        private val context: Context,
        private val client: SyrarenClient,
        private val serverClient: ServerClient
    ) {
        private var saveFwNetwork : Function<FirmwareNetwork, Completable>? = null
        private var loadFwNetwork : Supplier<Single<FirmwareNetwork>>? = null
        private var getSavedSensorInfo : Supplier<Single<ServiceInfo>>? = null
        private var registerWristband : Function<ServiceInfo, Single<StatusResponse>>? = null

        fun setSaveFwData(saveFwNetwork : Function<FirmwareNetwork, Completable>) : Builder {
            this.saveFwNetwork = saveFwNetwork
            return this
        }

        fun setLoadFwData(loadFwNetwork : Supplier<Single<FirmwareNetwork>>) : Builder {
            this.loadFwNetwork = loadFwNetwork
            return this
        }

        fun setGetSavedSensorInfo(getSavedSensorInfo : Supplier<Single<ServiceInfo>>) : Builder {
            this.getSavedSensorInfo = getSavedSensorInfo
            return this
        }

        fun setRegisterWristband(registerWristband : Function<ServiceInfo, Single<StatusResponse>>) : Builder {
            this.registerWristband = registerWristband
            return this
        }

        fun build(firmwareSubject: BehaviorSubject<FirmwareSummary>) : SyrarenFirmwareManager {
            val manager = SyrarenFirmwareManager(context, client, serverClient, firmwareSubject)
            saveFwNetwork?.let { manager.saveFwNetwork = it }
            loadFwNetwork?.let { manager.loadFwNetwork = it }
            getSavedSensorInfo?.let { manager.getSavedSensorInfo = it }
            registerWristband?.let { manager.registerWristband = it }
            return manager
        }
    }

    companion object {
        private const val TAG = "SyrarenFirmwareManager"
        private const val FW_FILE = "fw.bin"
        /**
         * Seconds allowed for the repeated flash command before a reconnect is forced.
         */
        private const val MAX_SECOND_TO_TRY_TO_FLASH = 60L
    }
}
