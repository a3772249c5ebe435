@file:JvmName("DatabaseConstants")

package com.syraren.healbesdk.data_api.db

/**
 * Schema version of the database. It has to equal the target of the newest migration, which is 11
 * to 12 here. Raising it needs a migration ending at the new number, or existing databases have no
 * path to it.
 */
const val VERSION = 12

/**
 * Table names are built into the migration SQL, so renaming one here also changes what the older
 * migrations touch on databases still below that version.
 */
const val SHORT_SUMMARY = "short_summary"
const val FULL_SUMMARY = "full_summary"
const val PER_MEAL = "per_meal_data"
const val SLEEP_INFO = "sleep_info"
const val SLEEP_EVENTS = "sleep_events"
/**
 * SLEEP_EVENTS and SLEEP_EVENTS_OLD are separate tables; the 10-to-11 migration adds event_data
 * only to the old one.
 */
const val SLEEP_EVENTS_OLD = "sleep_events_old"
const val ALARMS = "alarms"
const val RESYNC_RANGE = "resync_ranges"
const val USER_PRESSURE = "user_pressure"
const val SLEEP_ANXIETY = "sleep_anxiety"
const val MINUTE_RECORDS = "minute_records"

/**
 * Column names shared by several tables. Migrations use these directly against short_summary,
 * sleep_events, sleep_events_old, sleep_anxiety and minute_records, so each prefixed copy below
 * must keep the same string.
 */
const val RECORD_INDEX = "record_index"
const val RECORD_TIMESTAMP = "record_timestamp"
const val UTC_OFFSET = "utc_offset"
const val SYNCED = "synced"
const val REMOVED = "removed"

const val SENSOR_ID = "sensor_id"

/**
 * SS marks short_summary columns; the trailing notes give the SQLite type each column was created
 * with.
 */
const val SS_RECORD_INDEX = "record_index" //integer (64bit)
const val SS_RECORD_TIMESTAMP = "record_timestamp" //integer
const val SS_UTC_OFFSET = "utc_offset" //integer
const val SS_SYNCED = "synced" //integer
const val SS_REMOVED = "removed" //integer
const val SS_SENSOR_ID = "sensor_id" //text
const val SS_CMD = "cmd" //integer
const val SS_FLAGS = "flags" //integer
const val SS_TIMESTAMP_START = "timestamp_start" //integer
const val SS_ENERGY_OUT = "energy_out" //integer
const val SS_ENERGY_IN = "energy_in" //integer
const val SS_STEPS = "steps" //integer
const val SS_DISTANCE = "distance" //integer
const val SS_HEART_RATE = "heart_rate" //integer
const val SS_MAX_HEART_RATE = "max_heart_rate" //integer
const val SS_MIN_HEART_RATE = "min_heart_rate" //integer
const val SS_STRESS_LEVEL = "stress_level" //integer
const val SS_EMOTIONAL_TENSION = "emotional_tension" //integer
const val SS_PSYCHO_STATE = "psycho_state" //integer
const val SS_CURRENT_HYDRATION = "current_hydration" //integer
const val SS_DEHYDRATION_STATE = "dehydration_state" //integer
const val SS_NORMAL_HYDRATION_LEVEL = "normal_hydration_level" //integer
const val SS_METABOLIC_WATER_LOSS = "metabolic_water_loss" //real
const val SS_ACTIVITY_WATER_LOSS = "activity_water_loss" //real
const val SS_WATER_BALANCE = "water_balance" //integer
const val SS_BATTERY_LEVEL = "battery_level" //integer
const val SS_RESERVED1 = "reserved1" //integer
const val SS_RESERVED2 = "reserved2" //integer
const val SS_RESERVED3 = "reserved3" //integer
const val SS_NC_COUNT = "nc_count" //integer
const val SS_NC_STATS = "nc_stats" //integer
const val SS_ANXIETY_LEVEL = "anxiety_level" //integer
const val SS_LOGS_DATA_SYNCED = "logs_data_synced" //integer
/**
 * Name of the partial index built over logs_data_synced, not a column.
 */
const val SS_LOGS_DATA_INDEX = "logs_data_index" //integer
const val SS_LOGS_DATA = "logs_data" //BLOB

const val PM_RECORD_INDEX = "record_index" //integer (64bit)
const val PM_RECORD_TIMESTAMP = "record_timestamp" //integer
const val PM_UTC_OFFSET = "utc_offset" //integer
const val PM_SYNCED = "synced" //integer
const val PM_REMOVED = "removed" //integer
const val PM_SENSOR_ID = "sensor_id" //text
/**
 * The 6-to-7 migration tests bits 0x80000000 and 0x40000000 of this mask.
 */
