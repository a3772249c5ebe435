/*
 * Stores the SDK's user, wristband device, service info, auth data, firmware data, tokens, sync
 * and alarm settings as JSON text under fixed keys in DataStorage.store. It exposes them through
 * plain calls and through RxJava Singles, Completables and Flowables. init creates the single
 * instance and get returns it. The constructor first migrates older stored formats, then loads and
 * publishes defaults, then clears a leftover wristband. User, sync-timestamp and alarm-version
 * work runs on one dedicated thread, and user or default-wristband changes are pushed through two
 * behavior processors while auth data is also cached in memory.
 */
package com.syraren.healbesdk.business_api.user_storage

import android.annotation.SuppressLint
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.user.data.AuthData
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.SyrarenUserJava
import com.syraren.healbesdk.business_api.user.data.SyrarenUserOld
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.key_value_storage.JsonParser
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork
import com.syraren.healbesdk.serverApi.user.entity.Token
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import timber.log.Timber
import java.util.concurrent.Executors

class UserStorage private constructor() {

    companion object {
        /**
         * Stays null until init runs; each later init call replaces it with a new instance that
         * reruns every migration.
         */
        private var instance: UserStorage? = null

        @JvmStatic
        fun init() {
            instance = UserStorage()
        }

        @JvmStatic
        fun get(): UserStorage =
            instance ?: throw IllegalStateException("UserStorage is not initialized yet!")

        /**
         * Each key holds the JSON encoding of one type, so renaming a key strands data saved under
         * the old name.
         */
        private const val USER_KEY = "sdk_syraren_user"
        private const val DEVICE_KEY = "sdk_wb_data"
        private const val NEW_ACCESS_KEY = "sdk_new_auth_data"
        private const val ACCESS_KEY = "sdk_auth_data"
        private const val SERVICE_KEY = "sdk_service_data"
        private const val FW_KEY = "sdk_fw_data"
        private const val SYNC_DESC_ENTITY = "sdk_sync_desc"
        private const val USER_SERVER_SYNC_KEY = "skd_user_server_synced"
        private const val USER_INTEGRATIONS_DATA = "user_integrations_data"
        private const val MAX_ALARMS_COUNT = "max_alarms_count"
        /**
         * Returned by getMaxAlarmsCount when nothing is stored or the stored JSON is null.
         */
        private const val DEFAULT_MAX_ALARMS_COUNT = 10
        private const val TOKENS = "tokens"
        private const val FAST_SYNC = "fast_sync"
        private const val NEED_UPLOAD_LOGS = "need_upload_logs"
        private const val ALARMS_VERSION = "alarms_version"
    }

    /**
     * Gives null for a missing or blank entry and for stored JSON null. Any other text is decoded
     * as T, and malformed or mismatched text throws SerializationException to the caller, which is
     * why the migrations and prepareDefaultValues catch it.
     */
    private inline fun <reified T> getOrNull(key: String): T? =
        (DataStorage.store.get(key)
                .takeUnless { it.isNullOrBlank() })
            ?.let { parser.json.decodeFromString<T?>(it) }

    /**
     * The default is used only when getOrNull gives null, never on a decode error, which still
     * propagates.
     */
    private inline fun <reified T> get(key: String, default: T): T =
        getOrNull(key) ?: default

    /**
     * Returns the store's set result, which migrateSyrarenUser logs as success or failure. A null
     * value is written as JSON null and later read back as the default.
     */
    private inline fun <reified T> put(key: String, value: T) =
        DataStorage.store.set(key, parser.json.encodeToString(value))

    private fun delete(key: String) =
        DataStorage.store.delete(key)

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in text
     * order, and the migrations need the parser.
     */
    private val parser = JsonParser()

    /**
     * A single thread, so reads and writes subscribed on it run one at a time in subscription
     * order.
     */
    private val userScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * New observers get the latest user at once. toSerialized lets onNext come from the user
     * thread and from wipeAll's caller without overlapping.
     */
    private val userUpdatedProcessor: FlowableProcessor<SyrarenUser> = BehaviorProcessor.create<SyrarenUser>()
        .toSerialized()

