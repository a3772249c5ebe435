/*
 * Rebuilds the alarms table with a primary key on id, keeping only four columns. migrate takes one
 * of three paths: it creates the table when none exists, drops and recreates it when it is empty,
 * or copies the rows into a temporary new_alarms table, drops the old table and renames the copy.
 * On the copy path, the largest old version value is read before the drop and then written to
 * UserStorage.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.syraren.healbesdk.business_api.user_storage.UserStorage

class MigrationFrom4To5 : Migration(4, 5) {

    override fun migrate(database: SupportSQLiteDatabase) {
        if (!isOldAlarmsTableExists(database)) {
            createNewAlarmsTable(database, ALARMS)
            return
        }

        if (!isOldAlarmsTableHasData(database)) {
            dropOldTable(database)
            createNewAlarmsTable(database, ALARMS)
            return
        }

        // Building the new table under a temporary name keeps the old rows readable while they are
        // copied across.
        createNewAlarmsTable(database, "new_" + ALARMS)

        database.execSQL("INSERT INTO `new_" +  ALARMS + "` (`$ALARM_ID`, `$ALARM_SLEEP_QUALITY`, `$ALARM_MIN_SINCE_MN`, `$ALARM_FLAGS`)\n" +
                "    SELECT `$ALARM_ID`, `$ALARM_SLEEP_QUALITY`, `$ALARM_MIN_SINCE_MN`, `$ALARM_FLAGS` FROM `" + ALARMS + "`")

        // save user alarms version before the old table is dropped
        val version = getAlarmsVersion(database)

        dropOldTable(database)
        database.execSQL("ALTER TABLE `new_" +  ALARMS + "` RENAME TO `" + ALARMS + "`")

        // blockingAwait holds the migration until the version is stored. An error from the storage
        // call is thrown out of migrate.
        UserStorage.get().setAlarmsVersions(version.toLong()).blockingAwait()
    }

    private fun dropOldTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `" + ALARMS + "`")
    }

    private fun createNewAlarmsTable(database: SupportSQLiteDatabase, tableName: String) {
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS `$tableName` (
                `$ALARM_ID` INTEGER NOT NULL,
                `$ALARM_SLEEP_QUALITY` INTEGER NOT NULL,
                `$ALARM_MIN_SINCE_MN` INTEGER NOT NULL,
                `$ALARM_FLAGS` INTEGER  NOT NULL,
                PRIMARY KEY(`$ALARM_ID`)
            )
            """.trimIndent())
    }

    /**
     * Returns true when sqlite_master lists at least one entry for the alarms table. A null cursor
     * counts as missing.
     */
    private fun isOldAlarmsTableExists(database: SupportSQLiteDatabase): Boolean {
        database.query("SELECT tbl_name FROM sqlite_master WHERE tbl_name = '$ALARMS'").use {
            //if clause is needed for preventing cases where query returns null cursor
            if (it != null && it.count > 0) {
                return true
            }
        }
        return false
    }

    private fun isOldAlarmsTableHasData(database: SupportSQLiteDatabase): Boolean {
        database.query("SELECT Count(*) FROM `$ALARMS`").use {
            if (it != null && it.moveToFirst() && it.getLong(0) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 0 when the cursor is null or has no row.
     */
    private fun getAlarmsVersion(database: SupportSQLiteDatabase): Int {
        var version = 0
        database.query("SELECT Max(`version`) FROM `$ALARMS`").use {
            if (it != null && it.moveToFirst()) {
                version = it.getInt(0)
            }
        }
        return version
    }
}