const val PM_FLAGS = "meal_flags" //integer - битовая маска
/**
 * Stored as start_timestamp, unlike the timestamp_start spelling used by short_summary and
 * sleep_anxiety.
 */
const val PM_TIMESTAMP_START = "start_timestamp" //integer
const val PM_END_TIMESTAMP = "end_timestamp" //integer
const val PM_ENERGY_IN = "energy_in" //integer
const val PM_ENERGY_LOSS = "energy_loss" //integer
const val PM_STRESS_LEVEL = "stress_level" //integer
const val PM_DISTANCE = "distance" //integer
const val PM_STEPS = "steps" //integer
const val PM_MEAL_TIME = "meal_time" //integer
const val PM_FAT_IN = "fat_in" //integer
const val PM_FAT_LOSS = "fat_loss" //integer
const val PM_PRO_IN = "pro_in" //integer
const val PM_PRO_LOSS = "pro_loss" //integer
const val PM_CBH_IN = "cbh_in" //integer
const val PM_CBH_LOSS = "cbh_loss" //integer
const val PM_PERIOD_TYPE = "period_type" //integer

/**
 * The 10-to-11 migration also adds event_data to this table, though this group has no constant for
 * it.
 */
const val SE_OLD_RECORD_INDEX = "record_index" //integer (64bit)
const val SE_OLD_RECORD_TIMESTAMP = "record_timestamp" //integer
const val SE_OLD_UTC_OFFSET = "utc_offset" //integer
const val SE_OLD_SYNCED = "synced" //integer
const val SE_OLD_REMOVED = "removed" //integer
const val SE_OLD_SENSOR_ID = "sensor_id" //text
const val SE_OLD_MODULE_ID = "module_id" //integer
const val SE_OLD_RECORD_COUNT = "record_count" //integer
const val SE_OLD_EVENT_TYPE = "event_type" //integer

const val SE_RECORD_INDEX = "record_index" //integer (64bit)
const val SE_RECORD_TIMESTAMP = "record_timestamp" //integer
const val SE_UTC_OFFSET = "utc_offset" //integer
const val SE_SYNCED = "synced" //integer
const val SE_REMOVED = "removed" //integer
const val SE_SENSOR_ID = "sensor_id" //text
const val SE_MODULE_ID = "module_id" //integer
const val SE_RECORD_COUNT = "record_count" //integer
const val SE_EVENT_TYPE = "event_type" //integer
const val SE_EVENT_DATA = "event_data" //text, may be null

const val FS_RECORD_INDEX = "record_index" //integer (64bit)
const val FS_RECORD_TIMESTAMP = "record_timestamp" //integer
const val FS_UTC_OFFSET = "utc_offset" //integer
const val FS_SYNCED = "synced" //integer
const val FS_REMOVED = "removed" //integer
const val FS_SENSOR_ID = "sensor_id" //text

const val FS_ENERGY_OUT = "energy_out" //integer
const val FS_ENERGY_IN = "energy_in" //integer
const val FS_CARBOHYDRATES_IN = "carbohydrates_in" //integer
const val FS_FAT_IN = "fat_in" //integer
const val FS_PROTEIN_IN = "protein_in" //integer
const val FS_CURRENT_WATER = "current_water" //integer
/**
 * In this group the constant names and stored strings differ (water_drank_manual, water_loss,
 * water_in), so raw SQL has to go by the string values.
 */
const val FS_WATER_DRUNK_MANUAL = "water_drank_manual" //integer
const val FS_RECOMMENDED_WATER = "recommended_water" //integer
const val FS_METABOLIC_WATER_LOSS = "water_loss" //integer
const val FS_ACTIVITY_WATER_LOSS = "water_in" //integer
const val FS_CARBOHYDRATES_LOSS = "carbohydrates_loss" //integer
const val FS_FAT_LOSS = "fat_loss" //integer
const val FS_PROTEIN_LOSS = "protein_loss" //integer
const val FS_WATER_NORM_AT_DAY = "water_norm_at_day" //integer

const val FS_SITTING_MINS = "sitting_mins" //integer
const val FS_SITTING_KKAL = "sitting_kkal" //integer
const val FS_WALKING_MINS = "walking_mins" //integer
const val FS_WALKING_KKAL = "walking_kkal" //integer
const val FS_RUNNING_MINS = "running_mins" //integer
const val FS_RUNNING_KKAL = "running_kkal" //integer
const val FS_ROUTINE_MINS = "routine_mins" //integer
const val FS_ROUTINE_KKAL = "routine_kkal" //integer

