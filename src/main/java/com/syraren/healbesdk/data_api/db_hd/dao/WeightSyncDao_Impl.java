/*
 * Supports upload sync for weights. insert writes a batch of rows in one transaction. added and
 * updated list the unsynced, undeleted rows, split by whether a server_id is set, and
 * lastUpdatedSyncedDate gives the newest last_update among synced rows. The insert binds each
 * column in the form the row mapper reads back: nullable server_id and last_update as NULL,
 * booleans as 1 or 0, and source through WeightSourceConverter. Each query runs only when its
 * Single or Completable is subscribed.
 */
package com.syraren.healbesdk.data_api.db_hd.dao;

import android.database.Cursor;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight;
import com.syraren.healbesdk.data_api.db_hd.converters.WeightSourceConverter;
import com.syraren.healbesdk.models.healthdata.Source;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeightSyncDao_Impl extends WeightSyncDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and how each DbWeight binds to it; created once and
  // reused by every insert call.
  private final EntityInsertionAdapter<DbWeight> __insertionAdapterOfDbWeight;

  public WeightSyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWeight = new EntityInsertionAdapter<DbWeight>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing key or unique value overwrite it
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `weight` (`weight`,`measurement_time`,`server_id`,`last_update`,`deleted`,`source`,`synced`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbWeight value) {
        // Placeholders bind in the column order of the statement above, so changing one list means
        // changing the other.
        stmt.bindDouble(1, value.getWeight());
        stmt.bindLong(2, value.getMeasurementTime());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastUpdate());
        }
        // Booleans go in as 1 or 0, which the mapper's != 0 tests read back as the same value.
        stmt.bindLong(5, value.isDeleted() ? 1 : 0);
        stmt.bindLong(6, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
        stmt.bindLong(7, value.getSynced() ? 1 : 0);
      }
    };
  }

  @Override
  public Completable insert$healbegobe(final List<DbWeight> weights) {
    // Nothing runs until subscription, and then on the subscriber's thread, since no scheduler is
    // set here.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All rows commit together. If any insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the whole batch back. An empty list commits an empty transaction
        // and completes normally.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbWeight.insert(weights);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<DbWeight>> updated$healbegobe() {
    // Schema version 2 keeps the sync state in weight.synced (as weight_goal does), so a changed
    // weight is one the server knows (server_id set) that was not synced since.
    final String _sql = "SELECT weight.* FROM weight WHERE\n"
        + "weight.server_id IS NOT NULL AND\n"
        + "weight.synced = 0 AND\n"
        + "weight.deleted = 0\n"
        + "ORDER BY weight.measurement_time DESC";
    // No arguments are bound, and rows come back newest measurement first; no match gives an empty
    // list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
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

  @Override
  public Single<List<DbWeight>> added$healbegobe() {
    // Newly added weights are the unsynced ones the server has given no id yet.
    final String _sql = "SELECT weight.* FROM weight\n"
        + "WHERE weight.server_id IS NULL AND weight.synced = 0 AND weight.deleted = 0\n"
        + "ORDER BY weight.measurement_time DESC";
    // Together with updated, this splits the unsynced, undeleted rows by server_id, so each such
    // row appears in exactly one of the two lists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DbWeight>>() {
      @Override
      public List<DbWeight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DbWeight(_cursor));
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

  @Override
  public Single<Long> lastUpdatedSyncedDate$healbegobe() {
    // MAX skips NULLs, so synced rows with last_update 100 and NULL give 100. COALESCE turns the
    // MAX of no rows into 0, so the query always yields one non-null value: with no synced rows
    // the Single emits 0, and the EmptyResultSetException branch below is not reached.
    final String _sql = "SELECT COALESCE(MAX(last_update), 0)\n"
        + "FROM weight WHERE synced != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
          } else {
            _result = null;
          }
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

  // Same column-by-name mapping as WeightLastUpdatedDao_Impl, producing one DbWeight per cursor
  // row.
  private DbWeight __entityCursorConverter_DbWeight(Cursor _cursor) {
    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
    final DbWeight _entity;
    final double _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
    final long _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
    final Long _tmpId = _cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getLong(_cursorIndexOfServerId);
    final Long _tmpLastUpdate = _cursor.isNull(_cursorIndexOfLastUpdate) ? null : _cursor.getLong(_cursorIndexOfLastUpdate);
    final boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
    final Source _tmpSource = WeightSourceConverter.toSource$healbegobe(_cursor.getInt(_cursorIndexOfSource));
    final boolean _tmpSynced = _cursor.getInt(_cursorIndexOfSynced) != 0;
    _entity = new DbWeight(_tmpWeight, _tmpMeasurementTime, _tmpId, _tmpLastUpdate, _tmpIsDeleted, _tmpSource, _tmpSynced);
    return _entity;
  }
}
