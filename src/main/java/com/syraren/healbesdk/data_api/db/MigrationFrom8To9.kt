/*
 * Adds ten columns to short_summary, none of them NOT NULL. It then backfills the new heart rate
 * bounds from the single stored heart rate.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom8To9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_MAX_HEART_RATE` INTEGER DEFAULT NULL")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_MIN_HEART_RATE` INTEGER DEFAULT NULL")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_EMOTIONAL_TENSION` INTEGER")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_PSYCHO_STATE` INTEGER")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_METABOLIC_WATER_LOSS` REAL")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_ACTIVITY_WATER_LOSS` REAL")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_DISTANCE` INTEGER")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_NC_COUNT` INTEGER")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_NC_STATS` INTEGER")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_ANXIETY_LEVEL` INTEGER")
        // Right after the ALTERs, every existing row has both bounds null, so each row gets max
        // and min equal to heart_rate. For example, 72 gives 72 and 72, and a null heart_rate
        // leaves both null. Because of the OR, both bounds are overwritten even when only one is
        // null.
        database.execSQL("""
            UPDATE `$SHORT_SUMMARY` 
            SET `$SS_MAX_HEART_RATE` = `$SS_HEART_RATE`, `$SS_MIN_HEART_RATE` = `$SS_HEART_RATE`
            WHERE `$SS_MAX_HEART_RATE` IS NULL OR `$SS_MIN_HEART_RATE` IS NULL
        """)
    }
}
