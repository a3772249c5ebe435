/*
 * Reads the SQLite version from an in-memory database and turns it into feature flags for common
 * table expressions and partial indexes. Each value is computed once under a synchronized lazy, so
 * the query runs at most once per process, and a blank or unparseable version makes both flags
 * false.
 */
package com.syraren.healbesdk.data_api

import android.database.sqlite.SQLiteDatabase
import timber.log.Timber

object DatabaseUtils {

    /**
     * Requires 3.8.3 or later: "3.8.2" splits to [3, 8, 2] and fails every branch, "3.22.0" passes
     * because 22 > 8, and a bare "3.8" counts as below 3.8.3.
     */
    val isCteSupported: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Timber.d("SQLite version is $sqliteVersion")

        if (sqliteVersion.isBlank()) return@lazy false

        val sqliteVersionSplit = splitVersionString(sqliteVersion)

        if (sqliteVersionSplit.isEmpty()) {
            false
        } else {
            // Version may be x, x.y or x.y.z
            when (sqliteVersionSplit.size) {
                1 -> sqliteVersionSplit[0] > 3
                2 -> (sqliteVersionSplit[0] > 3 ||
                        sqliteVersionSplit[0] == 3 && sqliteVersionSplit[1] > 8)
                else -> (sqliteVersionSplit[0] > 3
                        || sqliteVersionSplit[0] == 3 && sqliteVersionSplit[1] > 8
                        || sqliteVersionSplit[0] == 3 && sqliteVersionSplit[1] == 8
                        && sqliteVersionSplit[2] >= 3)
            }
        }
    }

    val isPartialIndexesSupported: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Timber.d("SQLite version is $sqliteVersion")

        if (sqliteVersion.isBlank()) return@lazy false

        val sqliteVersionSplit = splitVersionString(sqliteVersion)

        if (sqliteVersionSplit.isEmpty()) {
            false
        } else {
            // Version may be x, x.y or x.y.z
            when (sqliteVersionSplit.size) {
                // Requires 3.8 or later, so "3.7.17" gives false and "3.8" gives true.
                1 -> sqliteVersionSplit[0] > 3
                else -> (sqliteVersionSplit[0] > 3
                        || sqliteVersionSplit[0] == 3 && sqliteVersionSplit[1] >= 8)
            }
        }
    }

    val sqliteVersion: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SQLiteDatabase.openOrCreateDatabase(":memory:", null).use { db ->
            db.rawQuery("SELECT sqlite_version() AS sqlite_version", null).use {
                // A failed read, including an empty cursor whose getString throws, yields an empty
                // string.
                try {
                    it.moveToFirst()

                    val version = StringBuilder()
                    do {
                        version.append(it.getString(0))
                    } while (it.moveToNext())

                    version.toString()
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }

    fun splitVersionString(sqliteVersion: String): List<Int> {
        // Non-integer segments are dropped, so "3.8.3" gives [3, 8, 3] and an empty string gives
        // an empty list.
        return sqliteVersion.splitToSequence('.')
            .mapNotNull { str -> str.toIntOrNull() }
            .toList()
    }
}
