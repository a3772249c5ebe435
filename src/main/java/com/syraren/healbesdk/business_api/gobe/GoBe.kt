package com.syraren.healbesdk.business_api.gobe

import android.content.Context

import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.device_api.BLEState
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Wristband operations exposed as RxJava types; get an instance through [Implementation].
 */
interface GoBe {
    /** Start scanning for any Syraren wearable devices */
    fun scan(): Observable<SyrarenDevice>

    /** Start to check for updates and perform it
     *  @see [observeFirmwareUpdateState] */
    fun startFirmwareUpdate(): Completable

    /** Stop updating process
     *  @see [startFirmwareUpdate]*/
    fun stopFirmwareUpdate(): Completable

    /** Start connect to previously set device, which becomes the active one (see [setActive]) */
    fun connect(): Completable

    /** Disconnect and stop reconnecting attempts to previously set device */
    fun disconnect(): Completable

    /** Reset PIN of previously connected device
     *  Warning: This request is valid only in two separate cases.
     *  Case 1: If the wristband is delivered in the PIN-enabled mode and the user has forgotten the PIN.
     *  Case 2: If the wristband comes with a certain PIN that is subsequently changed by the wristband
     *  owner and if the user then installs another PIN.
     *  @param pin must be 4 chars length string containing only digits
     *  @throws IllegalStateException if wristband offline*/
    fun resetPin(pin: String): Completable

    /** Set new PIN to previously connected device
     * @param pin must be 4 chars length string containing only digits
     * @throws IllegalStateException if wristband offline*/
    fun changePin(pin: String): Completable

    /** Same as [changePin] but with name [setPin]
     * @param pin must be 4 chars length string containing only digits
     * @throws IllegalStateException if wristband offline*/
    fun setPin(pin: String): Completable

    /** Reset previously connected device to its factory settings
     * @throws IllegalStateException if wristband offline*/
    fun reset(): Completable

    /** Method to save [device] into [UserStorage]
     * After that it will be available to perform [scan] method */
    fun set(device: SyrarenDevice): Completable

    /** Method to get previously connected device from [UserStorage] */
    fun get(): Single<SyrarenDevice>

    /** Method do clear current wristband session
     * and clear it from [UserStorage] */
    fun forget(): Completable

    /**
     * A Flowable rather than an Observable, so consumers of device updates get backpressure.
     */
    fun observe(): Flowable<SyrarenDevice>

    /**
     * Emits the client connection states; see [connect] and [disconnect] for what drives them.
     */
    fun observeConnectionState(): Observable<ClientState>

    /**
     * Emits Bluetooth states as [BLEState], separate from the client connection state.
     */
    fun observeBleState(): Observable<BLEState>

    /**  Check if client is created and connection to client is started or not
     *   @see [connect]
     *   @see [disconnect] */
    fun isConnectionStarted(): Boolean

    fun setActive(active: Boolean): Completable

    fun getSensorId(): Single<String>

    /**
     * The offset is a Long, so reads can start beyond the Int range.
     */
    fun getRawFileData(fileType: Int, offset: Long): Single<ByteArray>

    fun getRecordSize(type: Int): Single<Long>

    fun getFileSize(fileType: Int): Single<Long>

    fun checkFWSupportFileDataCommand(fileType: Int): Single<Boolean>

    fun measureBloodPressure(): Single<BloodPressure>

    /**
     * Progress values for the measurement started by [measureBloodPressure], as Ints.
     */
    fun bloodPressureMeasurementProgress(): Observable<Int>

    /**
     * Emits [FirmwareUpdateState] values for the process run by [startFirmwareUpdate]; WAITING and
     * FW_STOPPED count as inactive.
     */
    fun observeFirmwareUpdateState(): Observable<FirmwareUpdateState>

    /**
     * Upload progress as Ints; it relates to the FW_UPLOADING phase.
     */
    fun observeFwUploadProgress(): Observable<Int>

    /** if possible wristband could be waked up and ready to charge */
    fun isReady(): Single<Boolean>

    fun getInstallingFw(): Single<FirmwareNetwork>

    fun setName(name: String): Completable

    fun rotateScreenTo180(): Completable

    fun rotateScreenTo0(): Completable

    /**
     * Unlike [rotateScreenTo0] and [rotateScreenTo180], this does not name a target orientation.
     */
    fun toggleScreenOrientation(): Completable

    fun requestPuk(): Completable

    companion object {
        /**
         * Named like a constructor, so callers write GoBe.Implementation(...); each call builds a
         * new GoBeImplementation.
         */
        fun Implementation(context: Context, client: SyrarenClient, serverClient: ServerClient, sessionClient: SessionClient, tasksDelegate: TasksDelegate): GoBe
                = GoBeImplementation(context, client, serverClient, sessionClient, tasksDelegate)
    }
}
