/*
 * Produces diagnostic files in the app's cache directory: copies of a SQLite database, a merged
 * copy of a database kept in write-ahead-log mode, JSON dumps of a key-value store, empty target
 * files, and a zip archive of chosen files. Each creator deletes any earlier file of the same name
 * first, so repeated calls replace output rather than pile it up. getDBWithWALLogFile falls back
 * to a plain copy of the main database file when the WAL route throws or finds no usable database
 * copy.
 */
package com.syraren.healbesdk.business_api.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.syraren.healbesdk.data_api.key_value_storage.KeyValueStore
import com.syraren.healbesdk.utils.toJsonObject
import com.syraren.healbesdk.utils.dateutil.DateUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlin.io.NoSuchFileException

import timber.log.Timber

@Throws(IOException::class)
fun zipFiles(context: Context,
             zipFileName: String,
             files: List<File>,
             filenameFun: (Long, File) -> String): File {
    val destinationFile = File(context.cacheDir, "$zipFileName.zip")
    if (destinationFile.exists())
        destinationFile.delete()
    // One timestamp is taken before the loop, so filenameFun gets the same value for every entry
    // of one archive.
    val now = DateUtil.getCurrentTimestamp()
    ZipOutputStream(BufferedOutputStream(FileOutputStream(destinationFile), 8192)).use { out ->
        for (file in files) {
            BufferedInputStream(FileInputStream(file), 1024).use { origin ->
                val name = filenameFun(now, file)
                Timber.d("add ${name} into zip archive")
                val entry = ZipEntry(name)
                // putNextEntry closes the previous entry, and a name repeated by filenameFun makes
                // ZipOutputStream throw a ZipException.
                out.putNextEntry(entry)
                origin.copyTo(out)
            }
        }
    }
    return destinationFile
}

@Throws(IOException::class, NoSuchFileException::class)
fun getLogFile(context: Context, dbName: String): File {
    val originDatabaseFile = context.applicationContext.getDatabasePath(dbName).absolutePath
    val logFile = File(getLogsDir(context), dbName)
    if (logFile.exists())
        logFile.delete()

    // copyTo throws NoSuchFileException when the database file does not exist yet.
    return File(originDatabaseFile).copyTo(logFile, true)
}

@Throws(IOException::class)
fun getDBWithWALLogFile(context: Context, name: String): File {
    try {
        // Only the copies in the cache directory are opened and changed below, so the live
        // database and its companion files stay untouched.
        val logFilesWithWAL = getDatabaseLogFilesWithEnabledWAL(context, name)
        val databaseName = context.applicationContext.getDatabasePath(name).name
        val databaseFile = logFilesWithWAL.firstOrNull({ it.name == databaseName })
        // Without the main database among the copies, the merge step has nothing to open.
        if (logFilesWithWAL.size <= 1 || databaseFile == null)
            return getLogFile(context, name)
        // Disabling WAL on the copied database folds the -wal/-shm data into the main file
        SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use {
            // disableWriteAheadLogging cannot run while a transaction is open on the connection,
            // so any open one is ended first.
            if (it.inTransaction())
                it.endTransaction()
            if (it.isWriteAheadLoggingEnabled)
                it.disableWriteAheadLogging()
        }
        return databaseFile
    } catch (e: Exception) {
        Timber.e(e)
        return getLogFile(context, name)
    }
}

@Throws(IOException::class, NoSuchFileException::class)
private fun getDatabaseLogFilesWithEnabledWAL(context: Context, dbName: String): List<File> {
    val originDatabaseFile = context.applicationContext.getDatabasePath(dbName).absolutePath
    val logsDir = getLogsDir(context)
    val logFiles = mutableListOf<File>()
    // The three suffixes map one source to one copy, e.g. "app.db-wal" to "<cacheDir>/app.db-wal".
    // A missing source aborts the loop and leaves earlier copies behind.
    for (ext in listOf("", "-wal", "-shm")) {
        val logFile = File(logsDir, dbName + ext)
        if (logFile.exists())
            logFile.delete()

        logFiles.add(File(originDatabaseFile + ext).copyTo(logFile, overwrite = true))
    }

    return logFiles
}

/**
 * Nothing is created here; the caller gets an unused path to write to.
 */
fun createFreeLogFile(context: Context, dbName: String): File {
    val logFile = File(getLogsDir(context), dbName)
    if (logFile.exists())
        logFile.delete()

    return logFile
}

@Throws(IOException::class)
fun createKeyValueFile(context: Context, name: String, keyValueStore: KeyValueStore, forceQuotes: Boolean = false): File {
    val logFile = File(getLogsDir(context), "$name.json")
    if (logFile.exists())
        logFile.delete()

    // The hand-built form writes each key in quotes and each value by its toString, e.g. key a
    // with value 5 gives a line "a": 5; an empty store gives an opening and a closing brace with a
    // blank line between them.
    val json = if (forceQuotes)
        keyValueStore.getAll().map { "\t\"" + it.key + "\": " + it.value }
            .joinToString(",\n", prefix = "{\n", postfix = "\n}")
    else
        keyValueStore.getAll().toJsonObject().toString()

    logFile.writeText(json)
    return logFile
}

private fun getLogsDir(context: Context): File? {
    val backupDir = context.cacheDir
    // mkdirs returns false for a directory that already exists, so only the combined check means
    // failure.
    if (!backupDir.mkdirs() && !backupDir.exists()) {
        Timber.e("error on create backupDir")
        return null
    }
    return backupDir
}

/**
 * The same members as a class, for callers written in the static style
 * (LogFileUtil.getLogFile(context, name), ...).
 */
object LogFileUtil {
    @JvmStatic
    fun getLogFile(context: Context, dbName: String): File =
        com.syraren.healbesdk.business_api.util.getLogFile(context, dbName)

    @JvmStatic
    fun getDBWithWALLogFile(context: Context, name: String): File =
        com.syraren.healbesdk.business_api.util.getDBWithWALLogFile(context, name)

    @JvmStatic
    fun createFreeLogFile(context: Context, dbName: String): File =
        com.syraren.healbesdk.business_api.util.createFreeLogFile(context, dbName)

    /**
     * Without JvmOverloads, Java callers of this static form must pass forceQuotes explicitly.
     */
    @JvmStatic
    fun createKeyValueFile(context: Context, name: String, keyValueStore: KeyValueStore, forceQuotes: Boolean = false): File =
        com.syraren.healbesdk.business_api.util.createKeyValueFile(context, name, keyValueStore, forceQuotes)
}
