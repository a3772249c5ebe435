/*
 * Stores weight-goal rows in the `weight_goal` table and reads back the goals that still need
 * syncing, all through the Room database passed to the constructor. The constructor builds two
 * statement adapters once. The insert adapter and the update adapter bind the same thirteen
 * columns in the same order, and the update adapter then finds its row by start and goal
 * timestamps, plan and weights. Each write method runs one adapter call inside a transaction,
 * wrapped in a deferred Completable, so the database is touched only on subscription. The two
 * queries return Singles: one lists unsynced, undeleted goals, and the other gives the latest
 * last_update among synced, undeleted goals.
 */
package com.syraren.healbesdk.data_api.db_hd.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syraren.healbesdk.data_api.db_hd.converters.WeightGoalPlanConverter;
import com.syraren.healbesdk.data_api.db_hd.converters.WeightGoalStatusConverter;
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal;
import com.syraren.healbesdk.models.healthdata.GoalPlan;
import com.syraren.healbesdk.models.healthdata.GoalStatus;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class WeightGoalSyncDao_Impl extends WeightGoalSyncDao {
  /**
   * Every write transaction begins and ends on this database, and both queries run against it.
   */
  private final RoomDatabase db;

  /**
   * On a key or unique conflict, INSERT OR REPLACE deletes the clashing row and inserts the new
   * one instead of failing.
   */
  private final EntityInsertionAdapter<DbWeightGoal> insertionAdapterOfDbWeightGoal;

  /**
   * Its statement has thirteen SET parameters followed by five WHERE parameters, so bind positions
   * 14 to 18 must follow the WHERE clause's column order.
   */
  private final EntityDeletionOrUpdateAdapter<DbWeightGoal> updateAdapterOfDbWeightGoal;

  public WeightGoalSyncDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfDbWeightGoal = new EntityInsertionAdapter<DbWeightGoal>(db) {
      @Override
      public String createQuery() {
        // This column order fixes parameter positions 1 to 13 in bind below, so adding or moving a
        // column means changing both places.
        return "INSERT OR REPLACE INTO `weight_goal` (`server_id`,`last_update`,`deleted`,`start_timestamp`,`start_weight`,`goal_timestamp`,`goal_weight`,`user_comment`,`status`,`plan`,`add_time`,`change_status_timestamp`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbWeightGoal value) {
        // Nullable Long fields bind SQL NULL when absent, while primitive dates and weights are
        // bound directly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLastUpdate());
        }
        final int _tmp;
        // Booleans are stored as 0 or 1, and the read path treats any non-zero value as true.
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getStartDate());
        stmt.bindDouble(5, value.getStartWeight());
        stmt.bindLong(6, value.getGoalDate());
        stmt.bindDouble(7, value.getGoalWeight());
        if (value.getUserComment() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserComment());
        }
        // Status and plan are stored as integers through these converters, and
        // getNotSyncedNotDeleted applies the matching reverse converters.
        stmt.bindLong(9, WeightGoalStatusConverter.fromGoalStatus$healbegobe(value.getStatus()));
        stmt.bindLong(10, WeightGoalPlanConverter.fromGoalPlan$healbegobe(value.getPlan()));
        if (value.getAddTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAddTime());
        }
        if (value.getChangeStatusDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getChangeStatusDate());
        }
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
      }
    };
    this.updateAdapterOfDbWeightGoal = new EntityDeletionOrUpdateAdapter<DbWeightGoal>(db) {
      @Override
      public String createQuery() {
        // The WHERE values come from the same getters as the matching SET values, so those five
        // columns keep their values and only the other eight can change. For example, a goal with
        // start 1000, goal 5000 and weights 80.0 and 75.0 updates only rows that hold exactly
        // those values. With OR REPLACE, a row that blocks a unique constraint is deleted.
        return "UPDATE OR REPLACE `weight_goal` SET `server_id` = ?,`last_update` = ?,`deleted` = ?,`start_timestamp` = ?,`start_weight` = ?,`goal_timestamp` = ?,`goal_weight` = ?,`user_comment` = ?,`status` = ?,`plan` = ?,`add_time` = ?,`change_status_timestamp` = ?,`synced` = ? WHERE `start_timestamp` = ? AND `goal_timestamp` = ? AND `plan` = ? AND `start_weight` = ? AND `goal_weight` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbWeightGoal value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLastUpdate());
        }
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getStartDate());
        stmt.bindDouble(5, value.getStartWeight());
        stmt.bindLong(6, value.getGoalDate());
        stmt.bindDouble(7, value.getGoalWeight());
        if (value.getUserComment() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserComment());
        }
        stmt.bindLong(9, WeightGoalStatusConverter.fromGoalStatus$healbegobe(value.getStatus()));
        stmt.bindLong(10, WeightGoalPlanConverter.fromGoalPlan$healbegobe(value.getPlan()));
        if (value.getAddTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getAddTime());
        }
        if (value.getChangeStatusDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getChangeStatusDate());
        }
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // WHERE clause: the row is matched by start/goal dates, plan and weights
        stmt.bindLong(14, value.getStartDate());
        stmt.bindLong(15, value.getGoalDate());
        // The plan goes through the same converter as in the SET part, so the WHERE compares
        // against the stored integer form.
        stmt.bindLong(16, WeightGoalPlanConverter.fromGoalPlan$healbegobe(value.getPlan()));
        // Weights are matched by exact double equality, so a weight that differs even in the last
        // bit matches no row and the update changes nothing.
        stmt.bindDouble(17, value.getStartWeight());
        stmt.bindDouble(18, value.getGoalWeight());
      }
    };
  }

  @Override
  public Completable insert$healbegobe(final List<DbWeightGoal> goals) {
    // fromCallable defers the work until subscription, and each new subscription inserts the list
    // again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the whole list commit together. If any insert throws,
        // endTransaction runs without the success mark, rolls everything back and the Completable
        // reports the error.
        db.beginTransaction();
        try {
          insertionAdapterOfDbWeightGoal.insert(goals);
          // The success mark must come after the adapter call and before endTransaction, or
          // endTransaction rolls the insert back.
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update$healbegobe(final DbWeightGoal goal) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of changed rows, but the count is dropped, so a goal that
          // matches no row still completes normally.
          updateAdapterOfDbWeightGoal.handle(goal);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update$healbegobe(final List<DbWeightGoal> goals) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple updates each goal in turn inside this one transaction, so a failure
          // partway through also undoes the earlier updates.
          updateAdapterOfDbWeightGoal.handleMultiple(goals);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DbWeightGoal>> getNotSyncedNotDeleted$healbegobe() {
    // The newlines and indentation in the text do not change the SQL. Rows come back oldest
    // start_timestamp first.
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0\n"
            + "              AND synced = 0\n"
            + "        ORDER BY start_timestamp ASC";
    // The query has no bind arguments. It is released in finalize rather than after each call, so
    // the returned Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on each subscription, and a query with no matching rows emits
    // an empty list.
    return RxRoom.createSingle(new Callable<List<DbWeightGoal>>() {
      @Override
      public List<DbWeightGoal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are looked up by name once per run, so the order of SELECT * does not
          // matter, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfStartWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "start_weight");
          final int _cursorIndexOfGoalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "goal_timestamp");
          final int _cursorIndexOfGoalWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "goal_weight");
          final int _cursorIndexOfUserComment = CursorUtil.getColumnIndexOrThrow(_cursor, "user_comment");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "plan");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfChangeStatusDate = CursorUtil.getColumnIndexOrThrow(_cursor, "change_status_timestamp");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          // The list is presized to the cursor's row count.
          final List<DbWeightGoal> _result = new ArrayList<DbWeightGoal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbWeightGoal _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpLastUpdate;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpLastUpdate = null;
            } else {
              _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final double _tmpStartWeight;
            _tmpStartWeight = _cursor.getDouble(_cursorIndexOfStartWeight);
            final long _tmpGoalDate;
            _tmpGoalDate = _cursor.getLong(_cursorIndexOfGoalDate);
            final double _tmpGoalWeight;
            _tmpGoalWeight = _cursor.getDouble(_cursorIndexOfGoalWeight);
            final String _tmpUserComment;
            // getString gives null for a NULL user_comment, which matches the null binding on
            // write.
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            final GoalStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            // The stored integer goes back through the status converter, the reverse of the write
            // path.
            _tmpStatus = WeightGoalStatusConverter.toGoalStatus$healbegobe(_tmp_1);
            final GoalPlan _tmpPlan;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPlan);
            _tmpPlan = WeightGoalPlanConverter.toGoalPlan$healbegobe(_tmp_2);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            final Long _tmpChangeStatusDate;
            if (_cursor.isNull(_cursorIndexOfChangeStatusDate)) {
              _tmpChangeStatusDate = null;
            } else {
              _tmpChangeStatusDate = _cursor.getLong(_cursorIndexOfChangeStatusDate);
            }
            final boolean _tmpSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_3 != 0;
            // Arguments must follow DbWeightGoal's constructor parameter order, which mirrors the
            // column lookups above.
            _item = new DbWeightGoal(_tmpId,_tmpLastUpdate,_tmpDeleted,_tmpStartDate,_tmpStartWeight,_tmpGoalDate,_tmpGoalWeight,_tmpUserComment,_tmpStatus,_tmpPlan,_tmpAddTime,_tmpChangeStatusDate,_tmpSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a converter or column lookup throws
          // partway through.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query object is returned only once the callable itself is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Long> lastUpdatedSyncedDate$healbegobe() {
    // Max skips NULL last_update values and gives NULL when no row qualifies, and IfNull turns
    // that into 0. For example, synced rows with 100 and 250 plus an unsynced row with 900 give
    // 250, and a table with only unsynced rows gives 0.
    final String _sql = "\n"
            + "        SELECT IfNull(Max(last_update), 0)\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0\n"
            + "              AND synced != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Long _result;
          // An aggregate without GROUP BY gives one row, and column 0 holds the IfNull result.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // A null result becomes an EmptyResultSetException that the Single reports as an error,
          // because a Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