const val FS_BATTERY_LEVEL = "battery_level" //integer (16bit)
const val FS_STEPS = "steps" //integer
const val FS_DISTANCE = "distance" //integer
const val FS_STRESS_LEVEL_BYTES = "stress_level_bytes" //BLOB

const val UP_RECORD_INDEX = "record_index" //integer (64bit)
const val UP_RECORD_TIMESTAMP = "record_timestamp" //integer
const val UP_UTC_OFFSET = "utc_offset" //integer
const val UP_SYNCED = "synced" //integer
const val UP_REMOVED = "removed" //integer
const val UP_SENSOR_ID = "sensor_id" //text
const val UP_HEART_RATE_BY_PW = "heart_rate_by_pw" //integer
const val UP_HEART_RATE_BY_ACTIVITY = "heart_rate_by_activity" //integer
const val UP_SYSTOLIC = "systolic" //integer
const val UP_DIASTOLIC = "diastolic" //integer

const val SI_RECORD_INDEX = "record_index" //integer (64bit)
const val SI_RECORD_TIMESTAMP = "record_timestamp" //integer
const val SI_UTC_OFFSET = "utc_offset" //integer
const val SI_SYNCED = "synced" //integer
const val SI_REMOVED = "removed" //integer
const val SI_SENSOR_ID = "sensor_id" //text
const val SI_BASE_SLEEP_DURATION = "base_sleep_duration" //integer
const val SI_RECOMMENDED_SLEEP_DURATION = "recommended_sleep_duration" //integer
const val SI_TOTAL_SLEEP_TIME = "total_sleep_time" //integer
const val SI_SLEEP_QUALITY = "sleep_quality" //real
const val SI_TOTAL_TIME_IN_BED = "total_time_in_bed" //integer
const val SI_TOTAL_AWAKE_TIME = "total_awake_time" //integer
const val SI_SLEEP_EFFICIENCY = "sleep_efficiency" //real
const val SI_ACTIVITY_BASED_COMPONENT = "activity_based_component" //integer
const val SI_STRESS_BASED_COMPONENT = "stress_based_component" //integer
const val SI_SLEEP_STATS_BASED_COMPONENT = "sleep_stats_based_component" //integer

/**
 * The 4-to-5 migration rebuilt the alarms table with exactly these four columns and id as primary
 * key.
 */
const val ALARM_ID = "id" //integer
const val ALARM_SLEEP_QUALITY = "sleep_quality" //integer
const val ALARM_MIN_SINCE_MN = "minutes_since_midnight" //integer
/**
 * Bits 4 to 7 hold a field that the 6-to-7 migration caps at 12 (0xc).
 */
const val ALARM_FLAGS = "flags" //integer

const val RR_RECORD_INDEX = "record_index" //integer (64bit)
const val RR_RECORD_TIMESTAMP = "record_timestamp" //integer
const val RR_UTC_OFFSET = "utc_offset" //integer
const val RR_SYNCED = "synced" //integer
const val RR_REMOVED = "removed" //integer
const val RR_SENSOR_ID = "sensor_id" //text
const val RR_DATA_TYPE = "data_type" //integer
const val RR_FIRST_RECORD_INDEX = "first_rec_id" //integer
const val RR_FIRST_RECORD_TIMESTAMP = "first_rec_ts" //integer
const val RR_LAST_RECORD_INDEX = "last_rec_id" //integer
const val RR_LAST_RECORD_TIMESTAMP = "last_rec_ts" //integer
const val RR_RESERVED = "reserved" //integer
const val RR_FLAGS = "flags" //integer
const val RR_PROCESSED = "processed" //integer
const val RR_RECORD_COUNT = "record_count" //integer

const val ANX_SENSOR_ID = "sensor_id" //text
const val ANX_TIMESTAMP_START = "timestamp_start" //integer
const val ANX_LEVEL = "anxiety_level" //integer
const val ANX_UTC_OFFSET = "utc_offset" //integer
const val ANX_SYNCED = "synced" //integer
const val ANX_REMOVED = "removed" //integer
const val ANX_RECORD_TIMESTAMP = "record_timestamp" //integer
const val ANX_RECORD_INDEX = "record_index" //integer (64bit)
const val ANX_RECORD_COUNT = "record_count" //integer

/**
 * Shared by short_summary and minute_records. Both create it with default 0, so rows from before
 * the column existed read as 0.
 */
const val LOGS_DATA_FW_VERSION = "logs_data_fw_version" //integer
