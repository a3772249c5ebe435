/*
 * Serves sleep2 events, anxiety and data rows plus sleep2 progress rows through a ContentProvider.
 * Each request URI is matched to an integer code, and the query, insert, update and delete
 * switches route that code to a private helper. Table reads and table updates pass through
 * buildSelection, which ANDs the current sensor and user into the caller's selection after
 * checkSelectionGrouping has checked it. Table inserts stamp the same two ids through
 * setDefaultValues. Day-based URIs carry a seconds timestamp that is turned into a fixed window
 * around local midnight and run as a prebuilt query. After each change a URI is signalled so that
 * cursors registered on it reload.
 */
package com.syraren.healbegobe.sleep.sleep2.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.Locale;

import timber.log.Timber;

import unnamed.AppContexts;
import unnamed.DataScope;
import unnamed.GoogleFitManager;
import unnamed.HealbeDbContract;
import unnamed.IdGenerator;
import unnamed.WriteOptions;
import unnamed.DailySummaryQuery;
import unnamed.DailyRecordQuery;
import unnamed.EventsByDayQuery;
import unnamed.DataByDayQuery;
import unnamed.ProgressQuery;
import unnamed.AnxietyByDayQuery;
import unnamed.AnxietyWindowQuery;

public class SleepProvider extends ContentProvider {

    public SleepProvider() {
    }

    /**
     * Codes returned by uriMatcher; codes 8 to 13 have no constant and appear as bare numbers in
     * the switches below.
     */
    private static final int ANXIETY_BY_WINDOW = 0;
    private static final int ALL_ANXIETY = 1;
    private static final int ANXIETY_BY_DAY = 2;
    private static final int DATA_BY_DAY = 3;
    private static final int EVENTS_BY_DAY = 4;
    private static final int ALL_EVENTS = 5;
    private static final int DAILY_SUMMARY = 6;
    private static final int ALL_DATA = 7;

    /**
     * One matcher serves all four operations; any URI not registered in the static block matches
     * NO_MATCH (-1), which reaches each switch's default branch and throws
     * IllegalArgumentException.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A '#' segment matches only digits, so Integer.valueOf can parse it unless it exceeds the
        // int range; 'sleep/#' maps to code 2, 'rem/#' to 3, 'awake/#' to 4 and 'data/#' to 6.
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "anxiety/#", 0);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "anxiety", 1);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "sleep/#", 2);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "rem/#", 3);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "awake/#", 4);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "events", 5);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "data/#", 6);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "data", 7);
        // Code 12 ('actual_data') is accepted only by insert and code 13 ('alarms/#') only by
        // query; progress codes 9 to 11 are accepted only by delete and update.
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "actual_data", 12);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "progress", 8);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "progress/events", 9);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "progress/anxiety", 10);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "progress/data", 11);
        uriMatcher.addURI("com.syraren.healbegobe.sleep.sleep2.provider", "alarms/#", 13);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        // Each branch registers its cursor on a URI; the day-window and summary cursors watch the
        // Anxiety, Sleep or Data table URI rather than the request URI, so they reload when that
        // table URI is signalled.
        switch (uriMatcher.match(uri)) {
            case ANXIETY_BY_WINDOW:
                // The segment is a seconds timestamp, which queryAnxietyWindow turns into a
                // 16-hour window.
                cursor = queryAnxietyWindow(Integer.valueOf(uri.getLastPathSegment()));
                cursor.setNotificationUri(
                        getContext().getContentResolver(), HealbeDbContract.Anxiety.CONTENT_URI);
                return cursor;
            case ALL_ANXIETY:
                cursor = queryAnxiety(projection, selection, selectionArgs, sortOrder);
                cursor.setNotificationUri(
                        getContext().getContentResolver(), HealbeDbContract.Anxiety.CONTENT_URI);
                return cursor;
            case ANXIETY_BY_DAY:
                int dayTimeStamp = Integer.valueOf(uri.getLastPathSegment());
                cursor = queryAnxietyByDay(dayTimeStamp);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        HealbeDbContract.Sleep.CONTENT_URI);
                return cursor;
            case DATA_BY_DAY:
                dayTimeStamp = Integer.valueOf(uri.getLastPathSegment());
                cursor = queryDataByDay(dayTimeStamp);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        HealbeDbContract.Sleep.CONTENT_URI);
                return cursor;
            case EVENTS_BY_DAY:
                dayTimeStamp = Integer.valueOf(uri.getLastPathSegment());
                cursor = queryEventsByDay(dayTimeStamp);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        HealbeDbContract.Sleep.CONTENT_URI);
                return cursor;
            // This cursor watches the request URI itself, which an insert or update on 'events'
            // signals.
            case ALL_EVENTS:
                cursor = queryEvents(projection, selection, selectionArgs, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        uri);
                return cursor;
            case DAILY_SUMMARY:
                cursor = queryDailySummary(Integer.valueOf(uri.getLastPathSegment()));
                cursor.setNotificationUri(getContext().getContentResolver(),
                        HealbeDbContract.Data.CONTENT_URI);
                return cursor;
            case ALL_DATA:
                cursor = queryData(projection, selection, selectionArgs, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(),
                        HealbeDbContract.Data.CONTENT_URI);
                return cursor;
            // Code 8 ('progress') lists the progress rows selected by the 'sleep2' prefix.
            case 8:
                cursor = queryProgress();
                cursor.setNotificationUri(getContext().getContentResolver(),
                        uri);
                return cursor;
            // Code 13 ('alarms/#') takes a seconds timestamp for the noon-to-noon window of
            // queryDailyRecords.
            case 13:
                cursor = queryDailyRecords(Integer.valueOf(uri.getLastPathSegment()));
                cursor.setNotificationUri(getContext().getContentResolver(),
                        uri);
                return cursor;

            default:
                throw new IllegalArgumentException("Unsupported query for uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert returns the request URI itself rather than a row URI, because the helpers return
        // nothing.
        switch (uriMatcher.match(uri)) {
            case ALL_ANXIETY:
                insertAnxiety(values);
                notifyUriChanged(uri);
                return uri;
            case ALL_EVENTS:
                insertEvents(values);
                notifyUriChanged(uri);
                return uri;
            case ALL_DATA:
                insertData(values);
                notifyUriChanged(uri);
                return uri;
            // For 'actual_data' the Data table URI is signalled instead of the request URI, so the
            // ALL_DATA and DAILY_SUMMARY cursors that watch it reload.
            case 12:
                insertActualData(values);
                notifyUriChanged(HealbeDbContract.Data.CONTENT_URI);
                return uri;
            default:
                throw new IllegalArgumentException("Unsupported insert for uri: " + uri);
        }
    }

    /**
     * With a null observer, no registered observer is left out of the notification.
     */
    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only progress rows can be deleted here; no table code is handled.
        switch (uriMatcher.match(uri)) {
            case 8:
                deleteAllProgress();
                break;
            case 9:
                deleteProgress("events");
                break;
            case 10:
                deleteProgress("anxiety");
                break;
            case 11:
                deleteProgress("data");
                break;
            default:
                throw new IllegalArgumentException("Unsupported delete for uri: " + uri);
        }

