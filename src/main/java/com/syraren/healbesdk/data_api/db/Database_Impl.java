/*
 * Defines the SQLite schema behind Database through Room: it creates eleven tables and one index,
 * checks an existing file against the expected columns, keys and index, and hands out one lazily
 * built DAO per kind. Room calls createOpenHelper, and the RoomOpenHelper built there drives the
 * delegate below: createAllTables and onCreate for a new file, migrations or dropAllTables
 * followed by createAllTables for a different version, onValidateSchema to compare the file with
 * the expected layout, and onOpen once the connection is ready. The eleven table names appear in
 * createAllTables, dropAllTables, createInvalidationTracker and clearAllTables, and the four lists
 * must stay identical for create, drop, change tracking and clearing to cover the same tables.
 * Each DAO getter passes this instance to the DAO it builds and keeps that DAO for the life of the
 * object.
 */
package com.syraren.healbesdk.data_api.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syraren.healbesdk.data_api.db.dao.AlarmDao;
import com.syraren.healbesdk.data_api.db.dao.AlarmDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.AnxietyLevelDao;
import com.syraren.healbesdk.data_api.db.dao.AnxietyLevelDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.BatteryDao;
import com.syraren.healbesdk.data_api.db.dao.BatteryDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.EnergyDataDao;
import com.syraren.healbesdk.data_api.db.dao.EnergyDataDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.FullSummaryDao;
import com.syraren.healbesdk.data_api.db.dao.FullSummaryDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.HeartDataDao;
import com.syraren.healbesdk.data_api.db.dao.HeartDataDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.HydrationDataDao;
import com.syraren.healbesdk.data_api.db.dao.HydrationDataDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.MinuteRecordsDao;
import com.syraren.healbesdk.data_api.db.dao.MinuteRecordsDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.PerMealDao;
import com.syraren.healbesdk.data_api.db.dao.PerMealDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.ResyncRangeDao;
import com.syraren.healbesdk.data_api.db.dao.ResyncRangeDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao;
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.SleepEventDao;
import com.syraren.healbesdk.data_api.db.dao.SleepEventDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.SleepEventOldDao;
import com.syraren.healbesdk.data_api.db.dao.SleepEventOldDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.SleepInfoDao;
import com.syraren.healbesdk.data_api.db.dao.SleepInfoDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.StressDataDao;
import com.syraren.healbesdk.data_api.db.dao.StressDataDao_Impl;
import com.syraren.healbesdk.data_api.db.dao.UserPressureDao;
import com.syraren.healbesdk.data_api.db.dao.UserPressureDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of Database that owns the schema and sixteen DAO slots; each slot is filled
 * on first request under this object's monitor and then reused, so one database object yields
 * exactly one DAO of each kind.
 */
@SuppressWarnings("unchecked")
public final class Database_Impl extends Database {
    /**
     * DAO slots stay null until their getter first runs; volatile makes a fully constructed DAO
     * visible to threads that read the field on the getters' unlocked fast path, so they never see
     * a half-built object.
     */
    private volatile AlarmDao _alarmDao;

    private volatile AnxietyLevelDao _anxietyLevelDao;

    private volatile EnergyDataDao _energyDataDao;

    private volatile FullSummaryDao _fullSummaryDao;

    private volatile HeartDataDao _heartDataDao;

    private volatile HydrationDataDao _hydrationDataDao;

    private volatile PerMealDao _perMealDao;

    private volatile ResyncRangeDao _resyncRangeDao;

    private volatile ShortSummaryDao _shortSummaryDao;

    private volatile SleepEventDao _sleepEventDao;

    private volatile SleepEventOldDao _sleepEventOldDao;

    private volatile SleepInfoDao _sleepInfoDao;

    private volatile StressDataDao _stressDataDao;

    private volatile UserPressureDao _userPressureDao;

    /**
     * Declared after _userPressureDao but follows the same lazy, volatile pattern as every other
     * slot; field order has no effect on behaviour.
     */
    private volatile BatteryDao _batteryDao;

    private volatile MinuteRecordsDao _minuteRecordsDao;

