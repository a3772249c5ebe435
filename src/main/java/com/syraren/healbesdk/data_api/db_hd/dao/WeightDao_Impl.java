/*
 * Stores, edits and queries weight measurements in the weight table of a Room database. Writes go
 * through four statement adapters built once in the constructor, and each write runs inside a
 * transaction on the shared RoomDatabase. Some writes are deferred inside an RxJava Completable or
 * Single and run only on subscription; the others run directly on the calling thread. Flowable
 * reads re-run their query whenever the weight table changes, Single reads run once per
 * subscription, and the two lookups by value run at once. Most reads keep only rows not flagged
 * deleted, and several also keep only weights from 30.0 to 200.0 inclusive.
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

import com.syraren.healbesdk.data_api.db_hd.converters.WeightSourceConverter;
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight;
import com.syraren.healbesdk.models.healthdata.Source;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract queries of WeightDao against one RoomDatabase. Every read builds a
 * DbWeight from the seven columns in the same order the adapters write them, so a column change
 * must be made in every adapter and every mapping loop.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WeightDao_Impl extends WeightDao {
    // Shared database handle. Every transaction, query and change-tracking stream in this class
    // goes through it.
    private final RoomDatabase __db;
    // INSERT OR ABORT adapter, used by the single-row and list add methods and by the synchronous
    // add.
    private final EntityInsertionAdapter<DbWeight> __insertionAdapterOfDbWeight;
    // INSERT OR IGNORE adapter, used only by the add-with-skip method so that conflicting rows are
    // dropped instead of failing the batch.
    private final EntityInsertionAdapter<DbWeight> __insertionAdapterOfDbWeight_1;
    // Delete adapter that matches a row on measurement_time, source and weight together.
    private final EntityDeletionOrUpdateAdapter<DbWeight> __deletionAdapterOfDbWeight;
    // Update adapter that rewrites all seven columns of the row matched on measurement_time,
    // source and weight.
    private final EntityDeletionOrUpdateAdapter<DbWeight> __updateAdapterOfDbWeight;

    // Only builds the adapters; no statement runs here, so constructing the DAO does no database
    // work.
    public WeightDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbWeight = new EntityInsertionAdapter<DbWeight>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict makes the statement fail. The enclosing
                // transaction then never reaches setTransactionSuccessful and is rolled back.
                return "INSERT OR ABORT INTO `weight` (`weight`,`measurement_time`,`server_id`,`last_update`,`deleted`,`source`,`synced`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbWeight value) {
                // Placeholders are 1-based and follow the column list above: weight,
                // measurement_time, server_id, last_update, deleted, source, synced.
                stmt.bindDouble(1, value.getWeight());
                stmt.bindLong(2, value.getMeasurementTime());
                // server_id comes from getId() and is nullable, so a missing id is stored as SQL
                // NULL rather than as 0.
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getId());
                }
                // last_update is nullable in the same way as server_id.
                if (value.getLastUpdate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getLastUpdate());
                }
                final int _tmp;
                // SQLite has no boolean type, so the deleted flag is stored as 1 or 0; the readers
                // below treat any non-zero value as true.
                _tmp = value.isDeleted() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // The Source enum is stored as the integer code WeightSourceConverter gives for
                // it; the readers turn it back with the converter's matching method.
                stmt.bindLong(6, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
                final int _tmp_1;
                // synced is stored as 1 or 0, like deleted.
                _tmp_1 = value.getSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
            }
        };
        this.__insertionAdapterOfDbWeight_1 = new EntityInsertionAdapter<DbWeight>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, a row that would break a constraint is skipped silently, and the
                // other rows in the same call are still inserted.
                return "INSERT OR IGNORE INTO `weight` (`weight`,`measurement_time`,`server_id`,`last_update`,`deleted`,`source`,`synced`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbWeight value) {
                // Binding is identical to the OR ABORT adapter; the two must stay in step whenever
                // the columns change.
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
                final int _tmp;
                _tmp = value.isDeleted() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
                final int _tmp_1;
                _tmp_1 = value.getSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
            }
        };
        this.__deletionAdapterOfDbWeight = new EntityDeletionOrUpdateAdapter<DbWeight>(__db) {
            @Override
            public String createQuery() {
                // The three key columns must all match. weight is compared as an exact double, so
                // 72.5 does not match a stored 72.50000001.
                return "DELETE FROM `weight` WHERE `measurement_time` = ? AND `source` = ? AND `weight` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbWeight value) {
                // The bind order follows the WHERE placeholders here, not the insert column order.
                stmt.bindLong(1, value.getMeasurementTime());
                stmt.bindLong(2, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
                stmt.bindDouble(3, value.getWeight());
            }
        };
        this.__updateAdapterOfDbWeight = new EntityDeletionOrUpdateAdapter<DbWeight>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the updated row would collide with another row on a
                // uniqueness constraint, that other row is deleted. The WHERE key values come from
                // the same object as the SET values, so the key columns are rewritten with what
                // they already hold. For weight 72.5 at time T, the statement sets weight = 72.5
                // where weight = 72.5, so in effect only server_id, last_update, deleted and
                // synced can change.
                return "UPDATE OR REPLACE `weight` SET `weight` = ?,`measurement_time` = ?,`server_id` = ?,`last_update` = ?,`deleted` = ?,`source` = ?,`synced` = ? WHERE `measurement_time` = ? AND `source` = ? AND `weight` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbWeight value) {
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
                final int _tmp;
                _tmp = value.isDeleted() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
                final int _tmp_1;
                _tmp_1 = value.getSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                // Placeholders 8 to 10 bind the WHERE key from the same DbWeight as the new
                // values.
                stmt.bindLong(8, value.getMeasurementTime());
                stmt.bindLong(9, WeightSourceConverter.fromSource$healbegobe(value.getSource()));
                stmt.bindDouble(10, value.getWeight());
            }
        };
    }

    @Override
    public Completable add$healbegobe(final DbWeight weight) {
        // Nothing touches the database until the Completable is subscribed, and each new
        // subscription inserts again. No scheduler is chosen here, so the work runs on whatever
        // thread subscribes.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Marking the transaction successful before endTransaction is what commits it. If
                // the insert throws, endTransaction in finally rolls it back and the Completable
                // signals the error.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfDbWeight.insert(weight);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable add$healbegobe(final List<DbWeight> weight) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfDbWeight.insert(weight);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable addWithSkip$healbegobe(final List<DbWeight> weight) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfDbWeight_1.insert(weight);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public void addQuery$healbegobe(final DbWeight weight) {
        // Guards against being called from inside a suspending transaction before starting a
        // blocking one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDbWeight.insert(weight);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteQuery$healbegobe(final DbWeight weight) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDbWeight.handle(weight);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<Integer> update$healbegobe(final DbWeight weight) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                __db.beginTransaction();
                try {
                    // handle returns the count of affected rows, which becomes the Single's value.
                    _total +=__updateAdapterOfDbWeight.handle(weight);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public void updateQuery$healbegobe(final DbWeight weight) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDbWeight.handle(weight);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the inherited implementation inside one transaction on this database, so its work
    // commits only if it returns without throwing.
    @Override
    public void update$healbegobe(final DbWeight current, final DbWeight previous,
            final boolean setPreviousDeleted) {
        __db.beginTransaction();
        try {
            super.update$healbegobe(current, previous, setPreviousDeleted);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flowable<List<DbWeight>> observeNotDeletedAsc$healbegobe() {
        // BETWEEN is inclusive at both ends: weights of 30.0 and 200.0 are kept and 29.9 is
        // dropped. Rows flagged deleted are left out.
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND weight BETWEEN 30.0 AND 200.0\n"
                + "        ORDER BY measurement_time ASC";
        // Zero bind arguments. The statement is kept for the whole life of the stream because
        // every re-run reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list decides which changes trigger a new query; only writes to weight re-run
        // it.
        return RxRoom.createFlowable(__db, false, new String[]{"weight"}, new Callable<List<DbWeight>>() {
            @Override
            public List<DbWeight> call() throws Exception {
                // Each run opens a new cursor over the same statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved once per run, so the loop below reads each row
                    // by index rather than by name.
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    // Presized to the row count to avoid growing the list while filling it.
                    final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbWeight _item;
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        // Checked before reading because getLong cannot report SQL NULL; without
                        // the check a missing server id would come back as 0.
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        // Any non-zero stored value counts as true.
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        // Constructor arguments follow the column order the adapters write.
                        _item = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after every run, so a long-lived stream holds no open cursor between
                    // emissions.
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
    public Flowable<List<DbWeight>> observeNotDeletedDesc$healbegobe() {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND weight BETWEEN 30.0 AND 200.0\n"
                + "        ORDER BY measurement_time DESC";
        // As in the ascending stream, the statement lives as long as the Flowable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createFlowable(__db, false, new String[]{"weight"}, new Callable<List<DbWeight>>() {
            @Override
            public List<DbWeight> call() throws Exception {
                // Each change to the weight table opens a fresh cursor here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    // Presized to the row count of this run.
                    final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbWeight _item;
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        // Null server_id stays null instead of becoming 0.
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        // The stored integer code is turned back into a Source.
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        _item = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after each run of the stream.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is collected.
                _statement.release();
            }
        });
    }

    @Override
    protected Flowable<DbWeight> observeLastQuery(final long startInt, final long endInt) {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND weight BETWEEN 30.0 AND 200.0\n"
                + "              AND measurement_time BETWEEN ? AND ?\n"
                + "        ORDER BY measurement_time DESC\n"
                + "        LIMIT 1";
        // Both bounds are bound once here, so every re-run of the stream uses the range given at
        // creation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startInt);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endInt);
        // The value type is a single DbWeight, not a list.
        return RxRoom.createFlowable(__db, false, new String[]{"weight"}, new Callable<DbWeight>() {
            @Override
            public DbWeight call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final DbWeight _result;
                    // LIMIT 1 with descending time means the first row, if there is one, is the
                    // latest in range.
                    if(_cursor.moveToFirst()) {
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        _result = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                    } else {
                        // When nothing matches, the callable returns null rather than throwing.
                        _result = null;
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
    public Single<Integer> countNonDeletedSingle$healbegobe(final long start, final long end) {
        final String _sql = "\n"
                + "        SELECT Count(*)\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND weight BETWEEN 30.0 AND 200.0\n"
                + "              AND measurement_time BETWEEN ? AND ?";
        // Two bind arguments, the range bounds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        // Unlike the Flowable reads, this runs once per subscription and does not watch the table.
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // Count(*) yields one row even for an empty match, so the value is 0 rather
                    // than a missing row.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    if(_result == null) {
                        // The message includes the SQL text so the failing query can be identified
                        // from the error.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released when the callable is collected, since each subscription reuses the
                // statement.
                _statement.release();
            }
        });
    }

    @Override
    protected Single<DbWeight> getLastQuery() {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND weight BETWEEN 30.0 AND 200.0\n"
                + "        ORDER BY measurement_time DESC\n"
                + "        LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<DbWeight>() {
            @Override
            public DbWeight call() throws Exception {
                // Runs on whatever thread subscribes to the Single.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    final DbWeight _result;
                    // With LIMIT 1 and descending order, at most one row comes back.
                    if(_cursor.moveToFirst()) {
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        _result = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                    } else {
                        _result = null;
                    }
                    // An empty result becomes an EmptyResultSetException, so subscribers get
                    // onError instead of a null value.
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

    @Override
    public DbWeight getQuery$healbegobe(final double weight, final long timestamp, final Source source) {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE weight = ?\n"
                + "              AND measurement_time = ?\n"
                + "              AND source = ?\n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The weight is bound as a double and compared exactly, so it must equal the stored value
        // to the last bit.
        _statement.bindDouble(_argIndex, weight);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timestamp);
        _argIndex = 3;
        // The Source is turned into its stored integer code before binding.
        _statement.bindLong(_argIndex, WeightSourceConverter.fromSource$healbegobe(source));
        // Checked before the blocking query, as in the other synchronous methods.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final DbWeight _result;
            // Only the first row is read. Without ORDER BY, which row that is among duplicates is
            // not defined.
            if(_cursor.moveToFirst()) {
                final double _tmpWeight;
                _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                final long _tmpMeasurementTime;
                _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                }
                final Long _tmpLastUpdate;
                if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                    _tmpLastUpdate = null;
                } else {
                    _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                }
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                final Source _tmpSource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                _tmpSynced = _tmp_2 != 0;
                _result = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
            } else {
                // No match yields null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released right away because nothing outlives this call.
            _statement.release();
        }
    }

    @Override
    public DbWeight getQuery$healbegobe(final double weight, final long timestamp) {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE weight = ?\n"
                + "              AND measurement_time = ?\n"
                + "    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindDouble(_argIndex, weight);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timestamp);
        // Guarded like the other blocking methods.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
            final DbWeight _result;
            // Reads only the first matching row.
            if(_cursor.moveToFirst()) {
                final double _tmpWeight;
                _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                final long _tmpMeasurementTime;
                _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                }
                final Long _tmpLastUpdate;
                if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                    _tmpLastUpdate = null;
                } else {
                    _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                }
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                final Source _tmpSource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                _tmpSynced = _tmp_2 != 0;
                _result = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Statement returned to the pool as soon as the read is done.
            _statement.release();
        }
    }

    @Override
    public Single<Long> getLastTimestamp$healbegobe() {
        final String _sql = "\n"
                + "        SELECT IfNull(Max(measurement_time), 0)\n"
                + "        FROM weight";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Runs once per subscription, with no change tracking.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    if(_cursor.moveToFirst()) {
                        final Long _tmp;
                        // Read defensively even though IfNull gives a number.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    if(_result == null) {
                        // The SQL text is part of the error message.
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

    @Override
    public Single<Long> getLastTimestampFromSource$healbegobe(final Source source) {
        final String _sql = "\n"
                + "        SELECT IfNull(Max(measurement_time), 0)\n"
                + "        FROM weight\n"
                + "        WHERE source = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The source is stored as its integer code, so it is converted before binding.
        _statement.bindLong(_argIndex, WeightSourceConverter.fromSource$healbegobe(source));
        return RxRoom.createSingle(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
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

    @Override
    public Single<List<DbWeight>> getNonDeletedAsc$healbegobe(final long from, final long to,
            final Source fromSource) {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND measurement_time BETWEEN ? AND ?\n"
                + "              AND source != ?\n"
                + "        ORDER BY measurement_time ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, to);
        _argIndex = 3;
        // Rows whose source equals this code are excluded.
        _statement.bindLong(_argIndex, WeightSourceConverter.fromSource$healbegobe(fromSource));
        return RxRoom.createSingle(new Callable<List<DbWeight>>() {
            @Override
            public List<DbWeight> call() throws Exception {
                // Runs once per subscription on the subscribing thread.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    // Presized to the row count.
                    final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbWeight _item;
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        _item = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                        _result.add(_item);
                    }
                    // An empty match gives an empty list, not an error.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released when the callable is collected.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<DbWeight>> getNonDeletedDesc$healbegobe(final long from, final long to,
            final Source fromSource) {
        final String _sql = "\n"
                + "        SELECT *\n"
                + "        FROM weight\n"
                + "        WHERE deleted = 0\n"
                + "              AND measurement_time BETWEEN ? AND ?\n"
                + "              AND source != ?\n"
                + "        ORDER BY measurement_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, to);
        _argIndex = 3;
        // Rows from this source are excluded, as in the ascending version.
        _statement.bindLong(_argIndex, WeightSourceConverter.fromSource$healbegobe(fromSource));
        return RxRoom.createSingle(new Callable<List<DbWeight>>() {
            @Override
            public List<DbWeight> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_time");
                    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
                    // Filled in descending time order, as the query returns it.
                    final List<DbWeight> _result = new ArrayList<DbWeight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbWeight _item;
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        final long _tmpMeasurementTime;
                        _tmpMeasurementTime = _cursor.getLong(_cursorIndexOfMeasurementTime);
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfServerId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfServerId);
                        }
                        final Long _tmpLastUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                            _tmpLastUpdate = null;
                        } else {
                            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        final Source _tmpSource;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSource);
                        _tmpSource = WeightSourceConverter.toSource$healbegobe(_tmp_1);
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
                        _tmpSynced = _tmp_2 != 0;
                        _item = new DbWeight(_tmpWeight,_tmpMeasurementTime,_tmpId,_tmpLastUpdate,_tmpIsDeleted,_tmpSource,_tmpSynced);
                        _result.add(_item);
                    }
                    // An empty list is returned when no row qualifies.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released when this callable is collected.
                _statement.release();
            }
        });
    }
}
