/*
 * Buffers log records and writes them to the SQLite file sdk_logs.db, which holds a logs table and
 * an apps table of app versions. All database work runs on one single-thread executor, so writes,
 * startup cleanup and file copies never overlap and the record buffer is touched only from that
 * thread. A separate HandlerThread only times delayed flushes and hands them back to the executor.
 * At startup, log rows older than a day are deleted, except PHONE rows, and the current app
 * version is recorded.
 */
package com.syraren.healbesdk.logger;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.syraren.healbesdk.utils.Consumer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

class LogDBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "sdk_logs.db";
    private Context context;

    /**
     * Used only as a timer: its handler posts delayed flushes back onto the executor.
     */
    private HandlerThread thread;
    private Scheduler scheduler;
    private Executor executor;
    private Handler handler;
    /**
     * Pending rows; confined to the executor thread, so it needs no locking.
     */
    private final List<ContentValues> buffer = new ArrayList<>();
    /**
     * A flush runs at once when the buffer reaches this many rows; otherwise it runs DELAY ms
     * after the last new record.
     */
    private static final long CAPACITY = 100;
    private static final long DELAY = 500;

    private static final String TAG = "LogDBHelper";

    private static final long day = 24L * 60L * 60L * 1000L;

    LogDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        init(context);
    }

    @SuppressLint("LogNotTimber")
    private void init(Context context) {
        // Starting worker thread
        thread = new HandlerThread("logThread");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Creating scheduler for RX
        executor = Executors.newSingleThreadExecutor();
        // Wrapping the same executor means Rx work from copyFileTo is queued behind pending log
        // writes.
        scheduler = Schedulers.from(executor);

        this.context = context;

        // Doing pre-cleaning
        executor.execute(() -> {
            // try-with-resources closes the database once the cleanup and version insert are done;
            // a failure here is only logged, so the helper stays usable.
            try (SQLiteDatabase db = getWritableDatabase()) {

                clear(db);
                addAppVersion(db);
            } catch (SQLiteException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        });
    }

    public Completable copyFileTo(File dst) {
        // Lazy: nothing is copied until subscribed. Rows still waiting in the buffer are not yet
        // in the file, so the copy holds only flushed records.
        return Completable.fromAction(() -> {
            String dbPath = context.getApplicationContext().getDatabasePath(DATABASE_NAME).getAbsolutePath();

            try (InputStream inputStream = new FileInputStream(dbPath);
                 OutputStream outputStream = new FileOutputStream(dst)) {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            }
        }).subscribeOn(scheduler);
    }

    public void addLog(final String tag, final String text, final String thread) {
        // Returns right away; the record is built and buffered on the executor thread.
        executor.execute(() -> saveLog(tag, text, thread, null));
    }

    public void addLog(final String tag, final String text, final String thread, final Throwable err) {
        executor.execute(() -> saveLog(tag, text, thread, err));
    }

    /**
     * Runs the consumer inside one transaction, then closes the database. If the consumer throws,
     * the error is logged, the transaction is never marked successful and endTransaction rolls it
     * back; errors while ending are also only logged, so callers never get an exception from here.
     */
    private void executeInTransaction(Consumer<SQLiteDatabase> consumer) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            consumer.accept(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.tag(TAG).wtf("Error in transaction: %s", e.getMessage());
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (IllegalStateException e) {
                Timber.tag(TAG).wtf("Error in transaction: %s", e.getMessage());
            } catch (SQLiteFullException e) {
                Timber.tag(TAG).wtf("Error in transaction: %s", e.getMessage());
            }
        }

        db.close();
    }

    /**
     * If an insert throws, clear is skipped, so the rows stay buffered for the next flush while
     * the transaction rolls back.
     */
    private void flushBuf(SQLiteDatabase db) {
        for (ContentValues values : buffer) {
            db.insert(LogsContract.Logs.TABLE, null, values);
        }
        buffer.clear();
    }

    private void saveLog(String tag, String text, String thread, Throwable err) {
        buffer.add(createLogValues(tag, text, thread, err));
        // Cancels the pending delayed flush, so each new record restarts the 500 ms wait. Example:
        // 30 records logged 100 ms apart give one flush 500 ms after the last; the 100th buffered
        // record flushes at once instead.
        handler.removeCallbacksAndMessages(null);
        if (buffer.size() < CAPACITY) {
            handler.postDelayed(() -> executor.execute(() -> executeInTransaction(this::flushBuf)), DELAY);
        } else {
            executeInTransaction(this::flushBuf);
        }
    }

    private ContentValues createLogValues(String tag, String text, String thread, Throwable err) {
        ContentValues values = new ContentValues();
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        values.put(LogsContract.Logs.KEY_TIME, c.getTime().getTime());
        values.put(LogsContract.Logs.KEY_TAG, tag);
        values.put(LogsContract.Logs.KEY_TEXT, text);
        values.put(LogsContract.Logs.KEY_THREAD, thread);
        if (err != null) {
            StringWriter sw = new StringWriter();
            err.printStackTrace(new PrintWriter(sw));
            try {
                // The message is JSON-escaped, with a null message stored as the text null; the
                // stack trace is URL-encoded as UTF-8, turning quotes, backslashes and line breaks
                // into percent escapes so it fits inside the quoted field.
                String errJson = "{\"class\": \"" + err.getClass().getName() +
                        "\",\n\"message\": \"" + escapeJson(String.valueOf(err.getMessage())) +
                        "\",\n\"stack\": \"" + URLEncoder.encode(sw.toString(), "UTF-8") + "\"}";
                values.put(LogsContract.Logs.KEY_ERROR, errJson);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return values;
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    @SuppressLint({"LogNotTimber", "NewApi"})
    private ContentValues createAppValues() {
        // These defaults are stored if the package lookup fails, since the exception is only
        // logged.
        String version = "", appPackage = "", appName = "";
        int build = 0;
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(), 0);
            if (pi != null) {
                version = pi.versionName;
                appPackage = pi.packageName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The long version code is cast to int, keeping only its low 32 bits.
                    build = (int) pi.getLongVersionCode();
                } else {
                    build = pi.versionCode;
                }

                ApplicationInfo ai = pm.getApplicationInfo(pi.packageName, 0);

                appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        ContentValues values = new ContentValues();
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        values.put(LogsContract.App.KEY_TIME, c.getTime().getTime());
        values.put(LogsContract.App.KEY_PACKAGE, appPackage);
        values.put(LogsContract.App.KEY_NAME, appName);
        values.put(LogsContract.App.KEY_VERSION, version);
        values.put(LogsContract.App.KEY_BUILD, build);

        return values;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The logs table has no key, so identical rows are all kept.
        final String CREATE_ENTITIES_TABLE =
                "CREATE TABLE IF NOT EXISTS `" + LogsContract.Logs.TABLE + "` (" +
                        "`" + LogsContract.Logs.KEY_TIME + "` INTEGER, " +
                        "`" + LogsContract.Logs.KEY_TAG + "` VARCHAR(255), " +
                        "`" + LogsContract.Logs.KEY_TEXT + "` TEXT, " +
                        "`" + LogsContract.Logs.KEY_ERROR + "` TEXT, " +
                        "`" + LogsContract.Logs.KEY_THREAD + "` VARCHAR(255) " + ")";
        db.execSQL(CREATE_ENTITIES_TABLE);

        // DEPRECATED INDEXES.
        db.execSQL("DROP INDEX IF EXISTS `" + LogsContract.Logs.TABLE + "`");
        db.execSQL("DROP INDEX IF EXISTS `" + LogsContract.Logs.INDEX + "`");

        // The composite key on name, package, version and build lets addAppVersion skip a version
        // it has already stored, leaving one row per distinct version.
        final String CREATE_SESSIONS_TABLE =
                "CREATE TABLE IF NOT EXISTS `" + LogsContract.App.TABLE + "` (" +
                        "`" + LogsContract.App.KEY_TIME + "` INTEGER, " +
                        "`" + LogsContract.App.KEY_PACKAGE + "` VARCHAR(255), " +
                        "`" + LogsContract.App.KEY_NAME + "` VARCHAR(255), " +
                        "`" + LogsContract.App.KEY_VERSION + "` VARCHAR(255), " +
                        "`" + LogsContract.App.KEY_BUILD + "` INTEGER, " +
                        "PRIMARY KEY(" + "`" + LogsContract.App.KEY_NAME + "`" +
                        ", " + "`" + LogsContract.App.KEY_PACKAGE + "`" +
                        ", " + "`" + LogsContract.App.KEY_VERSION + "`" +
                        ", " + "`" + LogsContract.App.KEY_BUILD + "`" +
                        ")" +
                        ") ";
        db.execSQL(CREATE_SESSIONS_TABLE);

        // The PHONE row is written once per creation or upgrade and is exempt from the daily
        // cleanup in clear.
        phone_add(db);
    }


    private void addAppVersion(SQLiteDatabase db) {
        ContentValues values = createAppValues();
        // CONFLICT_IGNORE skips the insert when this version is already recorded instead of
        // failing.
        db.insertWithOnConflict(LogsContract.App.TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private LogDBHelper clear(SQLiteDatabase db) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Cutoff is now minus 24 hours; for example at 1,000,000,000 ms the cutoff is 913,600,000,
        // and older rows are deleted.
        long targetTime = c.getTimeInMillis() - day;
        db.execSQL("DELETE FROM " + LogsContract.Logs.TABLE + " WHERE " + LogsContract.Logs.KEY_TIME + "<" +
                targetTime + " AND " + LogsContract.Logs.KEY_TAG + "!=" + "'PHONE'");
        return this;
    }


    private void phone_add(SQLiteDatabase wdb) {
        TimeZone timeZone = TimeZone.getDefault();
        // Offset from UTC in milliseconds at the current moment, so daylight saving is included.
        int offset = timeZone.getOffset(new Date().getTime());
        String deviceName = getDeviceName();
        String version = String.valueOf(Build.VERSION.SDK_INT);

        ContentValues values = new ContentValues();
        Calendar c = Calendar.getInstance();
        values.put(LogsContract.Logs.KEY_TIME, c.getTime().getTime());
        values.put(LogsContract.Logs.KEY_TAG, "PHONE");
        values.put(LogsContract.Logs.KEY_TEXT, "{ 'model': '" + deviceName + "', version: '" +
                version + "', tzOffset: '" + offset + "'}");
        wdb.insert(LogsContract.Logs.TABLE, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + LogsContract.Logs.TABLE);

        if ((oldVersion == 2) && (newVersion == 3)) {
            db.execSQL("DROP TABLE IF EXISTS " + LogsContract.App.TABLE);
        }
        // Create new table
        onCreate(db);
    }

    /**
     * The case-sensitive prefix check avoids repeating the manufacturer. Example: manufacturer
     * maker and model maker one give Maker One; manufacturer maker and model Z1 give Maker Z1.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start or after whitespace; non-letters do not use up
     * that turn, so 2nd gen becomes 2Nd Gen. Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * Only the file name; the full path comes from Context.getDatabasePath, as in copyFileTo.
     */
    public String getDBFileName() {
        return DATABASE_NAME;
    }
}
