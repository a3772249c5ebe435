/*
 * Gathers unsynced minute records from the DAO, decides whether enough data has built up, and
 * uploads it grouped by sensor, firmware version and command. uploadData drives the flow.
 * needToUpload picks the records, and getData joins each group's byte payloads. uploadToServer
 * writes each payload to a cache file, zips it and waits for the upload, and setLogsSynced saves
 * the group only when that upload returned no error. Every step blocks the calling thread, since
 * both the DAO read and the upload end in blockingGet.
 */
package com.syraren.healbesdk.business_api.tasks.sync

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment

import com.syraren.healbesdk.business_api.util.ResearchesUploading
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.currentUtcCalendar
import com.syraren.healbesdk.utils.dateutil.getUtcCalendar

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import timber.log.Timber

object AnalystDataUploading {
    /**
     * Once the newest record is older than this many minutes, whatever is pending is uploaded even
     * if fewer than MIN_COUNT_TO_UPLOAD records have built up.
     */
    private const val MINUTES_UNTIL_FORCE_UPLOADING = 65
    private const val MIN_COUNT_TO_UPLOAD = 60

    fun uploadData(
        context: Context,
        dao: SyncedDao<MinuteRecords>,
        serverClient: ServerClient
    ) {
        // Check if there is enough data to upload.
        val recordsToUpload = needToUpload(dao)
        if (recordsToUpload.isNullOrEmpty()) return

        // Mark all the rows as synced; they are saved to the DB after a successful upload.
        recordsToUpload.forEach {
            // The flag changes only the objects in memory. Groups whose data is empty or whose
            // upload fails are never upserted, so their stored rows keep their earlier state.
            it.synced = true
        }

        // Each distinct sensor, firmware version and command triple becomes one upload, so records
        // from two sensors never share a file.
        val groupedLogs = recordsToUpload.groupBy {
            AnalystDataKey(it.sensorId, it.logsDataFwVersion, it.cmd)
        }
        groupedLogs.forEach { (key, logs) ->
            val logsData = getData(logs)
            // getData returns null when every record in the group has null or zero-size logsData.
            if (logsData == null || logsData.isEmpty()) {
                Timber.d("Skip uploading $key data is ${if (logsData == null) "null" else "empty"}")
                return@forEach
            }
            val err = uploadToServer(
                context,
                serverClient,
                key,
                logsData
            )
            if (err == null) {
                setLogsSynced(dao, logs)
                Timber.d("Records updated")
            }
        }
    }

    private fun needToUpload(dao: SyncedDao<MinuteRecords>): List<MinuteRecords>? {
        // Int.MAX_VALUE as the limit asks for every unsynced row in a single blocking read.
        val recordsToUpload = dao.getNotSynced(Int.MAX_VALUE).blockingGet()
        if (recordsToUpload.isNullOrEmpty()) {
            Timber.d("Skip uploading analyst data: there is no data to upload")
            return null
        }
        // The threshold sums each row's recordCount rather than counting rows; three rows holding
        // 25, 20 and 20 give 65, which meets the minimum of 60.
        val recordsCount = recordsToUpload.sumOf { it.recordCount }
        // The last row in the returned order is taken as the newest.
        val lastRecordTime = getUtcCalendar(recordsToUpload.last().recordTimestamp)

        // The current UTC time moved back 65 minutes is the cutoff. At 12:00 the cutoff is 10:55,
        // so a last record at 10:50 uploads regardless of count, while one at 11:00 waits for 60
        // records.
        val indexCalendar = currentUtcCalendar
        // 60 records plus some extra minutes
        indexCalendar.add(Calendar.MINUTE, -MINUTES_UNTIL_FORCE_UPLOADING)

        // If last record timestamp was early than X minutes ago,
        // we will upload whatever data is available
        if (lastRecordTime.before(indexCalendar) || recordsCount >= MIN_COUNT_TO_UPLOAD) {
            Timber.d("Prepare to upload ${recordsToUpload.size} records.")
            return recordsToUpload
        }

        Timber.d("Skip uploading analyst data: " +
                "waiting for more data (expected: $MIN_COUNT_TO_UPLOAD, actual: $recordsCount)")
        return null
    }