    /**
     * Builds the SQLite open helper that every connection goes through: the RoomOpenHelper
     * callback carries the schema version, the table-level delegate and the two identity hashes,
     * and the factory taken from the configuration wraps it in a concrete helper. No DAO query can
     * run before this helper exists.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 12 is the schema version; when the file on disk holds another version, RoomOpenHelper
        // runs migrations from the configuration or, where the configuration allows it, falls back
        // to dropAllTables followed by createAllTables, losing all stored records.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
            // Runs on a new file and after a destructive drop; every statement uses IF NOT EXISTS,
            // and each table here must have exactly the shape onValidateSchema expects, so a
            // column added to one place must be added to the other with the same type,
            // nullability, key position and default.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // alarms is keyed by id alone, so inserting a second alarm with an id that already
                // exists conflicts with the stored row instead of adding a new one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER NOT NULL, `sleep_quality` INTEGER NOT NULL, `minutes_since_midnight` INTEGER NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The key spans record_index, record_timestamp, utc_offset and sensor_id, so the
                // same index and timestamp from two different sensor_id values, or with two
                // different utc_offset values, are stored as separate rows; timestamp_start and
                // record_count are stored but play no part in the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_anxiety` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `timestamp_start` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `anxiety_level` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // stress_level_bytes is the only nullable column here; distance is declared
                // INTEGER in this table while per_meal_data and short_summary declare distance as
                // REAL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `full_summary` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `routine_kkal` INTEGER NOT NULL, `routine_mins` INTEGER NOT NULL, `running_kkal` INTEGER NOT NULL, `running_mins` INTEGER NOT NULL, `sitting_kkal` INTEGER NOT NULL, `sitting_mins` INTEGER NOT NULL, `walking_kkal` INTEGER NOT NULL, `walking_mins` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_out` REAL NOT NULL, `water_in` REAL NOT NULL, `water_loss` REAL NOT NULL, `water_norm_at_day` REAL NOT NULL, `water_drank_manual` REAL NOT NULL, `carbohydrates_in` REAL NOT NULL, `carbohydrates_loss` REAL NOT NULL, `fat_in` REAL NOT NULL, `fat_loss` REAL NOT NULL, `protein_in` REAL NOT NULL, `protein_loss` REAL NOT NULL, `stress_level_bytes` BLOB, `battery_level` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `current_water` INTEGER NOT NULL, `recommended_water` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // The key has three columns and leaves out sensor_id, unlike the four-column keys
                // of most other record tables; a row with the same record_index, record_timestamp
                // and utc_offset as a stored one collides with it even when sensor_id differs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `per_meal_data` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `period_type` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `meal_time` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `distance` REAL NOT NULL, `stress_level` INTEGER NOT NULL, `meal_flags` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_loss` REAL NOT NULL, `cbh_in` REAL NOT NULL, `cbh_loss` REAL NOT NULL, `fat_in` REAL NOT NULL, `fat_loss` REAL NOT NULL, `pro_in` REAL NOT NULL, `pro_loss` REAL NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`))");
                // Two ranges are kept per row, one of record ids and one of timestamps, together
                // with data_type and flags; synced, removed and processed are NOT NULL integers
                // without defaults, so every insert must supply a value for each of them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resync_ranges` (`record_index` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `first_rec_id` INTEGER NOT NULL, `last_rec_id` INTEGER NOT NULL, `first_rec_ts` INTEGER NOT NULL, `last_rec_ts` INTEGER NOT NULL, `data_type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `reserved` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `processed` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // The only table with column defaults: an insert that omits logs_data_synced
                // stores 1, omitting logs_data_fw_version stores 0, and logs_data, max_heart_rate
                // and min_heart_rate default to NULL. For example, an INSERT that names only the
                // NOT NULL columns without defaults leaves logs_data_synced = 1,
                // logs_data_fw_version = 0 and NULL in every column from logs_data to
                // anxiety_level.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `short_summary` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `timestamp_start` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_out` REAL NOT NULL, `heart_rate` INTEGER NOT NULL, `stress_level` INTEGER NOT NULL, `dehydration_state` INTEGER NOT NULL, `current_hydration` INTEGER NOT NULL, `normal_hydration_level` INTEGER NOT NULL, `water_balance` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `battery_level` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `reserved1` INTEGER NOT NULL, `reserved2` INTEGER NOT NULL, `reserved3` INTEGER NOT NULL, `cmd` INTEGER NOT NULL, `logs_data_synced` INTEGER NOT NULL DEFAULT 1, `logs_data_fw_version` INTEGER NOT NULL DEFAULT 0, `logs_data` BLOB DEFAULT NULL, `max_heart_rate` INTEGER DEFAULT NULL, `min_heart_rate` INTEGER DEFAULT NULL, `emotional_tension` INTEGER, `psycho_state` INTEGER, `metabolic_water_loss` REAL, `activity_water_loss` REAL, `distance` REAL, `nc_count` INTEGER, `nc_stats` INTEGER, `anxiety_level` INTEGER, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // Non-unique index on the single column logs_data_synced; the name
                // logs_data_index, the absence of UNIQUE and the column list are all checked by
                // onValidateSchema, so renaming it here alone makes validation fail.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `logs_data_index` ON `short_summary` (`logs_data_synced`)");
                // sleep_events and sleep_events_old share the same column list and four-column
                // key; only the table name differs, and event_data is the one nullable column in
                // each.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_events` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `module_id` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `event_data` TEXT, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_events_old` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `module_id` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `event_data` TEXT, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // Unlike the other record tables, the key lists record_timestamp before
                // record_index; onValidateSchema gives record_timestamp position 1 and
                // record_index position 2, so swapping the order on only one side makes validation
                // fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_info` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `total_sleep_time` INTEGER NOT NULL, `total_awake_time` INTEGER NOT NULL, `total_time_in_bed` INTEGER NOT NULL, `sleep_efficiency` INTEGER NOT NULL, `sleep_quality` INTEGER NOT NULL, `recommended_sleep_duration` INTEGER NOT NULL, `base_sleep_duration` INTEGER NOT NULL, `sleep_stats_based_component` INTEGER NOT NULL, `activity_based_component` INTEGER NOT NULL, `stress_based_component` INTEGER NOT NULL, PRIMARY KEY(`record_timestamp`, `record_index`, `utc_offset`, `sensor_id`))");
                // Columns are declared with record_timestamp first, yet the key starts with
                // record_index; validation compares key positions and not declaration order, so
                // this layout matches positions 1 and 2 below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_pressure` (`record_timestamp` INTEGER NOT NULL, `record_index` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `systolic` INTEGER NOT NULL, `diastolic` INTEGER NOT NULL, `heart_rate_by_pw` INTEGER NOT NULL, `heart_rate_by_activity` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))");
                // Has no utc_offset or removed column and a three-column key of record_index,
                // record_timestamp and sensor_id; logs_data_fw_version and logs_data use the same
                // defaults as the matching columns of short_summary.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `minute_records` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `cmd` INTEGER NOT NULL, `logs_data_fw_version` INTEGER NOT NULL DEFAULT 0, `logs_data` BLOB DEFAULT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `sensor_id`))");
                // The master table is where Room keeps the schema identity hash that
                // RoomOpenHelper checks each time the file is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id even when createAllTables runs
                // again after a drop; the stored hash must equal the first string passed to
                // RoomOpenHelper below, otherwise the identity check fails when the file is next
                // opened.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6911749f19f979afd375c2f4dff062aa')");
            }

            // Drops every table created above except the master table, then tells each registered
            // callback that a destructive migration happened; all stored records are lost, and the
            // table list must match createAllTables or a leftover table would survive the drop.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `alarms`");
                _db.execSQL("DROP TABLE IF EXISTS `sleep_anxiety`");
                _db.execSQL("DROP TABLE IF EXISTS `full_summary`");
                _db.execSQL("DROP TABLE IF EXISTS `per_meal_data`");
                _db.execSQL("DROP TABLE IF EXISTS `resync_ranges`");
                _db.execSQL("DROP TABLE IF EXISTS `short_summary`");
                _db.execSQL("DROP TABLE IF EXISTS `sleep_events`");
                _db.execSQL("DROP TABLE IF EXISTS `sleep_events_old`");
                _db.execSQL("DROP TABLE IF EXISTS `sleep_info`");
                _db.execSQL("DROP TABLE IF EXISTS `user_pressure`");
                _db.execSQL("DROP TABLE IF EXISTS `minute_records`");
                // The callback list may be null when no callbacks were registered, so it is
                // checked before the loop.
                if (mCallbacks != null) {
                    // The size is read once and callbacks run in registration order, each
                    // receiving the same connection.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a new file and only forwards to the registered
            // callbacks, so any rows a caller wants in a fresh database must come from those
            // callbacks.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is assigned first, then the invalidation tracker is initialised, then
            // callbacks run, so a callback that goes through this database already finds the
            // connection set and the tracker prepared.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // Hands the new connection to the tracker built in createInvalidationTracker,
                // which needs it before it can follow changes to the eleven listed tables.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before any migration step; DBUtil removes FTS sync triggers, and since every
            // table here is a plain table with no FTS shadow table, there are no such triggers of
            // this schema to remove.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo for each table, reads the live one from the file with
            // TableInfo.read and compares them in the same order as createAllTables, returning at
            // the first mismatch with a message naming the table, its entity class and both
            // descriptions; a valid result comes back only when all eleven tables match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes the name, SQL type, NOT NULL flag, position in the primary key
                // (0 for columns outside the key) and default text; the map is keyed by column
                // name, so the order of columns in the table is not part of the comparison, and 4
                // is only the initial capacity.
                final HashMap<String, TableInfo.Column> _columnsAlarms = new HashMap<String, TableInfo.Column>(4);
                _columnsAlarms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAlarms.put("sleep_quality", new TableInfo.Column("sleep_quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAlarms.put("minutes_since_midnight", new TableInfo.Column("minutes_since_midnight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAlarms.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets mean the file must have none on this table; an
                // extra index added to alarms by other means makes the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlarms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlarms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlarms = new TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms);
                // Reads the table as it exists in the file; if the table is missing, the result
                // has no columns and the equality check fails, returning an invalid result for
                // alarms.
                final TableInfo _existingAlarms = TableInfo.read(_db, "alarms");
                if (! _infoAlarms.equals(_existingAlarms)) {
                    // The first line of the message names the table and the entity class it
                    // belongs to, followed by the expected and found layouts, so a failure shows
                    // which model no longer matches the file.
                    return new RoomOpenHelper.ValidationResult(false, "alarms(com.syraren.healbesdk.data_api.db.models.Alarm).\n"
                            + " Expected:\n" + _infoAlarms + "\n"
                            + " Found:\n" + _existingAlarms);
                }
                // Key positions 1 to 4 follow the PRIMARY KEY clause in createAllTables;
                // timestamp_start sits among the key columns in the declaration but has position 0
                // because it is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsSleepAnxiety = new HashMap<String, TableInfo.Column>(9);
                _columnsSleepAnxiety.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("timestamp_start", new TableInfo.Column("timestamp_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepAnxiety.put("anxiety_level", new TableInfo.Column("anxiety_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSleepAnxiety = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSleepAnxiety = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSleepAnxiety = new TableInfo("sleep_anxiety", _columnsSleepAnxiety, _foreignKeysSleepAnxiety, _indicesSleepAnxiety);
                final TableInfo _existingSleepAnxiety = TableInfo.read(_db, "sleep_anxiety");
                if (! _infoSleepAnxiety.equals(_existingSleepAnxiety)) {
                    return new RoomOpenHelper.ValidationResult(false, "sleep_anxiety(com.syraren.healbesdk.data_api.db.models.AnxietyLevel).\n"
                            + " Expected:\n" + _infoSleepAnxiety + "\n"
                            + " Found:\n" + _existingSleepAnxiety);
                }
                // 32 entries, one per column of full_summary; the capacity only sizes the map and
                // does not limit it.
                final HashMap<String, TableInfo.Column> _columnsFullSummary = new HashMap<String, TableInfo.Column>(32);
                _columnsFullSummary.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("routine_kkal", new TableInfo.Column("routine_kkal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("routine_mins", new TableInfo.Column("routine_mins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("running_kkal", new TableInfo.Column("running_kkal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("running_mins", new TableInfo.Column("running_mins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("sitting_kkal", new TableInfo.Column("sitting_kkal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("sitting_mins", new TableInfo.Column("sitting_mins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("walking_kkal", new TableInfo.Column("walking_kkal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("walking_mins", new TableInfo.Column("walking_mins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("energy_in", new TableInfo.Column("energy_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("energy_out", new TableInfo.Column("energy_out", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("water_in", new TableInfo.Column("water_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("water_loss", new TableInfo.Column("water_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("water_norm_at_day", new TableInfo.Column("water_norm_at_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("water_drank_manual", new TableInfo.Column("water_drank_manual", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("carbohydrates_in", new TableInfo.Column("carbohydrates_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("carbohydrates_loss", new TableInfo.Column("carbohydrates_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("fat_in", new TableInfo.Column("fat_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("fat_loss", new TableInfo.Column("fat_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("protein_in", new TableInfo.Column("protein_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("protein_loss", new TableInfo.Column("protein_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull is false only for stress_level_bytes, matching the missing NOT NULL in
                // its CREATE statement; every other column of this table must be non-null.
                _columnsFullSummary.put("stress_level_bytes", new TableInfo.Column("stress_level_bytes", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("battery_level", new TableInfo.Column("battery_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // distance is declared INTEGER in this table; the declared type is part of the
                // comparison, so it has to stay in step with the CREATE statement above.
                _columnsFullSummary.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("current_water", new TableInfo.Column("current_water", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFullSummary.put("recommended_water", new TableInfo.Column("recommended_water", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFullSummary = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFullSummary = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFullSummary = new TableInfo("full_summary", _columnsFullSummary, _foreignKeysFullSummary, _indicesFullSummary);
                final TableInfo _existingFullSummary = TableInfo.read(_db, "full_summary");
                if (! _infoFullSummary.equals(_existingFullSummary)) {
                    return new RoomOpenHelper.ValidationResult(false, "full_summary(com.syraren.healbesdk.data_api.db.models.FullSummary).\n"
                            + " Expected:\n" + _infoFullSummary + "\n"
                            + " Found:\n" + _existingFullSummary);
                }
                final HashMap<String, TableInfo.Column> _columnsPerMealData = new HashMap<String, TableInfo.Column>(22);
                _columnsPerMealData.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                // sensor_id has key position 0 here because this table's key is only record_index,
                // record_timestamp and utc_offset.
                _columnsPerMealData.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("period_type", new TableInfo.Column("period_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("meal_time", new TableInfo.Column("meal_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("stress_level", new TableInfo.Column("stress_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("meal_flags", new TableInfo.Column("meal_flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("energy_in", new TableInfo.Column("energy_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("energy_loss", new TableInfo.Column("energy_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("cbh_in", new TableInfo.Column("cbh_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("cbh_loss", new TableInfo.Column("cbh_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("fat_in", new TableInfo.Column("fat_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("fat_loss", new TableInfo.Column("fat_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("pro_in", new TableInfo.Column("pro_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPerMealData.put("pro_loss", new TableInfo.Column("pro_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPerMealData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPerMealData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPerMealData = new TableInfo("per_meal_data", _columnsPerMealData, _foreignKeysPerMealData, _indicesPerMealData);
                final TableInfo _existingPerMealData = TableInfo.read(_db, "per_meal_data");
                if (! _infoPerMealData.equals(_existingPerMealData)) {
                    return new RoomOpenHelper.ValidationResult(false, "per_meal_data(com.syraren.healbesdk.data_api.db.models.PerMeal).\n"
                            + " Expected:\n" + _infoPerMealData + "\n"
                            + " Found:\n" + _existingPerMealData);
                }
                // record_count is not part of the key, so it has position 0 even though it is
                // declared between the first two key columns.
                final HashMap<String, TableInfo.Column> _columnsResyncRanges = new HashMap<String, TableInfo.Column>(15);
                _columnsResyncRanges.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("first_rec_id", new TableInfo.Column("first_rec_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("last_rec_id", new TableInfo.Column("last_rec_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("first_rec_ts", new TableInfo.Column("first_rec_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("last_rec_ts", new TableInfo.Column("last_rec_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("data_type", new TableInfo.Column("data_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("reserved", new TableInfo.Column("reserved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResyncRanges.put("processed", new TableInfo.Column("processed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResyncRanges = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesResyncRanges = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoResyncRanges = new TableInfo("resync_ranges", _columnsResyncRanges, _foreignKeysResyncRanges, _indicesResyncRanges);
                final TableInfo _existingResyncRanges = TableInfo.read(_db, "resync_ranges");
                if (! _infoResyncRanges.equals(_existingResyncRanges)) {
                    return new RoomOpenHelper.ValidationResult(false, "resync_ranges(com.syraren.healbesdk.data_api.db.models.ResyncRange).\n"
                            + " Expected:\n" + _infoResyncRanges + "\n"
                            + " Found:\n" + _existingResyncRanges);
                }
                // 36 entries, more than any other table, including the nullable columns that have
                // no NOT NULL constraint in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsShortSummary = new HashMap<String, TableInfo.Column>(36);
                _columnsShortSummary.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("timestamp_start", new TableInfo.Column("timestamp_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("energy_in", new TableInfo.Column("energy_in", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("energy_out", new TableInfo.Column("energy_out", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("heart_rate", new TableInfo.Column("heart_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("stress_level", new TableInfo.Column("stress_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("dehydration_state", new TableInfo.Column("dehydration_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("current_hydration", new TableInfo.Column("current_hydration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("normal_hydration_level", new TableInfo.Column("normal_hydration_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("water_balance", new TableInfo.Column("water_balance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("battery_level", new TableInfo.Column("battery_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("reserved1", new TableInfo.Column("reserved1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("reserved2", new TableInfo.Column("reserved2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("reserved3", new TableInfo.Column("reserved3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("cmd", new TableInfo.Column("cmd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Defaults are compared as the literal text of the DDL: "1" and "0" here, and
                // "NULL" for logs_data and the two heart-rate columns whose DDL says DEFAULT NULL;
                // writing DEFAULT 1 as some other expression on only one side would make the
                // comparison fail.
                _columnsShortSummary.put("logs_data_synced", new TableInfo.Column("logs_data_synced", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("logs_data_fw_version", new TableInfo.Column("logs_data_fw_version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("logs_data", new TableInfo.Column("logs_data", "BLOB", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("max_heart_rate", new TableInfo.Column("max_heart_rate", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("min_heart_rate", new TableInfo.Column("min_heart_rate", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                // From emotional_tension on, columns are nullable and have no DEFAULT clause, so
                // their default is null rather than the text "NULL", and rows inserted without
                // them hold NULL.
                _columnsShortSummary.put("emotional_tension", new TableInfo.Column("emotional_tension", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("psycho_state", new TableInfo.Column("psycho_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("metabolic_water_loss", new TableInfo.Column("metabolic_water_loss", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("activity_water_loss", new TableInfo.Column("activity_water_loss", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("nc_count", new TableInfo.Column("nc_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("nc_stats", new TableInfo.Column("nc_stats", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortSummary.put("anxiety_level", new TableInfo.Column("anxiety_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShortSummary = new HashSet<TableInfo.ForeignKey>(0);
                // The index set is sized for one entry because this is the only table with an
                // index.
                final HashSet<TableInfo.Index> _indicesShortSummary = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, and the column list holds only
                // logs_data_synced, matching CREATE INDEX in createAllTables.
                _indicesShortSummary.add(new TableInfo.Index("logs_data_index", false, Arrays.asList("logs_data_synced")));
                final TableInfo _infoShortSummary = new TableInfo("short_summary", _columnsShortSummary, _foreignKeysShortSummary, _indicesShortSummary);
                final TableInfo _existingShortSummary = TableInfo.read(_db, "short_summary");
                if (! _infoShortSummary.equals(_existingShortSummary)) {
                    return new RoomOpenHelper.ValidationResult(false, "short_summary(com.syraren.healbesdk.data_api.db.models.ShortSummary).\n"
                            + " Expected:\n" + _infoShortSummary + "\n"
                            + " Found:\n" + _existingShortSummary);
                }
                final HashMap<String, TableInfo.Column> _columnsSleepEvents = new HashMap<String, TableInfo.Column>(10);
                _columnsSleepEvents.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEvents.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // event_data is the only column of this table that accepts NULL.
                _columnsSleepEvents.put("event_data", new TableInfo.Column("event_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSleepEvents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSleepEvents = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSleepEvents = new TableInfo("sleep_events", _columnsSleepEvents, _foreignKeysSleepEvents, _indicesSleepEvents);
                final TableInfo _existingSleepEvents = TableInfo.read(_db, "sleep_events");
                if (! _infoSleepEvents.equals(_existingSleepEvents)) {
                    return new RoomOpenHelper.ValidationResult(false, "sleep_events(com.syraren.healbesdk.data_api.db.models.SleepEventRaw).\n"
                            + " Expected:\n" + _infoSleepEvents + "\n"
                            + " Found:\n" + _existingSleepEvents);
                }
                // Same expected layout as sleep_events, checked separately under the table name
                // sleep_events_old and its own entity class.
                final HashMap<String, TableInfo.Column> _columnsSleepEventsOld = new HashMap<String, TableInfo.Column>(10);
                _columnsSleepEventsOld.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("record_count", new TableInfo.Column("record_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepEventsOld.put("event_data", new TableInfo.Column("event_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSleepEventsOld = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSleepEventsOld = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSleepEventsOld = new TableInfo("sleep_events_old", _columnsSleepEventsOld, _foreignKeysSleepEventsOld, _indicesSleepEventsOld);
                final TableInfo _existingSleepEventsOld = TableInfo.read(_db, "sleep_events_old");
                if (! _infoSleepEventsOld.equals(_existingSleepEventsOld)) {
                    return new RoomOpenHelper.ValidationResult(false, "sleep_events_old(com.syraren.healbesdk.data_api.db.models.SleepEventRawOld).\n"
                            + " Expected:\n" + _infoSleepEventsOld + "\n"
                            + " Found:\n" + _existingSleepEventsOld);
                }
                final HashMap<String, TableInfo.Column> _columnsSleepInfo = new HashMap<String, TableInfo.Column>(16);
                // record_index gets key position 2 and record_timestamp position 1, mirroring the
                // order of the PRIMARY KEY clause of sleep_info.
                _columnsSleepInfo.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("total_sleep_time", new TableInfo.Column("total_sleep_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("total_awake_time", new TableInfo.Column("total_awake_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("total_time_in_bed", new TableInfo.Column("total_time_in_bed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("sleep_efficiency", new TableInfo.Column("sleep_efficiency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("sleep_quality", new TableInfo.Column("sleep_quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("recommended_sleep_duration", new TableInfo.Column("recommended_sleep_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("base_sleep_duration", new TableInfo.Column("base_sleep_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("sleep_stats_based_component", new TableInfo.Column("sleep_stats_based_component", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("activity_based_component", new TableInfo.Column("activity_based_component", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSleepInfo.put("stress_based_component", new TableInfo.Column("stress_based_component", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSleepInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSleepInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSleepInfo = new TableInfo("sleep_info", _columnsSleepInfo, _foreignKeysSleepInfo, _indicesSleepInfo);
                final TableInfo _existingSleepInfo = TableInfo.read(_db, "sleep_info");
                if (! _infoSleepInfo.equals(_existingSleepInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "sleep_info(com.syraren.healbesdk.data_api.db.models.SleepInfo).\n"
                            + " Expected:\n" + _infoSleepInfo + "\n"
                            + " Found:\n" + _existingSleepInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsUserPressure = new HashMap<String, TableInfo.Column>(10);
                // Put into the map first but given key position 2; the map order has no effect,
                // only the positions are compared.
                _columnsUserPressure.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("utc_offset", new TableInfo.Column("utc_offset", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("systolic", new TableInfo.Column("systolic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("diastolic", new TableInfo.Column("diastolic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("heart_rate_by_pw", new TableInfo.Column("heart_rate_by_pw", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("heart_rate_by_activity", new TableInfo.Column("heart_rate_by_activity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserPressure.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserPressure = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserPressure = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserPressure = new TableInfo("user_pressure", _columnsUserPressure, _foreignKeysUserPressure, _indicesUserPressure);
                final TableInfo _existingUserPressure = TableInfo.read(_db, "user_pressure");
                if (! _infoUserPressure.equals(_existingUserPressure)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_pressure(com.syraren.healbesdk.data_api.db.models.UserPressure).\n"
                            + " Expected:\n" + _infoUserPressure + "\n"
                            + " Found:\n" + _existingUserPressure);
                }
                // Seven columns; sensor_id takes key position 3 because this table has no
                // utc_offset column.
                final HashMap<String, TableInfo.Column> _columnsMinuteRecords = new HashMap<String, TableInfo.Column>(7);
                _columnsMinuteRecords.put("record_index", new TableInfo.Column("record_index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMinuteRecords.put("record_timestamp", new TableInfo.Column("record_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMinuteRecords.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMinuteRecords.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMinuteRecords.put("cmd", new TableInfo.Column("cmd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The defaults "0" and "NULL" repeat those of short_summary, written here as the
                // same literal text.
                _columnsMinuteRecords.put("logs_data_fw_version", new TableInfo.Column("logs_data_fw_version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMinuteRecords.put("logs_data", new TableInfo.Column("logs_data", "BLOB", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMinuteRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMinuteRecords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMinuteRecords = new TableInfo("minute_records", _columnsMinuteRecords, _foreignKeysMinuteRecords, _indicesMinuteRecords);
                final TableInfo _existingMinuteRecords = TableInfo.read(_db, "minute_records");
                if (! _infoMinuteRecords.equals(_existingMinuteRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "minute_records(com.syraren.healbesdk.data_api.db.models.MinuteRecords).\n"
                            + " Expected:\n" + _infoMinuteRecords + "\n"
                            + " Found:\n" + _existingMinuteRecords);
                }
                // Reached only after all eleven tables compared equal, so the open can continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // do nothing
            }
        }, "6911749f19f979afd375c2f4dff062aa", "975e2cf361ab8fc865657d9ec62d5d2c");
        // The helper configuration carries the context, the file name from the Room configuration
        // and the callback built above; the callback is what routes create, upgrade and open
        // events into the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The concrete helper comes from the factory in the Room configuration, so the SQLite
        // implementation is chosen by whoever built that configuration rather than by this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Names the eleven tables whose changes the tracker follows; both maps are empty because the
     * schema has no FTS shadow tables and no views. A table created in createAllTables but missing
     * from this list would change without its observers being notified.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "alarms","sleep_anxiety","full_summary","per_meal_data","resync_ranges","short_summary","sleep_events","sleep_events_old","sleep_info","user_pressure","minute_records");
    }

    /**
     * Empties every table in a single transaction, then checkpoints the write-ahead log and
     * vacuums to shrink the file; assertNotMainThread throws when this is called on the main
     * thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Uses the writable connection from the open helper for the deletes, while the transaction
        // itself is opened and closed through the RoomDatabase methods on super.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every delete, so a failure leaves all eleven tables as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `alarms`");
            _db.execSQL("DELETE FROM `sleep_anxiety`");
            _db.execSQL("DELETE FROM `full_summary`");
            _db.execSQL("DELETE FROM `per_meal_data`");
            _db.execSQL("DELETE FROM `resync_ranges`");
            _db.execSQL("DELETE FROM `short_summary`");
            _db.execSQL("DELETE FROM `sleep_events`");
            _db.execSQL("DELETE FROM `sleep_events_old`");
            _db.execSQL("DELETE FROM `sleep_info`");
            _db.execSQL("DELETE FROM `user_pressure`");
            _db.execSQL("DELETE FROM `minute_records`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether the deletes succeeded or not, so the checkpoint and vacuum are
            // attempted even after a failure.
            super.endTransaction();
            // A full checkpoint writes the log's pages back into the main file before VACUUM
            // rebuilds it; the returned cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller had its own transaction open,
            // endTransaction closed only the nested level, inTransaction stays true and the vacuum
            // is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy getter: the unlocked read returns an existing DAO cheaply, and the
     * second check under synchronized(this) ensures that racing first calls build only one
     * AlarmDao_Impl. For example, threads A and B both see null; A takes the lock and assigns the
     * DAO; B then takes the lock, finds the field set and returns the same object.
     */
    @Override
    public AlarmDao alarmDao() {
        if (_alarmDao != null) {
            return _alarmDao;
        } else {
            synchronized(this) {
                // Second check: another thread may have assigned the field while this one waited
                // for the lock.
                if(_alarmDao == null) {
                    _alarmDao = new AlarmDao_Impl(this);
                }
                // Returned while still holding the lock, so the caller gets the value just
                // assigned or the one another thread already stored.
                return _alarmDao;
            }
        }
    }