    private val defaultWristbandProcessor: FlowableProcessor<SyrarenDevice> = BehaviorProcessor.create<SyrarenDevice>()
        .toSerialized()

    /**
     * Set by prepareDefaultValues during construction, so getAuthData never meets an uninitialized
     * lateinit.
     */
    private lateinit var _authData: AuthData

    /**
     * The user and device are rewritten before prepareDefaultValues reads and publishes them.
     * clearWrongWb runs last, so its setDefaultWristband call reaches processors that already hold
     * a value.
     */
    init {
        migrateSyrarenUser()
        migrateSyrarenDeviceToAddGoBeVersion()
        migrateTokens()
        prepareDefaultValues()
        clearWrongWb()
    }

    /**
     * Clears the stored wristband when service info has no sensor id and the device pin equals the
     * literal compared below. Unreadable service info counts as having no sensor id.
     */
    private fun clearWrongWb() {
        val serviceInfo = try {
            this.serviceInfo.blockingGet()
        } catch (e: SerializationException) {
            Timber.e(e, "getting service info failed: ${e.message}")
            ServiceInfo.EMPTY
        }
        val wb = defaultWristband.blockingGet()

        if (serviceInfo.sensorId.isNullOrEmpty() && wb.pin == "000000") {
            // Goes through setDefaultWristband, so observers receive the empty device, and service
            // info is wiped if the mac differs.
            setDefaultWristband(SyrarenDevice.EMPTY).blockingAwait()
        }
    }

    /**
     * Recomputes the stored device's GoBeVersion from the stored service info's sensor id. The
     * device is rewritten only when the result is known and differs from the stored version. A
     * decode error in either value resets the device to SyrarenDevice.EMPTY.
     */
    @SuppressLint("BinaryOperationInTimber")
    private fun migrateSyrarenDeviceToAddGoBeVersion() {
        try {
            val oldDevice = get(DEVICE_KEY, SyrarenDevice.EMPTY)

            if (oldDevice == null) {
                Timber.d("Device migration skipped: device is empty")
                return
            }

            val device = get(SERVICE_KEY, ServiceInfo.EMPTY)

            if (device == null) {
                Timber.d("Device migration skipped: service info is empty")
                return
            }

            if (device.sensorId.isEmpty()) {
                Timber.d("Device migration skipped: sensor id is empty")
                return
            }

            // Copies every field except the version, which sensorIdToVersion derives from the
            // sensor id.
            val newDevice = SyrarenDevice(
                oldDevice.name,
                oldDevice.mac,
                GoBeVersion.sensorIdToVersion(device.sensorId),
                oldDevice.pin,
                oldDevice.isActive
            )

            if (newDevice.version == GoBeVersion.GOBE_UNKNOWN ||
                    newDevice.version == oldDevice.version
            ) {
                Timber.d("Device migration skipped: versions are the same or new versions is unknown.\nold version: %s\tnew version: %s",
                        oldDevice.version,
                        newDevice.version)
                return
            }

            Timber.d("Device migration needed, save device with updated version")
            put(DEVICE_KEY, newDevice)

        } catch (e: SerializationException) {
            Timber.e(e, "Device migration failed: %s", e.localizedMessage)
            put(DEVICE_KEY, SyrarenDevice.EMPTY)
        }
    }

    /**
     * Tries the current user format first, then SyrarenUserJava, then SyrarenUserOld, and rewrites
     * the first match via toNew(). If all three fail, the stored value is left as it is and
     * prepareDefaultValues falls back to a fresh SyrarenUser.
     */
    private fun migrateSyrarenUser() {
        try {
            // A value that decodes in the current format, or no value at all, needs no migration;
            // only a decode failure moves on to the older formats.
            getOrNull<SyrarenUser>(USER_KEY)
                ?: run { Timber.e("checked, there is no user or user is valid") }
        } catch (e: SerializationException) {
            try {
                // getOrNull gives null for blank text without throwing, so execution only gets
                // here when the entry holds text; the default is not reached in practice.
                val oldUserFormat = get(USER_KEY, SyrarenUserJava())
                Timber.e("migrate needed from java to kotlin")
                val newUserFormat = oldUserFormat.toNew()
                val result = put(USER_KEY, newUserFormat)
                Timber.e("migration processed %s, kotlin user saved", if (result) "successfully" else "unsuccessfully")
            } catch (e1: SerializationException) {
                try {
                    Timber.e("check for old user")
                    val oldOldUserFormat = get(USER_KEY, SyrarenUserOld())
                    Timber.e("migrate needed, date saved in a timestamp")
                    val newUserFormat = oldOldUserFormat.toNew()
                    val result = put(USER_KEY, newUserFormat)
                    Timber.e("migration processed %s, date saved in a trio", if (result) "successfully" else "unsuccessfully")
                } catch (e2: SerializationException) {
                    // The stored text is left as it is until a later saveUser overwrites it.
                    Timber.e("checked, date saved in a trio")
                }

            }

        }
    }

