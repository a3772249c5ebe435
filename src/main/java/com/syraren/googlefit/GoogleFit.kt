package com.syraren.googlefit

import android.content.Context
import com.syraren.googlefit.data.GFProfileData
import com.syraren.googlefit.storage.GFStorage
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbesdk.business_api.tools.AdditionalLogFilesStrategy
import com.syraren.healbesdk.business_api.util.LogFileUtil
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * The app's entry to Google Fit: profile prefill, weight sync and health data export, each asking
 * for its Google sign-in and Fit permissions first.
 */
class GoogleFit private constructor(private val context: Context, private val clientId: String) {

    enum class InitResult {
        OK,
        GOOGLE_PLAY_SERVICES_UNAVAILABLE,
        ERROR
    }

    private val storage = GFStorage(context)
    // Google Fit callbacks run on their own thread, apart from the blocking work on io().
    private val executor = Executors.newSingleThreadExecutor()
    private val scheduler = Schedulers.io()
    private val syncModule = GFSyncModule(context, executor, scheduler)
    private val profileModule = GFProfileModule(context, scheduler)

    @Volatile
    private var isSyncWeightEnabled = false
    @Volatile
    private var isExportHealthDataEnabled = false

    /**
     * Name, gender, birth date, height and weight from the Google account and Google Fit.
     */
    val googleFitUser: Single<GFProfileData>
        get() = SignIn.signForFetchProfile(context, clientId)
            .andThen(Permissions.requestPermissionsToFetchProfile(context))
            .andThen(profileModule.getGoogleFitProfileData())

    fun enableSyncWeight(): Completable =
        SignIn.signForSyncWeight(context, clientId)
            .andThen(Permissions.requestPermissionsToSyncWeight(context))
            .andThen(Completable.fromAction { isSyncWeightEnabled = true })
            .andThen(observeSyncWeight())

    /**
     * Fails with IllegalStateException when the user would have to sign in or grant access first.
     */
    fun enableSyncWeightSilently(): Completable =
        requireGranted(GFPermissions.SYNC_WEIGHT)
            .andThen(Completable.fromAction { isSyncWeightEnabled = true })
            .andThen(observeSyncWeight())

    fun disableSyncWeightData() {
        isSyncWeightEnabled = false
    }

    /**
     * Deletes, downloads and uploads weights; completes at once while weight sync is off.
     */
    fun observeSyncWeight(): Completable =
        Completable.defer { if (isSyncWeightEnabled) syncModule.syncWeight(storage) else Completable.complete() }

    fun enableExportHealthData(): Completable =
        SignIn.signForSyncData(context, clientId)
            .andThen(Permissions.requestPermissionsToExportData(context))
            .andThen(Completable.fromAction { isExportHealthDataEnabled = true })
            .andThen(exportHealthData())

    fun enableExportHealthDataSilently(): Completable =
        requireGranted(GFPermissions.EXPORT_HEALTH_DATA)
            .andThen(Completable.fromAction { isExportHealthDataEnabled = true })
            .andThen(exportHealthData())

    fun disableExportHealthData() {
        isExportHealthDataEnabled = false
    }

    private fun exportHealthData(): Completable =
        Completable.defer { if (isExportHealthDataEnabled) syncModule.syncSensor() else Completable.complete() }

    private fun requireGranted(permission: GFPermissions): Completable = Completable.defer {
        if (SignIn.isUserSignedIn(context) && Permissions.hasPermissions(context, listOf(permission))) {
            Completable.complete()
        } else {
            Completable.error(IllegalStateException("Google Fit needs sign-in and access for $permission"))
        }
    }

    fun signOutGoogleAccount(): Completable = SignIn.signOut(context)

    /**
     * Adds the Google Fit sync progress to the logs the SDK uploads.
     */
    internal fun googleFitDataStorageUploadingStrategy(): AdditionalLogFilesStrategy =
        GoogleFitStorageUploadingStrategy(context, storage)

    private class GoogleFitStorageUploadingStrategy(
        private val context: Context,
        private val storage: GFStorage
    ) : AdditionalLogFilesStrategy {

        override fun prepareFiles(): List<File> = try {
            listOf(LogFileUtil.createKeyValueFile(context, storage.name, storage, true))
        } catch (e: IOException) {
            Timber.e(e)
            emptyList()
        }

        override fun equals(other: Any?): Boolean = other is GoogleFitStorageUploadingStrategy

        override fun hashCode(): Int = 0
    }

    companion object {

        @Volatile
        private var instance: GoogleFit? = null

        /**
         * Needs Google Play services; the sign-in itself happens when a feature is enabled.
         */
        @JvmStatic
        fun init(context: Context, webClientId: String): Single<InitResult> = Single.fromCallable {
            if (!GooglePlayServicesUtils(context).hasGooglePlayInstalled()) {
                InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE
            } else {
                instance = GoogleFit(context.applicationContext, webClientId)
                InitResult.OK
            }
        }.onErrorReturn {
            Timber.e(it)
            InitResult.ERROR
        }

        @JvmStatic
        fun get(): GoogleFit = instance ?: throw IllegalStateException("GoogleFit.init has not succeeded")

        @JvmStatic
        fun getOrNull(): GoogleFit? = instance

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun deinit() {
            instance = null
        }

        /**
         * Forgets the weight sync progress, e.g. when another user signs in.
         */
        @JvmStatic
        fun wipeStorage(context: Context) {
            GFStorage(context).deleteAll()
        }
    }
}
