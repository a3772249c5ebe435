/*
 * Stores the Google Fit upload queue in one SQLite table, tasks, addressed either as the whole
 * table or as tasks/<numeric id>. Each successful insert starts GoogleFitSyncIntentService, so
 * adding a row is what triggers an upload run. Inserts are refused while GoogleFitClient reports
 * that sync is disabled. Every operation opens the database through helpers that catch
 * SQLiteException and return null. An open failure therefore shows up as a null cursor, a null
 * insert Uri or a count of 0 rather than an exception.
 */
package com.lorrelor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import timber.log.Timber;

import unnamed.GoogleFitClient;
import unnamed.AppLog;

public class GoogleFitSyncProvider extends ContentProvider {

  private static final String AUTHORITY = "com.example.fitapp.googlefit.sync";
  private static final Uri baseUri = Uri.parse("content://" + AUTHORITY);
  /**
   * The table URI, which the matcher below maps to code 0.
   */
  public static final Uri tasksUri = Uri.withAppendedPath(baseUri, DatabaseHelper.TABLE_TASKS);

  private static final String TAG = GoogleFitSyncProvider.class.getSimpleName();

  public static class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "googlefitsync.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade on databases created with an
     * older number.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_TASKS = "tasks";
    private static final String COL_ID = "_id";
    private static final String COL_START_TIMESTAMP = "start_timestamp";
    private static final String COL_END_TIMESTAMP = "end_timestamp";
    public static final String COL_VALUE = "value";
    public static final String COL_TAG = "tag";
    public static final String COL_STATUS_MESSAGE = "status_message";

    /**
     * AUTOINCREMENT keeps SQLite from reusing the id of a deleted task, so a task URI never points
     * at a later row.
     */
    private static final String CREATE_TASKS = "create table " + TABLE_TASKS + " (" +
        COL_ID + " integer primary key autoincrement," +
        COL_START_TIMESTAMP + " integer," +
        COL_END_TIMESTAMP + " integer," +
        COL_VALUE + " text," +
        COL_TAG + " text," +
        COL_STATUS_MESSAGE + " text " +
        ")";

    public DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override public void onCreate(SQLiteDatabase db) {
      db.execSQL(CREATE_TASKS);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // pending tasks are dropped and the table is created again
      db.execSQL("drop table if exists " + TABLE_TASKS);
      onCreate(db);
    }

    /**
     * Returns null instead of throwing when the database cannot be opened; every method of the
     * provider checks for null before using it.
     */
    public SQLiteDatabase getReadableDb() { // db may throw SQLiteException
      SQLiteDatabase db = null;
      try {
        db = getReadableDatabase();
      } catch (SQLiteException e) {
        AppLog.error("GoogleFitSyncProvider", "error on get readable db", e);
      }
      return db;
    }

    public SQLiteDatabase getWritableDb() { // db may throw SQLiteException
      SQLiteDatabase db = null;
      try {
        db = getWritableDatabase();
      } catch (SQLiteException e) {
        AppLog.error("GoogleFitSyncProvider", "error on get writable db", e);
      }
      return db;
    }
  }

  /**
   * Code 0 is the whole table and code 1 a single row; "#" matches only a numeric segment, so
   * tasks/abc gives NO_MATCH.
   */
  private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_TASKS, 0);
    uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_TASKS + "/#", 1);
  }

  private DatabaseHelper dbHelper;

  @Override public boolean onCreate() {
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    // An unmatched URI or an unopened database returns null. For a single row, the caller's
    // selection, arguments and sort order are replaced by the id filter.
    Cursor cursor = null;
    SQLiteDatabase db = dbHelper.getReadableDb();
    if (db != null) {
      switch (uriMatcher.match(uri)) {
        case 0:
          cursor = db.query(DatabaseHelper.TABLE_TASKS,
              projection, selection, selectionArgs, null, null, sortOrder);
          break;
        case 1:
          String id = uri.getLastPathSegment();
          cursor = db.query(DatabaseHelper.TABLE_TASKS,
              projection, DatabaseHelper.COL_ID + " = ?", new String[] { id }, null, null, null);
          break;
      }
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    // No MIME type is reported for any URI.
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Uri result = null;
    SQLiteDatabase db = dbHelper.getWritableDb();
    // While sync is disabled the row is not stored and null is returned, so no task is queued.
    // Only the table URI accepts inserts; tasks/5 returns null.
    if (db != null && GoogleFitClient.isSyncEnabled()) {
      switch (uriMatcher.match(uri)) {
        case 0:
          long id = db.insert(DatabaseHelper.TABLE_TASKS, null, values);
          // SQLiteDatabase.insert returns -1 on failure; a new id such as 12 yields tasks/12 and
          // starts a sync run.
          if (id >= 0) {
            result = Uri.withAppendedPath(uri, String.valueOf(id));
            notifyTaskAdded(values);
          }
          break;
      }
    }
    return result;
  }

  private void notifyTaskAdded(ContentValues values) {
    Timber.tag(TAG).d("task added: %s", values);
    // Starting the IntentService while it is busy queues another pass, and that pass reads the
    // whole table again.
    GoogleFitSyncIntentService.startSync(getContext());
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int result = 0;
    SQLiteDatabase db = dbHelper.getWritableDb();
    if (db != null) {
      switch (uriMatcher.match(uri)) {
        case 0:
          // The caller's selection applies here, and a null selection deletes every row.
          result = db.delete(DatabaseHelper.TABLE_TASKS, selection, selectionArgs);
          break;
        case 1:
          String id = uri.getLastPathSegment();
          result = db.delete(DatabaseHelper.TABLE_TASKS, DatabaseHelper.COL_ID + " = ?", new String[] { id });
          break;
      }
    }
    return result;
  }

  /**
   * Matches URIs the same way as delete and returns the number of rows changed, or 0 when the URI
   * does not match or the database is unavailable.
   */
  @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int result = 0;
    SQLiteDatabase db = dbHelper.getWritableDb();
    if (db != null) {
      switch (uriMatcher.match(uri)) {
        case 0:
          result = db.update(DatabaseHelper.TABLE_TASKS, values, selection, selectionArgs);
          break;
        case 1:
          String id = uri.getLastPathSegment();
          result = db.update(DatabaseHelper.TABLE_TASKS, values, DatabaseHelper.COL_ID + " = ?", new String[] { id });
          break;
      }
    }
    return result;
  }
}