    /**
     * Same double-checked pattern as alarmDao, backed by the _anxietyLevelDao slot.
     */
    @Override
    public AnxietyLevelDao anxietyDao() {
        if (_anxietyLevelDao != null) {
            return _anxietyLevelDao;
        } else {
            synchronized(this) {
                if(_anxietyLevelDao == null) {
                    _anxietyLevelDao = new AnxietyLevelDao_Impl(this);
                }
                return _anxietyLevelDao;
            }
        }
    }

    /**
     * Every getter locks on this same object, so first-time creation of different DAOs is
     * serialised, and any other code that synchronises on the database instance contends with it.
     */
    @Override
    public EnergyDataDao energyDataDao() {
        if (_energyDataDao != null) {
            return _energyDataDao;
        } else {
            synchronized(this) {
                if(_energyDataDao == null) {
                    _energyDataDao = new EnergyDataDao_Impl(this);
                }
                return _energyDataDao;
            }
        }
    }

    /**
     * After the first call the method returns without locking, because the volatile field is
     * already non-null.
     */
    @Override
    public FullSummaryDao fullSummaryDao() {
        if (_fullSummaryDao != null) {
            return _fullSummaryDao;
        } else {
            synchronized(this) {
                if(_fullSummaryDao == null) {
                    _fullSummaryDao = new FullSummaryDao_Impl(this);
                }
                return _fullSummaryDao;
            }
        }
    }

