/*
 * Stores and reads weight goal rows of the weight_goal table through Room on behalf of the
 * abstract WeightGoalDao. Writes go through two statement adapters built once in the constructor:
 * an insert that aborts on conflict, and an update that finds its row by start and goal
 * timestamps, plan, and start and goal weights. Both bind the same thirteen columns in the same
 * order. Reads share one mapping from cursor columns to a DbWeightGoal, with status and plan
 * passing through the two converter classes in both directions. Stream-returning methods defer
 * their work until subscription, while addQuery, updateQuery and addAndUpdate$healbegobe run at
 * once inside their own transaction.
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
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class WeightGoalDao_Impl extends WeightGoalDao {
  /**
   * Database that every statement and transaction in this class runs against; both adapters below
   * are bound to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert used by addQuery, built once in the constructor so its statement can be reused
   * across calls.
   */
  private final EntityInsertionAdapter<DbWeightGoal> __insertionAdapterOfDbWeightGoal;

  /**
   * Prepared update shared by update$healbegobe and updateQuery, so any change to its SQL or
   * bindings affects both.
   */
  private final EntityDeletionOrUpdateAdapter<DbWeightGoal> __updateAdapterOfDbWeightGoal;

  /**
   * Builds both adapters up front; nothing touches the database until one of the query or write
   * methods is called.
   */
  public WeightGoalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWeightGoal = new EntityInsertionAdapter<DbWeightGoal>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a second row with the same key, fail this
        // statement with an exception. The transaction in addQuery then ends without being marked
        // successful and is rolled back.
        return "INSERT OR ABORT INTO `weight_goal` (`server_id`,`last_update`,`deleted`,`start_timestamp`,`start_weight`,`goal_timestamp`,`goal_weight`,`user_comment`,`status`,`plan`,`add_time`,`change_status_timestamp`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbWeightGoal value) {
        // Placeholders are numbered from 1 in the order of the column list, so index 1 is
        // server_id and index 13 is synced. Reordering the bindings without changing the SQL would
        // write values into the wrong columns. A null id is written as NULL rather than failing.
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
        // SQLite has no boolean type, so deleted is stored as 1 for true and 0 for false. This
        // matches the deleted = 0 filters used by every query below.
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Start and goal timestamps and weights are primitives and are always bound; they are the
        // same five values the update statement and getGoal$healbegobe match on.
        stmt.bindLong(4, value.getStartDate());
        stmt.bindDouble(5, value.getStartWeight());
        stmt.bindLong(6, value.getGoalDate());
        stmt.bindDouble(7, value.getGoalWeight());
        if (value.getUserComment() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserComment());
        }
        // Status and plan are stored as the integer the converters' from methods return. The read
        // paths turn that integer back with the matching to methods, so the two directions must
        // stay paired.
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
        // synced uses the same 1/0 encoding as deleted.
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
      }
    };
    this.__updateAdapterOfDbWeightGoal = new EntityDeletionOrUpdateAdapter<DbWeightGoal>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values collide with another row's unique constraint, that
        // other row is deleted and this one takes its place instead of the update failing. The
        // WHERE clause compares both weights by exact floating-point equality, so a row is found
        // only when its stored weights equal the object's weights exactly.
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
        // Indices 14 to 18 feed the WHERE clause from the same object that supplies the new
        // values. The row updated is therefore the one whose timestamps, plan and weights already
        // equal the object's; changing any of those five fields makes the object match a different
        // row or none.
        stmt.bindLong(14, value.getStartDate());
        stmt.bindLong(15, value.getGoalDate());
        // Plan goes through the same converter as index 10, so the comparison uses the stored
        // integer form.
        stmt.bindLong(16, WeightGoalPlanConverter.fromGoalPlan$healbegobe(value.getPlan()));
        stmt.bindDouble(17, value.getStartWeight());
        stmt.bindDouble(18, value.getGoalWeight());
      }
    };
  }

  /**
   * Inserts one goal synchronously in its own transaction. The first call guards against running
   * inside a suspending Room transaction, and an insert conflict is rethrown after the rollback in
   * finally.
   */
  @Override
  protected void addQuery(final DbWeightGoal weightGoal) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWeightGoal.insert(weightGoal);
      // Marked successful only after insert returns, so endTransaction commits. If insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Nothing runs at call time: Completable.fromCallable defers the update until subscription, on
   * whatever scheduler the subscriber uses, and delivers any SQL exception as onError.
   */
  @Override
  public Completable update$healbegobe(final DbWeightGoal weightGoal) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so a goal that
          // matches no row still completes normally.
          __updateAdapterOfDbWeightGoal.handle(weightGoal);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates each goal in list order with the shared update statement, all inside one transaction.
   * Either every matched row changes or, if one statement throws, none do. An empty list changes
   * nothing but still commits.
   */
  @Override
  protected void updateQuery(final List<DbWeightGoal> weightGoals) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDbWeightGoal.handleMultiple(weightGoals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the inherited implementation inside one transaction opened here, so whatever it writes
   * commits only if it returns without throwing. An exception skips setTransactionSuccessful, and
   * endTransaction rolls the writes back.
   */
  @Override
  public void addAndUpdate$healbegobe(final DbWeightGoal weightGoalsAdd,
      final List<DbWeightGoal> weightGoalsUpdate) {
    __db.beginTransaction();
    try {
      super.addAndUpdate$healbegobe(weightGoalsAdd, weightGoalsUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the non-deleted goal with the largest start_timestamp, and emits again whenever Room
   * reports that weight_goal changed. For example, with non-deleted rows starting at 100 and 200
   * and a deleted row at 300, the stream yields the row starting at 200.
   */
  @Override
  protected Flowable<DbWeightGoal> observeLastQuery() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0\n"
            + "        ORDER BY start_timestamp DESC\n"
            + "        LIMIT 1";
    // No arguments are bound. The same statement object is reused each time the table changes and
    // the query reruns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs the query outside a transaction. The table array is what Room
    // watches to decide when to rerun the callable.
    return RxRoom.createFlowable(__db, false, new String[]{"weight_goal"}, new Callable<DbWeightGoal>() {
      @Override
      public DbWeightGoal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name on each run, so the mapping does not depend on
          // the column order of SELECT *. A missing column throws instead of reading the wrong
          // one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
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
          final DbWeightGoal _result;
          // Only the first row is read, and LIMIT 1 already makes it the only one.
          if(_cursor.moveToFirst()) {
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
            final boolean _tmpIsDeleted;
            // Any nonzero integer in deleted or synced reads back as true.
            _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final double _tmpStartWeight;
            _tmpStartWeight = _cursor.getDouble(_cursorIndexOfStartWeight);
            final long _tmpGoalDate;
            _tmpGoalDate = _cursor.getLong(_cursorIndexOfGoalDate);
            final double _tmpGoalWeight;
            _tmpGoalWeight = _cursor.getDouble(_cursorIndexOfGoalWeight);
            final String _tmpUserComment;
            // For a NULL user_comment, getString returns null, so no isNull check is needed here,
            // unlike the Long fields.
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            final GoalStatus _tmpStatus;
            // Status and plan come back through the converters' to methods, the inverse of what
            // bind wrote.
            _tmpStatus = WeightGoalStatusConverter.toGoalStatus$healbegobe(_cursor.getInt(_cursorIndexOfStatus));
            final GoalPlan _tmpPlan;
            _tmpPlan = WeightGoalPlanConverter.toGoalPlan$healbegobe(_cursor.getInt(_cursorIndexOfPlan));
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
            _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
            _result = new DbWeightGoal(_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpStartDate,_tmpStartWeight,_tmpGoalDate,_tmpGoalWeight,_tmpUserComment,_tmpStatus,_tmpPlan,_tmpAddTime,_tmpChangeStatusDate,_tmpSynced);
          } else {
            // With no qualifying row the callable returns null. Room wraps the callable so that a
            // null result is skipped, and the stream emits nothing for that run rather than a null
            // goal.
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a converter throws.
          _cursor.close();
        }
      }

      // The statement is returned to Room only when this callable is garbage collected, because
      // every rerun of the stream reuses it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts non-deleted rows once per subscription, without observing later changes. COUNT(*)
   * yields exactly one row with a non-null integer, so the empty-result branches do not fire for
   * this query. With three rows, one of them deleted, the Single emits 2.
   */
  @Override
  public Single<Integer> countNonDeletedSingle$healbegobe() {
    final String _sql = "\n"
            + "        SELECT Count(*)\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on each subscription and turns a thrown exception into
    // onError.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A Single cannot succeed with null, so a missing value becomes an
          // EmptyResultSetException delivered as onError, with the SQL text in its message.
          if(_result == null) {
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

  /**
   * Streams all non-deleted goals, newest start first, and re-emits the whole list whenever
   * weight_goal changes. An empty table emits an empty list rather than nothing.
   */
  @Override
  public Flowable<List<DbWeightGoal>> observeDesc$healbegobe() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0\n"
            + "        ORDER BY start_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"weight_goal"}, new Callable<List<DbWeightGoal>>() {
      @Override
      public List<DbWeightGoal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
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
          // getCount sizes the list up front. moveToNext starts before the first row, so every
          // row, the first included, is visited.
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
            final boolean _tmpIsDeleted;
            _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final double _tmpStartWeight;
            _tmpStartWeight = _cursor.getDouble(_cursorIndexOfStartWeight);
            final long _tmpGoalDate;
            _tmpGoalDate = _cursor.getLong(_cursorIndexOfGoalDate);
            final double _tmpGoalWeight;
            _tmpGoalWeight = _cursor.getDouble(_cursorIndexOfGoalWeight);
            final String _tmpUserComment;
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            final GoalStatus _tmpStatus;
            _tmpStatus = WeightGoalStatusConverter.toGoalStatus$healbegobe(_cursor.getInt(_cursorIndexOfStatus));
            final GoalPlan _tmpPlan;
            _tmpPlan = WeightGoalPlanConverter.toGoalPlan$healbegobe(_cursor.getInt(_cursorIndexOfPlan));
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
            _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
            _item = new DbWeightGoal(_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpStartDate,_tmpStartWeight,_tmpGoalDate,_tmpGoalWeight,_tmpUserComment,_tmpStatus,_tmpPlan,_tmpAddTime,_tmpChangeStatusDate,_tmpSynced);
            _result.add(_item);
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

  /**
   * Reads, once, the non-deleted goals whose status column holds 0, oldest start first. Unlike
   * getGoal$healbegobe, finding no match yields an empty list, not an error.
   */
  @Override
  public Single<List<DbWeightGoal>> getActiveGoals$healbegobe() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0 AND status = 0\n"
            + "        ORDER BY start_timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DbWeightGoal>>() {
      @Override
      public List<DbWeightGoal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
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
          // Same row mapping as observeDesc$healbegobe; only the filter, the sort direction and
          // the one-shot Single differ.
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
            final boolean _tmpIsDeleted;
            _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final double _tmpStartWeight;
            _tmpStartWeight = _cursor.getDouble(_cursorIndexOfStartWeight);
            final long _tmpGoalDate;
            _tmpGoalDate = _cursor.getLong(_cursorIndexOfGoalDate);
            final double _tmpGoalWeight;
            _tmpGoalWeight = _cursor.getDouble(_cursorIndexOfGoalWeight);
            final String _tmpUserComment;
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            final GoalStatus _tmpStatus;
            _tmpStatus = WeightGoalStatusConverter.toGoalStatus$healbegobe(_cursor.getInt(_cursorIndexOfStatus));
            final GoalPlan _tmpPlan;
            _tmpPlan = WeightGoalPlanConverter.toGoalPlan$healbegobe(_cursor.getInt(_cursorIndexOfPlan));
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
            _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
            _item = new DbWeightGoal(_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpStartDate,_tmpStartWeight,_tmpGoalDate,_tmpGoalWeight,_tmpUserComment,_tmpStatus,_tmpPlan,_tmpAddTime,_tmpChangeStatusDate,_tmpSynced);
            _result.add(_item);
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

  /**
   * Looks up one non-deleted goal by the same five columns the update statement matches on.
   * Arguments are bound immediately, but the query runs only on subscription. The Single fails
   * with EmptyResultSetException when no row matches.
   */
  @Override
  public Single<DbWeightGoal> getGoal$healbegobe(final long startDate,
      final long goalDate, final GoalPlan plan, final double startWeight,
      final double goalWeight) {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM weight_goal\n"
            + "        WHERE deleted = 0\n"
            + "              AND start_timestamp = ?\n"
            + "              AND goal_timestamp = ?\n"
            + "              AND plan = ?\n"
            + "              AND start_weight = ?\n"
            + "              AND goal_weight = ?";
    // Five placeholders are reserved, then bound in the order they appear in the SQL: startDate,
    // goalDate, plan, startWeight, goalWeight.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, goalDate);
    _argIndex = 3;
    // Plan is converted to its stored integer before binding, so it compares against what bind
    // wrote.
    _statement.bindLong(_argIndex, WeightGoalPlanConverter.fromGoalPlan$healbegobe(plan));
    _argIndex = 4;
    // Both weights match by exact equality, so the arguments must equal the stored doubles exactly
    // for a row to be found.
    _statement.bindDouble(_argIndex, startWeight);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, goalWeight);
    return RxRoom.createSingle(new Callable<DbWeightGoal>() {
      @Override
      public DbWeightGoal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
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
          final DbWeightGoal _result;
          // If several rows match, only the first one the cursor returns is used. The query has no
          // ORDER BY, so which row that is is not fixed.
          if(_cursor.moveToFirst()) {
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
            final boolean _tmpIsDeleted;
            _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final double _tmpStartWeight;
            _tmpStartWeight = _cursor.getDouble(_cursorIndexOfStartWeight);
            final long _tmpGoalDate;
            _tmpGoalDate = _cursor.getLong(_cursorIndexOfGoalDate);
            final double _tmpGoalWeight;
            _tmpGoalWeight = _cursor.getDouble(_cursorIndexOfGoalWeight);
            final String _tmpUserComment;
            _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
            final GoalStatus _tmpStatus;
            _tmpStatus = WeightGoalStatusConverter.toGoalStatus$healbegobe(_cursor.getInt(_cursorIndexOfStatus));
            final GoalPlan _tmpPlan;
            _tmpPlan = WeightGoalPlanConverter.toGoalPlan$healbegobe(_cursor.getInt(_cursorIndexOfPlan));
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
            _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
            _result = new DbWeightGoal(_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpStartDate,_tmpStartWeight,_tmpGoalDate,_tmpGoalWeight,_tmpUserComment,_tmpStatus,_tmpPlan,_tmpAddTime,_tmpChangeStatusDate,_tmpSynced);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException carrying the SQL text, delivered to
          // the Single's onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released on collection, as in the other queries, so its bound arguments
      // stay in place for any later subscription to the same Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
