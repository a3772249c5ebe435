/*
 * Gathers diagnostic files into one zip archive in the cache directory and uploads it to the
 * research service, reporting progress through a Flowable. sendLogs disposes any earlier run, then
 * waits for both the user email and the sensor id before copying databases, a key-value store, the
 * DBTree log and caller-supplied strategy files into the archive. Each zip entry name carries the
 * email's local part and a shared timestamp. The archive and sensor id then go to
 * uploadWristbandLog, and a non-success response becomes an error. The progress field is non-null
 * while a run is live, which is what isUploading reads; Builder replaces the default email and
 * sensor id sources.
 */
package com.syraren.healbesdk.business_api.util

import android.annotation.SuppressLint
import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.tools.AdditionalLogFilesStrategy
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.logger.DBTree
import com.syraren.healbesdk.serverApi.FileReadableStream
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.BehaviorProcessor
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber

internal class LogsUploading(private val serverClient: ServerClient) {

    /**
     * Holds at most the one live upload chain, and clearing it disposes that chain; this is how a
     * new sendLogs call cancels an earlier one.
     */
    private val subscription = CompositeDisposable()
    private var getUserEmail: () -> Single<String> =
        { UserStorage.get().user.map { it.userConfig.userEmail } }
    private var getSensorId: () -> Single<String> =
        { UserStorage.get().serviceInfo.map { it.sensorId } }

    /**
     * Set by sendLogs and reset to null in the chain's doFinally, whether the chain succeeds,
     * fails or is disposed.
     */
    private var progress : BehaviorProcessor<Int>? = null

    @SuppressLint("LogNotTimber")
    fun sendLogs(
        context: Context,
        logType: Int,
        additionalFiles: Set<AdditionalLogFilesStrategy>
    ): Flowable<Int> {
        // Starts at 0, so a subscriber gets a value at once, before the server reports any
        // progress.
        val progressSubject = BehaviorProcessor.createDefault(0)

        // The clear must come before the assignment: disposing the old chain runs its doFinally,
        // which nulls progress, and doing it afterwards would wipe the new run's processor.
        subscription.clear()
        progress = progressSubject

        subscription.add(

            Single.defer {
                // The zipper runs only after both lookups succeed, and an error from either one
                // fails the run. It runs on the thread of whichever value arrives last, which is
                // the data scheduler when the sensor id is last.
                val getProcessedUserData = Single.zip(
                    getUserEmail(),
                    getSensorId().observeOn(SdkConfiguration.DEFAULT.dataScheduler),
                    BiFunction { userEmail: String, sensorId: String ->
                        Timber.d("Prepare sdk data base")
                        // Each copy step catches its own failure and gives null, so a missing
                        // source only drops that file from the archive instead of failing the
                        // upload.
                        val oldDbFile = try {
                            LogFileUtil.getLogFile(context, "syraren_sdk.db")
                        } catch (e: Exception) {
                            Timber.e(e, "Old Health Data database copying failed")
                            null
                        }
                        val dbFile = try {
                            LogFileUtil.getDBWithWALLogFile(context, "syraren_health_data.db")
                        } catch (e: Exception) {
                            Timber.e(e, "Health Data database copying failed")
                            null
                        }
                        Timber.d("Prepare user store for logs")
                        val dataStorageFile = try {
                            LogFileUtil.createKeyValueFile(context, "sdk_user_store", DataStorage.store, true)
                        } catch (e: Exception) {
                            Timber.e(e, "Data storage copying failed")
                            null
                        }
                        // Drops the failed copies, along with a null result from syrarenSdkLogFile
                        // when no DBTree is planted.
                        val prefsFiles = listOfNotNull(
                            oldDbFile,
                            dbFile,
                            syrarenSdkLogFile(context),
                            dataStorageFile
                        )

                        //Additional files from SDK user
                        val files = mutableListOf<File>()
                        files.addAll(prefsFiles);

                        // A strategy that throws is logged and skipped; files from the other
                        // strategies are still archived.
                        for(additional in additionalFiles){
                            try {
                                files.addAll(additional.prepareFiles())
                            } catch (e: Exception) {
                                Timber.e(e, "Strategy $additional file preparation failed")
                            }
                        }

                        Timber.d("files for zipping: $files")

                        // create zip
                        val archiveName = "all_logs_${System.currentTimeMillis()}"
                        val archiveZip = File(context.cacheDir, "$archiveName.zip")
                        if (archiveZip.exists()) {
                            archiveZip.delete()
                        }

                        // This one timestamp is shared by every entry in the archive.
                        val current = DateUtil.getCurrentTimestamp()

                        ZipOutputStream(BufferedOutputStream(FileOutputStream(archiveZip), 8192)).use { output ->
                            for (file in files) {
                                BufferedInputStream(FileInputStream(file), 1024).use { origin ->
                                    val user = userEmail.split("@", limit = 2)[0]
                                    val ext = file.extension
                                    // For example, "syraren_sdk.db" with user "user" becomes
                                    // "syraren_sdk_user_<current>.db". With an empty user it
                                    // becomes "syraren_sdk_<current>.db", and a file with no
                                    // extension gets no trailing dot.
                                    val fileName = "${file.nameWithoutExtension}${if (user.isEmpty()) "" else "_$user"}" +
                                            "_$current${if (ext.isEmpty()) "" else ".$ext"}"
                                    Timber.d("add $fileName into zip archive")
                                    output.putNextEntry(ZipEntry(fileName))
                                    origin.copyTo(output)
                                }
                            }
                        }

                        // The use block has already closed the zip stream by this point, so the
                        // archive on disk is complete when it is uploaded.
                        UploadLogsData(archiveZip, sensorId)
                    })
                getProcessedUserData
            }
                .observeOn(SdkConfiguration.DEFAULT.tasksScheduler)
                .doOnSuccess { progressSubject.onNext(0) }
                .flatMap { data: UploadLogsData ->
                    rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
                        // The upload callback forwards the server's progress values into the same
                        // processor that the caller observes.
                        serverClient.researchService.uploadWristbandLog(
                            fillEmptySensorId(data.sensorId),
                            logType,
                            FileReadableStream(data.file),
                            data.file.name,
                            {progressSubject.onNext(it)}
                        )
                    }
                }
                .flatMap { response ->
                    if (ServerWrongCodeResponseProcessor.isSuccess(response)) {
                        // Only responses that ServerWrongCodeResponseProcessor accepts pass
                        // through; every other response reaches the error branch as its generated
                        // exception.
                        Single.just(response)
                    } else {
                        Single.error(
                            ServerWrongCodeResponseProcessor.generateServerException(response)
                        )
                    }
                }.doFinally { progress = null }
                .subscribe(
                    {
                        // Signals only while the processor has not terminated yet.
                        if (progressSubject.isSubjectOperable()) progressSubject.onComplete()
                        // Empties the composite after termination, so it holds nothing when the
                        // next call starts.
                        subscription.clear()
                    },
                    {
                        if (progressSubject.isSubjectOperable()) progressSubject.onError(it)
                        subscription.clear()
                    }
                ))