        // This line runs only after a matched branch, and the method returns 0 however many rows
        // were removed.
        notifyUriChanged(uri);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case ALL_ANXIETY:
                updateAnxiety(values, selection, selectionArgs);
                break;
            case ALL_EVENTS:
                updateEvents(values, selection, selectionArgs);
                break;
            case ALL_DATA:
                updateData(values, selection, selectionArgs);
                break;
            case 9:
                updateProgress(values, "events");
                break;
            case 10:
                updateProgress(values, "anxiety");
                break;
            case 11:
                updateProgress(values, "data");
                break;
            default:
                throw new IllegalArgumentException("Unsupported update for uri: " + uri);
        }
        // The request URI is signalled for table and progress updates alike, and 0 is returned
        // regardless of the rows changed.
        notifyUriChanged(uri);
        return 0;
    }

    private void insertEvents(ContentValues values) {
        // This runs before the write, so SensorID, UserId and synchronized always come from the
        // current scope and replace whatever the caller supplied.
        setDefaultValues(values);
        AppContexts.insertOrUpdate("sleep2_events", values, WriteOptions.Sleep2.KEY_COLUMNS);
    }

    private void insertAnxiety(ContentValues values) {
        setDefaultValues(values);
        AppContexts.insertOrUpdate("sleep2_anxiety", values, WriteOptions.Sleep2.KEY_COLUMNS);
    }

    private void insertData(ContentValues values) {
        setDefaultValues(values);
        AppContexts.insertOrUpdate("sleep2_data", values, WriteOptions.Sleep2.KEY_COLUMNS);
        // The timestamp is read after the row is stored; if RecordTimestamp is absent,
        // getAsInteger yields null and unboxing it throws NullPointerException, with the row
        // already written.
        int biologicalDayTimestamp = values.getAsInteger("RecordTimestamp");
        // Google Fit hears about sleep data only on this path; insertActualData writes the same
        // table without calling it.
        GoogleFitManager.getInstance().onSleepDataInserted(biologicalDayTimestamp);
    }

    private void insertActualData(ContentValues values) {
        setDefaultValues(values);
        // This uses its own key set of UserId, SensorID and RecordIndex in place of
        // WriteOptions.Sleep2.KEY_COLUMNS.
        AppContexts.insertOrUpdate("sleep2_data", values, new String[]{"UserId", "SensorID", "RecordIndex"});
    }

    private Cursor queryEvents(String[] projection, String selection, String[] selectionArgs,
                               String sortOrder) {

        // The prefix added by buildSelection has no '?' placeholders, so selectionArgs bind only
        // to placeholders in the caller's own text.
        return AppContexts.query("sleep2_events", projection, buildSelection(selection),
                selectionArgs, sortOrder);
    }

    /**
     * ContentValues.put replaces earlier entries, so each written row carries synchronized as the
     * string '0' whatever the caller set.
     */
    private void setDefaultValues(ContentValues values) {
        values.put("SensorID", IdGenerator.getSensorId());
        values.put("UserId", DataScope.current.userId);
        values.put("synchronized", "0");
    }

    // restricts the selection to the current sensor and user
    private String buildSelection(String selection) {
        // The sensor id is embedded in single quotes and the user id as a decimal; for example,
        // sensor AB and user 7 give "SensorID = 'AB' and UserId = 7".
        String fullSelection = String.format(Locale.getDefault(),
                "%s = '%s' and %s = %d",
                "SensorID", IdGenerator.getSensorId(),
                "UserId", DataScope.current.userId);
        // A null or empty selection leaves only the two scope conditions; otherwise the caller's
        // text is wrapped in parentheses, so an OR inside it stays under the AND.
        if (selection != null && !"".equals(selection)) {
            // The check runs before appending, so an unbalanced selection throws instead of
            // reaching the query.
            checkSelectionGrouping(selection);
            fullSelection += " and (" + selection + ")";
        }

        Timber.d("selection: " + fullSelection);
        return fullSelection;
    }

    // the selection has to stay a single expression inside its parentheses
    private static void checkSelectionGrouping(String selection) {
        // Open parentheses are counted outside literals and comments; "a = 1) or (b = 2" drops
        // depth to -1 at the first ')' and throws, while "name = ')'" passes because the quoted
        // bracket is skipped.
        int depth = 0;
        int length = selection.length();
        for (int i = 0; i < length; i++) {
            char c = selection.charAt(i);
            if (c == '\'' || c == '"' || c == '`' || c == '[') {
                // Quoted text and [bracketed] names are skipped up to their closing character; one
                // that is never closed throws.
                int end = selection.indexOf(c == '[' ? ']' : c, i + 1);
                if (end < 0)
                    throw new IllegalArgumentException("Invalid selection: " + selection);
                i = end;
            } else if (c == '-' && selection.startsWith("--", i)) {
                // A '--' comment runs up to the newline; if there is none, scanning stops here and
                // only the final depth check remains.
                int end = selection.indexOf('\n', i);
                if (end < 0)
                    break;
                i = end;
            } else if (c == '/' && selection.startsWith("/*", i)) {
                // i is set to the closing '/', which the loop's increment then steps past; an
                // unclosed block comment throws.
                int end = selection.indexOf("*/", i + 2);
                if (end < 0)
                    throw new IllegalArgumentException("Invalid selection: " + selection);
                i = end + 1;
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                throw new IllegalArgumentException("Invalid selection: " + selection);
            }
        }
        // A '(' that is never closed, as in "(a = 1", throws here.
        if (depth != 0)
            throw new IllegalArgumentException("Invalid selection: " + selection);
    }

    /**
     * Returns local midnight, in seconds, of the day holding the timestamp in the default time
     * zone; the long cast stops seconds*1000 from overflowing int, and milliseconds need no reset
     * because the input is in whole seconds.
     */
    private int getDayStartSeconds(int timestamp) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis((long) timestamp * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return (int) (day.getTimeInMillis() / 1000);
    }

    // window from 20:00 of the previous day, 16 hours long
    private Cursor queryAnxietyByDay(int timestamp) {
        // For any timestamp on a given day, start = midnight - 14400 (20:00 the day before) and
        // end = start + 57599, which is 11:59:59 on that day.
        int startTimeStamp = getDayStartSeconds(timestamp) - 4 * 60 * 60;
        int endTimeStamp = startTimeStamp + 16 * 60 * 60 - 1;

        return AppContexts.runQuery(new AnxietyByDayQuery(startTimeStamp, endTimeStamp));
    }

    private Cursor queryDataByDay(int timestamp) {
        // Same window from 20:00 the day before to 11:59:59 as queryAnxietyByDay.
        int startTimeStamp = getDayStartSeconds(timestamp) - 4 * 60 * 60;
        int endTimeStamp = startTimeStamp + 16 * 60 * 60 - 1;

        return AppContexts.runQuery(new DataByDayQuery(startTimeStamp, endTimeStamp));
    }

    private Cursor queryEventsByDay(int timestamp) {
        // Same window from 20:00 the day before to 11:59:59.
        int startTimeStamp = getDayStartSeconds(timestamp) - 4 * 60 * 60;
        int endTimeStamp = startTimeStamp + 16 * 60 * 60 - 1;

        return AppContexts.runQuery(new EventsByDayQuery(startTimeStamp, endTimeStamp));
    }

    // window from noon of the previous day, 24 hours long
    private Cursor queryDailyRecords(int timestamp) {
        // start = midnight - 43200 (noon the day before) and end = start + 86399, which is
        // 11:59:59 on the given day.
        int startTimeStamp = getDayStartSeconds(timestamp) - 12 * 60 * 60;
        int endTimeStamp = startTimeStamp + 1 * 24 * 60 * 60 - 1;

        return AppContexts.runQuery(new DailyRecordQuery(startTimeStamp, endTimeStamp));
    }

    private Cursor queryAnxiety(String[] projection, String selection, String[] selectionArgs,
                                String sortOrder) {
        selection = buildSelection(selection);

        return AppContexts.query("sleep2_anxiety", projection, selection,
                selectionArgs, sortOrder);
    }

    private Cursor queryAnxietyWindow(int timestamp) {
        // Same window from 20:00 the day before to 11:59:59 as the by-day queries.
        int startTimeStamp = getDayStartSeconds(timestamp) - 4 * 60 * 60;
        int endTimeStamp = startTimeStamp + 16 * 60 * 60 - 1;
        return AppContexts.runQuery(new AnxietyWindowQuery(startTimeStamp, endTimeStamp));
    }

    private Cursor queryData(String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        selection = buildSelection(selection);

        return AppContexts.query("sleep2_data", projection, selection,
                selectionArgs, sortOrder);
    }

    private Cursor queryDailySummary(Integer timestamp) {
        // The +1 moves this window one second later than queryDailyRecords: it starts at 12:00:01
        // the day before and ends at midnight + 43200, exactly noon on the given day.
        int startTimeStamp = getDayStartSeconds(timestamp) - 12 * 60 * 60 + 1;
        int endTimeStamp = startTimeStamp + 1 * 24 * 60 * 60 - 1;

        return AppContexts.runQuery(new DailySummaryQuery(startTimeStamp, endTimeStamp));
    }

    private void updateProgress(ContentValues updateProgress, String tagName) {
        Timber.d("update progress " + tagName + " " + updateProgress);
        // Any tag the caller supplied is overwritten, so an update on progress/events always
        // writes the tag 'sleep2events'.
        updateProgress.put("tag", "sleep2" + tagName);
        AppContexts.insertOrUpdate("progress", updateProgress, WriteOptions.Progress.KEY_COLUMNS);

    }

    private Cursor queryProgress() {
        // ProgressQuery is given the 'sleep2' prefix, which every tag written by updateProgress
        // shares.
        return AppContexts.runQuery(new ProgressQuery("sleep2"));
    }

    private void deleteProgress(String tagName) {
        Timber.d("delete progress " + tagName);
        // The argument, for example 'sleep2anxiety', has no '%', so the LIKE selects rows of that
        // one tag.
        AppContexts.delete("progress", String.format("%s like ?", "tag"), new String[]{"sleep2" + tagName});
    }

    private void deleteAllProgress() {
        Timber.d("delete all progress");
        // 'sleep2%' matches every tag with the prefix, so all three progress kinds are deleted at
        // once.
        AppContexts.delete("progress", String.format("%s like ?", "tag"), new String[]{"sleep2%"});
    }

    private void updateAnxiety(ContentValues updateAnxiety, String selection, String[] selectionArgs) {
        Timber.d("update anxiety");
        // buildSelection scopes the caller's selection, so rows of other sensors or users are left
        // unchanged; the same holds for the events and data updates below.
        AppContexts.update("sleep2_anxiety", updateAnxiety, buildSelection(selection), selectionArgs);
    }

    private void updateEvents(ContentValues updateEvents, String selection, String[] selectionArgs) {
        Timber.d("update events");
        AppContexts.update("sleep2_events", updateEvents, buildSelection(selection), selectionArgs);
    }

    private void updateData(ContentValues updateData, String selection, String[] selectionArgs) {
        Timber.d("update data");
        AppContexts.update("sleep2_data", updateData, buildSelection(selection), selectionArgs);
    }
}