    /**
     * The DAO receives this database as its only constructor argument, like every other DAO built
     * here.
     */
    @Override
    public HeartDataDao heartDataDao() {
        if (_heartDataDao != null) {
            return _heartDataDao;
        } else {
            synchronized(this) {
                if(_heartDataDao == null) {
                    _heartDataDao = new HeartDataDao_Impl(this);
                }
                return _heartDataDao;
            }
        }
    }

    /**
     * Nothing in this class resets the field, so the first HydrationDataDao_Impl built stays in
     * use for as long as this object lives.
     */
    @Override
    public HydrationDataDao hydrationDataDao() {
        if (_hydrationDataDao != null) {
            return _hydrationDataDao;
        } else {
            synchronized(this) {
                if(_hydrationDataDao == null) {
                    _hydrationDataDao = new HydrationDataDao_Impl(this);
                }
                return _hydrationDataDao;
            }
        }
    }

    /**
     * Same lazy pattern; a PerMealDao_Impl is built at most once per database object.
     */
    @Override
    public PerMealDao perMealDao() {
        if (_perMealDao != null) {
            return _perMealDao;
        } else {
            synchronized(this) {
                if(_perMealDao == null) {
                    _perMealDao = new PerMealDao_Impl(this);
                }
                return _perMealDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by the _resyncRangeDao slot.
     */
    @Override
    public ResyncRangeDao resyncRangeDao() {
        if (_resyncRangeDao != null) {
            return _resyncRangeDao;
        } else {
            synchronized(this) {
                if(_resyncRangeDao == null) {
                    _resyncRangeDao = new ResyncRangeDao_Impl(this);
                }
                return _resyncRangeDao;
            }
        }
    }

    /**
     * Same lazy pattern; creation happens on whatever thread first asks for the DAO, not when the
     * database opens.
     */
    @Override
    public ShortSummaryDao shortSummaryDao() {
        if (_shortSummaryDao != null) {
            return _shortSummaryDao;
        } else {
            synchronized(this) {
                if(_shortSummaryDao == null) {
                    _shortSummaryDao = new ShortSummaryDao_Impl(this);
                }
                return _shortSummaryDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by the _sleepEventDao slot.
     */
    @Override
    public SleepEventDao sleepEventDao() {
        if (_sleepEventDao != null) {
            return _sleepEventDao;
        } else {
            synchronized(this) {
                if(_sleepEventDao == null) {
                    _sleepEventDao = new SleepEventDao_Impl(this);
                }
                return _sleepEventDao;
            }
        }
    }

    /**
     * Kept apart from sleepEventDao with its own field and implementation, so the two DAOs are
     * created and cached independently.
     */
    @Override
    public SleepEventOldDao sleepEventOldDao() {
        if (_sleepEventOldDao != null) {
            return _sleepEventOldDao;
        } else {
            synchronized(this) {
                if(_sleepEventOldDao == null) {
                    _sleepEventOldDao = new SleepEventOldDao_Impl(this);
                }
                return _sleepEventOldDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by the _sleepInfoDao slot.
     */
    @Override
    public SleepInfoDao sleepInfoDao() {
        if (_sleepInfoDao != null) {
            return _sleepInfoDao;
        } else {
            synchronized(this) {
                if(_sleepInfoDao == null) {
                    _sleepInfoDao = new SleepInfoDao_Impl(this);
                }
                return _sleepInfoDao;
            }
        }
    }

    /**
     * Same lazy pattern; a second call always returns the object built on the first call.
     */
    @Override
    public StressDataDao stressDataDao() {
        if (_stressDataDao != null) {
            return _stressDataDao;
        } else {
            synchronized(this) {
                if(_stressDataDao == null) {
                    _stressDataDao = new StressDataDao_Impl(this);
                }
                return _stressDataDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by the _userPressureDao slot.
     */
    @Override
    public UserPressureDao userPressureDao() {
        if (_userPressureDao != null) {
            return _userPressureDao;
        } else {
            synchronized(this) {
                if(_userPressureDao == null) {
                    _userPressureDao = new UserPressureDao_Impl(this);
                }
                return _userPressureDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by the _batteryDao slot.
     */
    @Override
    public BatteryDao batteryDao() {
        if (_batteryDao != null) {
            return _batteryDao;
        } else {
            synchronized(this) {
                if(_batteryDao == null) {
                    _batteryDao = new BatteryDao_Impl(this);
                }
                return _batteryDao;
            }
        }
    }

    /**
     * Last of the sixteen getters; like the others, it builds its DAO at most once, under the
     * shared lock on this object.
     */
    @Override
    public MinuteRecordsDao minuteRecordsDao() {
        if (_minuteRecordsDao != null) {
            return _minuteRecordsDao;
        } else {
            synchronized(this) {
                if(_minuteRecordsDao == null) {
                    _minuteRecordsDao = new MinuteRecordsDao_Impl(this);
                }
                return _minuteRecordsDao;
            }
        }
    }
}
