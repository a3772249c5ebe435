/*
 * Defines the Room database that holds two tables, `weight` and `weight_goal`, and hands out one
 * shared DAO instance for each of five DAO types. Room calls createOpenHelper with its
 * configuration, and the open helper runs the delegate's callbacks: createAllTables on a fresh
 * file, onValidateSchema to check an existing file against the expected columns and indices, and
 * onOpen to keep the connection and start the invalidation tracker. The invalidation tracker
 * watches both tables, so observers of either one are notified after writes. clearAllTables
 * empties both tables in one transaction, and each DAO accessor builds its DAO at most once,
 * passing this database to it.
 */
package com.syraren.healbesdk.data_api.db_hd;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syraren.healbesdk.data_api.db_hd.dao.WeightDao;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightDao_Impl;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalDao;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalDao_Impl;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalSyncDao;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalSyncDao_Impl;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightLastUpdatedDao;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightLastUpdatedDao_Impl;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightSyncDao;
import com.syraren.healbesdk.data_api.db_hd.dao.WeightSyncDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthDataDatabase_Impl extends HealthDataDatabase {
  // Each DAO field is volatile because its accessor reads it outside the lock, and volatile
  // ensures a thread that sees a non-null reference also sees a fully built DAO.
  private volatile WeightDao _weightDao;

  private volatile WeightLastUpdatedDao _weightLastUpdatedDao;

  private volatile WeightSyncDao _weightSyncDao;

  private volatile WeightGoalDao _weightGoalDao;

  private volatile WeightGoalSyncDao _weightGoalSyncDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate reports schema version 2; RoomOpenHelper compares it with the version stored in
    // the file to decide whether migrations must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key (measurement_time, source, weight) means two readings with the
        // same time, source and value are one row, while a different weight at the same time and
        // source is a separate row; server_id and last_update may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weight` (`weight` REAL NOT NULL, `measurement_time` INTEGER NOT NULL, `server_id` INTEGER, `last_update` INTEGER, `deleted` INTEGER NOT NULL, `source` INTEGER NOT NULL, `synced` INTEGER NOT NULL, PRIMARY KEY(`measurement_time`, `source`, `weight`))");
        // Every index created here must also appear, with the same name and columns, in the
        // expected set in onValidateSchema, or opening the database fails validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted` ON `weight` (`deleted`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_measurement_time` ON `weight` (`measurement_time`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_synced` ON `weight` (`synced`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted_weight` ON `weight` (`deleted`, `weight`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted_weight_measurement_time` ON `weight` (`deleted`, `weight`, `measurement_time`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted_server_id` ON `weight` (`deleted`, `server_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted_last_update` ON `weight` (`deleted`, `last_update`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_deleted_last_update_source` ON `weight` (`deleted`, `last_update`, `source`)");
        // The goal key spans five columns, so goals that differ in any one of start time, goal
        // time, plan, start weight or goal weight are kept as distinct rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weight_goal` (`server_id` INTEGER, `last_update` INTEGER, `deleted` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `start_weight` REAL NOT NULL, `goal_timestamp` INTEGER NOT NULL, `goal_weight` REAL NOT NULL, `user_comment` TEXT, `status` INTEGER NOT NULL, `plan` INTEGER NOT NULL, `add_time` INTEGER, `change_status_timestamp` INTEGER, `synced` INTEGER NOT NULL, PRIMARY KEY(`start_timestamp`, `goal_timestamp`, `plan`, `start_weight`, `goal_weight`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_goal_start_timestamp` ON `weight_goal` (`start_timestamp`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_goal_deleted` ON `weight_goal` (`deleted`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_goal_deleted_status` ON `weight_goal` (`deleted`, `status`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_weight_goal_deleted_synced` ON `weight_goal` (`deleted`, `synced`)");
        // The identity hash written into room_master_table must equal the first hash string passed
        // to RoomOpenHelper below, or a later open rejects the file as mismatched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4cb40f35bf3204047eb80c9877ee827a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during destructive migration; room_master_table is left in place here, and
        // registered callbacks are told about the data loss only after both tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `weight`");
        _db.execSQL("DROP TABLE IF EXISTS `weight_goal`");
        // mCallbacks is null when no callbacks were added, so each callback loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised so that later queries and the
        // tracker use this opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Any FTS sync triggers are removed before migrations run so migration steps do not fire
        // them; the empty shadow-table map below shows this schema declares no FTS tables of its
        // own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The fourth Column argument is the column's 1-based place in the primary key, or 0 if it
        // is not a key column: measurement_time 1, source 2 and weight 3 match the key order in
        // the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsWeight = new HashMap<String, TableInfo.Column>(7);
        _columnsWeight.put("weight", new TableInfo.Column("weight", "REAL", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("measurement_time", new TableInfo.Column("measurement_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("last_update", new TableInfo.Column("last_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("source", new TableInfo.Column("source", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeight.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeight = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeight = new HashSet<TableInfo.Index>(8);
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted", false, Arrays.asList("deleted")));
        _indicesWeight.add(new TableInfo.Index("index_weight_measurement_time", false, Arrays.asList("measurement_time")));
        _indicesWeight.add(new TableInfo.Index("index_weight_synced", false, Arrays.asList("synced")));
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted_weight", false, Arrays.asList("deleted", "weight")));
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted_weight_measurement_time", false, Arrays.asList("deleted", "weight", "measurement_time")));
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted_server_id", false, Arrays.asList("deleted", "server_id")));
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted_last_update", false, Arrays.asList("deleted", "last_update")));
        _indicesWeight.add(new TableInfo.Index("index_weight_deleted_last_update_source", false, Arrays.asList("deleted", "last_update", "source")));
        final TableInfo _infoWeight = new TableInfo("weight", _columnsWeight, _foreignKeysWeight, _indicesWeight);
        // TableInfo.read loads the schema the file actually has, and equals compares columns,
        // foreign keys and indices with the expected description.
        final TableInfo _existingWeight = TableInfo.read(_db, "weight");
        if (! _infoWeight.equals(_existingWeight)) {
          // On mismatch the result carries the entity class name plus expected and found
          // descriptions; validation stops here, so weight_goal is not checked when weight already
          // fails.
          return new RoomOpenHelper.ValidationResult(false, "weight(com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight).\n"
                  + " Expected:\n" + _infoWeight + "\n"
                  + " Found:\n" + _existingWeight);
        }
        // Key positions for goals are start_timestamp 1, goal_timestamp 2, plan 3, start_weight 4
        // and goal_weight 5, the same order as the PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsWeightGoal = new HashMap<String, TableInfo.Column>(13);
        _columnsWeightGoal.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("last_update", new TableInfo.Column("last_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("start_weight", new TableInfo.Column("start_weight", "REAL", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("goal_timestamp", new TableInfo.Column("goal_timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("goal_weight", new TableInfo.Column("goal_weight", "REAL", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("user_comment", new TableInfo.Column("user_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("plan", new TableInfo.Column("plan", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("change_status_timestamp", new TableInfo.Column("change_status_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightGoal.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeightGoal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeightGoal = new HashSet<TableInfo.Index>(4);
        _indicesWeightGoal.add(new TableInfo.Index("index_weight_goal_start_timestamp", false, Arrays.asList("start_timestamp")));
        _indicesWeightGoal.add(new TableInfo.Index("index_weight_goal_deleted", false, Arrays.asList("deleted")));
        _indicesWeightGoal.add(new TableInfo.Index("index_weight_goal_deleted_status", false, Arrays.asList("deleted", "status")));
        _indicesWeightGoal.add(new TableInfo.Index("index_weight_goal_deleted_synced", false, Arrays.asList("deleted", "synced")));
        final TableInfo _infoWeightGoal = new TableInfo("weight_goal", _columnsWeightGoal, _foreignKeysWeightGoal, _indicesWeightGoal);
        final TableInfo _existingWeightGoal = TableInfo.read(_db, "weight_goal");
        if (! _infoWeightGoal.equals(_existingWeightGoal)) {
          return new RoomOpenHelper.ValidationResult(false, "weight_goal(com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal).\n"
                  + " Expected:\n" + _infoWeightGoal + "\n"
                  + " Found:\n" + _existingWeightGoal);
        }
        // Reached only when both tables match their expected descriptions exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4cb40f35bf3204047eb80c9877ee827a", "9fcfee4fdea18e3baa3de19faf83b136");
    // The SQLite configuration reuses Room's context and file name and routes every lifecycle
    // event through the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration creates the helper; no connection is opened yet, since
    // that waits for the first readable or writable database request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views, so the tracker observes
    // only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "weight","weight_goal");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless Room was configured to allow main-thread
    // queries, since the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `weight`");
      _db.execSQL("DELETE FROM `weight_goal`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful was reached; otherwise
      // the deletes are rolled back.
      super.endTransaction();
      // A full WAL checkpoint writes the deletions back into the main file before VACUUM compacts
      // it; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open after this one ends.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WeightDao weightDao$healbegobe() {
    if (_weightDao != null) {
      return _weightDao;
    } else {
      synchronized(this) {
        if(_weightDao == null) {
          _weightDao = new WeightDao_Impl(this);
        }
        return _weightDao;
      }
    }
  }

  @Override
  public WeightLastUpdatedDao weightLastUpdatedDao$healbegobe() {
    if (_weightLastUpdatedDao != null) {
      return _weightLastUpdatedDao;
    } else {
      synchronized(this) {
        if(_weightLastUpdatedDao == null) {
          _weightLastUpdatedDao = new WeightLastUpdatedDao_Impl(this);
        }
        return _weightLastUpdatedDao;
      }
    }
  }

  @Override
  public WeightSyncDao weightSyncDao$healbegobe() {
    if (_weightSyncDao != null) {
      return _weightSyncDao;
    } else {
      synchronized(this) {
        if(_weightSyncDao == null) {
          _weightSyncDao = new WeightSyncDao_Impl(this);
        }
        return _weightSyncDao;
      }
    }
  }

  @Override
  public WeightGoalDao weightGoalDao$healbegobe() {
    if (_weightGoalDao != null) {
      return _weightGoalDao;
    } else {
      synchronized(this) {
        if(_weightGoalDao == null) {
          _weightGoalDao = new WeightGoalDao_Impl(this);
        }
        return _weightGoalDao;
      }
    }
  }

  @Override
  public WeightGoalSyncDao weightGoalSyncDao$healbegobe() {
    if (_weightGoalSyncDao != null) {
      return _weightGoalSyncDao;
    } else {
      synchronized(this) {
        if(_weightGoalSyncDao == null) {
          _weightGoalSyncDao = new WeightGoalSyncDao_Impl(this);
        }
        return _weightGoalSyncDao;
      }
    }
  }
}