    /**
     * Runs at construction and after wipeAll. The device read has no catch here: at construction,
     * migrateSyrarenDeviceToAddGoBeVersion has already replaced an undecodable device with
     * SyrarenDevice.EMPTY.
     */
    private fun prepareDefaultValues() {
        _authData = try {
            get(ACCESS_KEY, AuthData.EMPTY)
        } catch (e: SerializationException) {
            Timber.e(e, "getting auth data failed: ${e.message}")
            AuthData.EMPTY
        }

        var user = SyrarenUser()
        try {
            user = get(USER_KEY, user)
        } catch (e: SerializationException) {
            Timber.e(e, "getting user data failed: ${e.message}")
        }

        userUpdatedProcessor.onNext(user)

        defaultWristbandProcessor.onNext(get(DEVICE_KEY, SyrarenDevice.EMPTY))
    }

    /**
     * Turns a token list stored as a quoted JSON string into raw JSON. It drops the leading quote
     * and all trailing quotes, then unescapes each escaped quote. Example: the stored text
     * "[{\"x\":1}]" becomes [{"x":1}], which getTokens can decode as a List<Token>. Text that does
     * not start with a quote is left alone.
     */
    private fun migrateTokens() {
        try {//migration
            DataStorage.store.get(TOKENS)?.let {
                if (!it.isNullOrBlank() && it.startsWith('"')) {
                    val value = it.drop(1)
                            .dropLastWhile { char -> char == '"' }
                            .replace("\\\"", "\"")
                    DataStorage.store.set(TOKENS, value)
                }

            }
        } catch (e: SerializationException) {
            Timber.e(e, "Something wrong with tokens migration: ${e.message}")
        }
    }

    /**
     * Reads storage on each subscription on the user thread, not from the processor. It gives a
     * fresh SyrarenUser when nothing is stored.
     */
    val user: Single<SyrarenUser> get() = Single
            .defer { Single.just(get(USER_KEY, SyrarenUser())) }
            .subscribeOn(userScheduler)

    /**
     * Also stores the current timestamp under the server sync key; saveUser(user, timestamp) and
     * checkAndClearUserServerSynced later compare against it. Observers are notified only after
     * both writes complete.
     */
    fun saveUser(user: SyrarenUser): Completable = Completable
            .defer {
                Completable.fromAction {
                    put(USER_KEY, user)
                    put(USER_SERVER_SYNC_KEY, DateUtil.getCurrentTimestamp())
                }
            }
            .subscribeOn(userScheduler)
            .doOnComplete { userUpdatedProcessor.onNext(user) }

    /**
     * Leaves the sync timestamp untouched, so a pending timestamp still matches later.
     */
    fun saveUserWithoutSettingFlag(user: SyrarenUser): Completable = Completable
            .defer {
                Completable.fromAction {
                    put(USER_KEY, user)
                }
            }
            .subscribeOn(userScheduler)
            .doOnComplete { userUpdatedProcessor.onNext(user) }


    /**
     * Writes the user only if the stored sync timestamp equals timestamp, then resets it to -1 so
     * it cannot match twice. Example: with 42 stored, saveUser(u, 42) saves u and returns true; a
     * second call with 42 sees -1 and returns false without saving. A later saveUser or
     * userServerNotSynced that stores a new timestamp also makes 42 fail.
     */
    fun saveUser(user: SyrarenUser, timestamp: Long): Single<Boolean> =
            Single.defer { Single.just(get(USER_SERVER_SYNC_KEY, -1L)) }
                    .map { ts -> ts == timestamp }
                    .map { isSaved ->
                        if (isSaved) {
                            put(USER_KEY, user)
                            put(USER_SERVER_SYNC_KEY, -1L)
                        }
                        isSaved
                    }
                    .subscribeOn(userScheduler)
                    .doOnSuccess { isSaved -> if (isSaved) userUpdatedProcessor.onNext(user) }