    private fun setLogsSynced(dao: SyncedDao<MinuteRecords>, logs: List<MinuteRecords>) {
        // The rows are written back with synced already set to true by uploadData.
        dao.upsert(logs)
    }

    @SuppressLint("SimpleDateFormat")
    private fun uploadToServer(
        context: Context,
        client: ServerClient,
        key: AnalystDataKey,
        bytes: ByteArray
    ): Throwable? {
        val formatDate = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(currentDate)
        // fwVersion appears in hexadecimal, so version 255 shows as ff in the name.
        val fileName = "${formatDate}_${key.sensorId}_${key.fwVersion.toString(16)}_${key.cmd}_data"

        // ignoreElements turns the progress stream into a Completable whose blockingGet returns
        // null on success and the Throwable on failure, which uploadData checks.
        return ResearchesUploading(client)
            .sendFile(context) { context ->
                val filesDir = if (Environment.isExternalStorageEmulated()) {
                    context.cacheDir
                } else {
                    // Get path for the external storage file
                    context.externalCacheDir ?: context.cacheDir
                }

                val exportedDataFile = File(filesDir, fileName).apply {
                    writeBytes(bytes)
                    // The raw file is only marked for removal at VM exit; it is not deleted after
                    // zipping.
                    deleteOnExit()
                }

                val exportedLogs = listOf(exportedDataFile)
                val timestamp = currentTimestamp
                val zipFile = File(context.cacheDir, "$fileName.zip")
                // A zip with the same name left from an earlier run is removed before it is
                // rewritten.
                if (zipFile.exists()) zipFile.delete()

                // zip logs
                ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
                    .use { out ->
                        exportedLogs.forEach { file ->
                            BufferedInputStream(FileInputStream(file), 1024).use { input ->
                                val zipName = "$fileName.bin"
                                // The entry is always named with .bin, whatever the source file is
                                // called.
                                Timber.d("add $zipName into zip archive")
                                out.putNextEntry(
                                    ZipEntry(
                                        zipName
                                    )
                                )
                                input.copyTo(out)
                            }
                        }
                    }

                // This value tells ResearchesUploading which log type and sensor the zip belongs
                // to.
                ResearchesUploading.UploadingData(key.logType, key.sensorId, zipFile)
            }
            .onBackpressureLatest()
            .doOnNext {
                // Only progress values divisible by 10 are logged, and onBackpressureLatest drops
                // values that arrive faster than they are handled.
                if(it%10 == 0) {
                    Timber.d("Uploading $fileName progress: $it%")
                }
            }
            .ignoreElements()
            .doOnError { e -> Timber.e(e, "Uploading $fileName failed: ${e.message}") }
            .doOnComplete { Timber.d("Uploading $fileName succeeded") }
            .blockingGet()
    }

    private fun getData(logs: List<MinuteRecords>): ByteArray? {
        // The first pass sums the sizes so the array is allocated once, then each non-null array
        // is copied at the running offset. For sizes 4, null and 6, a 10-byte array is made and
        // the third record starts at offset 4.
        val totalSize = logs.sumOf { it.logsData?.size ?: 0 }
        if (totalSize == 0) return null
        val byteArray = ByteArray(totalSize)
        var pos = 0
        logs.mapNotNull { it.logsData }.forEach {
            val size = it.size
            it.copyInto(byteArray, pos)
            pos += size
        }
        return byteArray
    }

    private data class AnalystDataKey(val sensorId: String, val fwVersion: Long, val cmd: Int) {
        /**
         * A cmd of 0x26 gives log type 13 and any other cmd gives 11. This type is passed along
         * with the zip.
         */
        val logType: Int = if (cmd == 0x26) 13 else 11
    }
}
