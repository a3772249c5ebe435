/*
 * Rewrites utc offsets that are not multiples of 900 in three tables and marks those rows
 * unsynced. It also marks some per-meal rows for resync and caps a four-bit alarm field at 12,
 * raising the stored alarms version only if some alarm was capped.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.syraren.healbesdk.business_api.user_storage.UserStorage

class MigrationFrom6To7 : Migration(6, 7) {

    /**
     * Each WHERE compares real division by 900 with integer division by 900, so 1000 is picked
     * (1.11 vs 1) while 0 and 1800 are not. The new value for 1000 is (-1000 & 0xffff) * -1 =
     * -64536, and for -1000 it is 64536.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // recompute utc offsets that are not a multiple of 15 minutes and mark those rows unsynced
        database.execSQL(
                "UPDATE " + SHORT_SUMMARY + " SET\n" +
                        "    " + UTC_OFFSET + " = (-abs(" + UTC_OFFSET + ") & 0x0000ffff) * (-" + UTC_OFFSET + "/abs(" + UTC_OFFSET + ")),\n" +
                        "    " + SYNCED + " = 0\n" +
                        "WHERE " + UTC_OFFSET + " * 1.0/900 != " + UTC_OFFSET + "/900 * 1.0")

        database.execSQL(
                "UPDATE " + SLEEP_EVENTS + " SET \n" +
                        "    " + UTC_OFFSET + " = (-abs(" + UTC_OFFSET + ") & 0x0000ffff) * (-" + UTC_OFFSET + "/abs(" + UTC_OFFSET + ")),\n" +
                        "    " + SYNCED + " = 0\n" +
                        "WHERE " + UTC_OFFSET + " * 1.0/900 != " + UTC_OFFSET + "/900 * 1.0")

        database.execSQL(
                "UPDATE " + SLEEP_EVENTS_OLD + " SET\n" +
                        "    " + UTC_OFFSET + " = (-abs(" + UTC_OFFSET + ") & 0x0000ffff) * (-" + UTC_OFFSET + "/abs(" + UTC_OFFSET + ")),\n" +
                        "    " + SYNCED + " = 0\n" +
                        "WHERE " + UTC_OFFSET + " * 1.0/900 != " + UTC_OFFSET + "/900 * 1.0")


        // Only rows with bit 31 set and bit 30 clear in meal_flags are marked unsynced.
        database.execSQL(
                "UPDATE " + PER_MEAL + " SET " + SYNCED + " = 0" +
                        " WHERE (" + PM_FLAGS + " & 0x80000000) AND NOT (" + PM_FLAGS + " & 0x40000000)")


        // In SQLite, & and >> share a precedence level and group left to right, so this reads bits
        // 4 to 7. The UPDATE sets those bits to 12; for example, flags 0xE3 become 0xC3.
        database.query("SELECT * from alarms WHERE (flags & 0x000000F0 >> 4) > 12 LIMIT 1").use {
            if (it.count > 0) {
                database.execSQL("UPDATE alarms SET flags = flags & 0xffffff0f | 0x000000c0\n"
                        + "WHERE (flags & 0x000000f0 >> 4) * 5 > 60")
                UserStorage.get().increaseAlarmsVersion().blockingAwait()
            }
        }
    }
}