    fun observeUser(): Flowable<SyrarenUser> = userUpdatedProcessor

    fun clearTokens() {
        delete(TOKENS)
    }

    /**
     * Returns true only when an equal token was in the stored list, and only then saves the
     * shortened list. Any exception, such as a decode error, is logged and gives false.
     */
    fun removeToken(token: Token): Boolean {
        return try {
            val tokens = getTokens().toMutableList()
            tokens.remove(token)
                    .also { removed ->
                        if (removed) {
                            saveTokens(tokens)
                        }
                    }
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * Runs on the subscriber's thread. After the info is stored, a non-empty sensor id updates the
     * stored device's version when it maps to a known, different version, and that updated device
     * is published.
     */
    fun saveServiceInfo(serviceInfo: ServiceInfo?): Completable {
        return Completable.defer {
            Completable.fromAction {
                put(SERVICE_KEY, serviceInfo)
                if (serviceInfo != null && serviceInfo != ServiceInfo.EMPTY && !serviceInfo.sensorId.isEmpty()) {
                    val device = get(DEVICE_KEY, SyrarenDevice.EMPTY)

                    val updated: SyrarenDevice =
                            SyrarenDevice(device.name, device.mac, GoBeVersion.sensorIdToVersion(serviceInfo.sensorId), device.pin, device.isActive)

                    if (updated.version != GoBeVersion.GOBE_UNKNOWN && updated.version != device.version) {
                        put(DEVICE_KEY, updated)
                        defaultWristbandProcessor.onNext(updated)
                    }
                }
            }
        }
    }

    private fun wipeServiceInfo() {
        delete(SERVICE_KEY)
    }

    /**
     * Runs on the subscriber's thread. A decode error reaches the subscriber as an error;
     * clearWrongWb catches it through blockingGet.
     */
    val serviceInfo: Single<ServiceInfo> get() = Single
            .defer { Single.just(get(SERVICE_KEY, ServiceInfo.EMPTY)) }

    /**
     * Returns the in-memory copy, reflecting the last setAuthData or prepareDefaultValues, without
     * reading storage.
     */
    @Synchronized
    fun getAuthData(): AuthData = _authData

    @Synchronized
    fun setAuthData(authData: AuthData?) {
        _authData = authData ?: AuthData.EMPTY
        put(ACCESS_KEY, _authData)
    }

    val defaultWristband: Single<SyrarenDevice> get() = Single
            .defer { Single.just(get(DEVICE_KEY, SyrarenDevice.EMPTY)) }

    /**
     * Runs on the subscriber's thread. When the new device has a different mac from the stored
     * one, stored service info is wiped first so info for the old device is not kept; the device
     * is then stored and published.
     */
    fun setDefaultWristband(device: SyrarenDevice): Completable = Completable
            .defer {
                Completable.fromAction {
                    val previous = get(DEVICE_KEY, SyrarenDevice.EMPTY)

                    Timber.d("Default Wristband: update wristband")

                    if (previous.mac != device.mac) {
                        Timber.d("Default Wristband: was: %s, replace by: %s", previous.mac, device.mac)
                        wipeServiceInfo()
                    }

                    put(DEVICE_KEY, device)
                    defaultWristbandProcessor.onNext(device)
                }
            }

    fun observeDefaultWristband(): Flowable<SyrarenDevice> = defaultWristbandProcessor

    fun getFwNetwork(): Single<FirmwareNetwork> {
        return Single.defer { Single.just(get(FW_KEY, FirmwareNetwork.EMPTY)) }
    }

    fun setFwData(data: FirmwareNetwork): Completable {
        return Completable.defer {
            Completable.fromAction { put(FW_KEY, data) }
        }
    }

    /**
     * Gives -1 when no timestamp is stored or it has been cleared.
     */
    fun getUserServerSynced(): Single<Long> = Single.defer { Single.just(get(USER_SERVER_SYNC_KEY, -1L)) }
            .subscribeOn(userScheduler)

    /**
     * Same match-and-reset rule as saveUser(user, timestamp), but no user is written.
     */
    fun checkAndClearUserServerSynced(timestamp: Long): Single<Boolean> = Single.create<Boolean> { emitter ->
        val isSynced = get(USER_SERVER_SYNC_KEY, -1L).let { it == timestamp }

        if (isSynced) {
            put(USER_SERVER_SYNC_KEY, -1L)
        }

        emitter.onSuccess(isSynced)
    }
            .subscribeOn(userScheduler)

    /**
     * The timestamp is taken at subscription time because of defer, and written on the user
     * thread.
     */
    fun userServerNotSynced(): Completable = Completable.defer {
        Single.just(DateUtil.getCurrentTimestamp())
                .doOnSuccess { ts -> put(USER_SERVER_SYNC_KEY, ts) }
                .ignoreElement()
    }
            .subscribeOn(userScheduler)

    /**
     * A missing entry gives an empty list; a decode error still throws.
     */
    fun getIntegrationsData(): List<UserIntegrationsNetwork> =
            getOrNull<List<UserIntegrationsNetwork>>(USER_INTEGRATIONS_DATA) ?: emptyList()

    fun saveIntegrationsData(data: List<UserIntegrationsNetwork>?) {
        put(USER_INTEGRATIONS_DATA, data)
    }

    fun getMaxAlarmsCount(): Int = get(MAX_ALARMS_COUNT, DEFAULT_MAX_ALARMS_COUNT)

    fun setMaxAlarmsCount(count: Int) {
        put(MAX_ALARMS_COUNT, count)
    }

    fun clearMaxAlarmsCount() {
        delete(MAX_ALARMS_COUNT)
    }

    /**
     * Synchronous read on the caller's thread; a missing entry gives a default SyncTime.
     */
    fun getSyncTime() = get<SyncTime>(SYNC_DESC_ENTITY, SyncTime())

    fun storeSyncTime(syncTime: SyncTime) {
        put(SYNC_DESC_ENTITY, syncTime)
    }

    /**
     * A copy the caller may change (the user's token calls add to it and remove from it), saved
     * back with saveTokens.
     */
    fun getTokens(): List<Token> = get<List<Token>>(TOKENS, emptyList()).toMutableList()

    fun saveTokens(tokens: List<Token>) {
        put(TOKENS, tokens)
    }

    /**
     * True when nothing is stored.
     */
    val isFastSyncEnabled: Boolean get() = get(FAST_SYNC, true)

    fun setFastSync(enabled: Boolean) {
        put(FAST_SYNC, enabled)
    }

    fun isNeedUploadLogs(): Boolean = get(NEED_UPLOAD_LOGS, false)

    fun setNeedUploadLogs(enabled: Boolean) {
        put(NEED_UPLOAD_LOGS, enabled)
    }

    /**
     * Gives 0 when never set.
     */
    fun getAlarmsVersions(): Single<Long> = Single.defer {
                Single.just(get(ALARMS_VERSION, 0L))
            }
            .subscribeOn(userScheduler)

    fun setAlarmsVersions(version: Long): Completable =
            Completable.fromAction { put(ALARMS_VERSION, version) }
                    .subscribeOn(userScheduler)


    /**
     * Reads, adds one and writes in one chain on the user thread. For example, a stored 4 becomes
     * 5, and with nothing stored the first call writes 1.
     */
    fun increaseAlarmsVersion(): Completable = getAlarmsVersions()
            .map { it + 1 }
            .doOnSuccess { put(ALARMS_VERSION, it) }
            .ignoreElement()

    /**
     * After deleteAll, prepareDefaultValues finds no stored values. It resets auth data to
     * AuthData.EMPTY and publishes a fresh SyrarenUser and SyrarenDevice.EMPTY to observers.
     */
    fun wipeAll(): Completable = Completable.defer {
        Completable.fromAction {
            DataStorage.store.deleteAll()
            prepareDefaultValues()
        }
    }
}