        // The caller sees 0, then the upload progress values, and finally completion or the
        // upload's error.
        return progressSubject
    }

    /**
     * Reads the shared field, so it reports only whether a chain started by sendLogs is still
     * live.
     */
    fun isUploading(): Boolean {
        return progress != null
    }

    /**
     * True only before onComplete or onError.
     */
    private fun <T> BehaviorProcessor<T>.isSubjectOperable() =
        !hasComplete() && !hasThrowable()

    /**
     * Uses the first DBTree found in Timber's forest and returns what copyLogTo gives for a
     * freshly created file.
     */
    private fun syrarenSdkLogFile(context: Context): File? {
        Timber.forest().forEach {
            if (it is DBTree) {
                val dbFileName = it.dbFileName
                return it.copyLogTo(
                    LogFileUtil.createFreeLogFile(context, dbFileName)
                )
            }
        }
        return null
    }

    /**
     * An empty id is swapped for the fixed fallback string; any other id passes through unchanged.
     */
    internal fun fillEmptySensorId(sensorId: String): String =
        sensorId.takeIf { it.isNotEmpty() } ?: "0000000000000000"

    /**
     * Any lookup left unset keeps the UserStorage-based default that LogsUploading declares.
     */
    class Builder(private val serverClient: ServerClient) {
        private var getUserEmail: (() -> Single<String>)? = null
        private var getSensorId: (() -> Single<String>)? = null

        fun setGetUserEmail(getUserEmail: () -> Single<String>): Builder {
            this.getUserEmail = getUserEmail
            return this
        }

        fun setGetSensorId(getSensorId: () -> Single<String>): Builder {
            this.getSensorId = getSensorId
            return this
        }

        fun build(): LogsUploading {
            val logsUploading = LogsUploading(serverClient)

            getUserEmail?.let {
                logsUploading.getUserEmail = it
            }

            getSensorId?.let {
                logsUploading.getSensorId = it
            }

            return logsUploading
        }
    }

    /**
     * Carries the finished archive and the raw sensor id from the zip step to the upload step.
     */
    internal data class UploadLogsData(
        val file: File,
        val sensorId: String
    )
}
