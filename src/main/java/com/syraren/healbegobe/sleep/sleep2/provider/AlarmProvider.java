/*
 * Exposes the alarms table through a content provider. Each URI is routed either to the whole
 * table or to one row by numeric id, and the work is passed to AppContexts. Any write that changes
 * at least one row notifies observers of the URI. Insert, update and delete also start
 * Sleep2RefreshAlarmsOnWristbandService. Inserts and updates fill any missing sync flag with 0
 * before writing.
 */
package com.syraren.healbegobe.sleep.sleep2.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.syraren.healbegobe.services.Sleep2RefreshAlarmsOnWristbandService;

import unnamed.AppContexts;

public class AlarmProvider extends ContentProvider {

    private static final String AUTHORITY = "com.syraren.healbegobe.sleep.sleep2.alarm.provider";

    private static final String TABLE_NAME = "alarms";
    /**
     * Column names of the two sync flags that applySyncDefaults fills in when a write leaves them
     * out.
     */
    private static final String CMD_WEB_SYNCHRONIZED = "web_synchronized";
    private static final String CMD_WRISTBAND_SYNCHRONIZED = "wristband_synchronized";

    /**
     * PATTERN_ID matches the table URI "alarms" and PATTERN_ITEM matches one row,
     * "alarms/<digits>". query, insert, update, delete and bulkInsert throw
     * IllegalArgumentException for any URI whose code they do not handle.
     */
    private static final int PATTERN_ID = 0;
    private static final int PATTERN_ITEM = 1;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, TABLE_NAME, PATTERN_ID);
        // In UriMatcher, "#" matches only a run of digits, so the last path segment passed to
        // buildIdSelection is always numeric.
        uriMatcher.addURI(AUTHORITY, TABLE_NAME + "/#", PATTERN_ITEM);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case PATTERN_ID:
                cursor = queryAlarms(projection, selection, selectionArgs, sortOrder);
                break;
            case PATTERN_ITEM:
                cursor = queryAlarms(projection, buildIdSelection(uri.getLastPathSegment(), selection),
                        selectionArgs, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri for query: " + uri);
        }

        // Ties the cursor to the queried URI, so the notifyChange calls made by the write methods
        // reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Narrows the caller's selection to one row. For example, id 7 with selection "a = 1 or b = 2"
     * gives "_id = 7 and (a = 1 or b = 2)", and a null or empty selection gives just "_id = 7".
     * The parentheses stop an OR in the caller's clause from bypassing the id test.
     */
    private String buildIdSelection(String id, String selection) {
        String idSelection = String.format("%s = %s", BaseColumns._ID, id);

        if (!TextUtils.isEmpty(selection)) {
            idSelection = String.format("%s and (%s)", idSelection, selection);
        }
        return idSelection;
    }

    private Cursor queryAlarms(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return AppContexts.query(TABLE_NAME, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case PATTERN_ID:
                // insertAlarm returns the new row id. Observers and the wristband service are told
                // only when that id is positive, but the returned URI appends the id in every
                // case.
                long id = insertAlarm(values);
                if (id > 0L) {
                    notifyUriChanged(uri);
                    notifyWristbandService();
                }
                return Uri.withAppendedPath(uri, String.valueOf(id));
            default:
                throw new IllegalArgumentException("Unknown uri for insert: " + uri);
        }
    }

    private void notifyWristbandService() {
        Sleep2RefreshAlarmsOnWristbandService.start(getContext());
    }

    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * applySyncDefaults changes the caller's own ContentValues, so the added defaults are still
     * there after the call.
     */
    private long insertAlarm(ContentValues values) {
        applySyncDefaults(values);
        return AppContexts.insert(TABLE_NAME, values);
    }

    /**
     * A flag the caller leaves out is written as 0. A value the caller supplies, including 1, is
     * kept as is.
     */
    private void applySyncDefaults(ContentValues values) {
        if (!values.containsKey(CMD_WEB_SYNCHRONIZED)) {
            values.put(CMD_WEB_SYNCHRONIZED, 0);
        }

        if (!values.containsKey(CMD_WRISTBAND_SYNCHRONIZED)) {
            values.put(CMD_WRISTBAND_SYNCHRONIZED, 0);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;

        switch (uriMatcher.match(uri)) {
            case PATTERN_ID:
                count = deleteAlarms(selection, selectionArgs);
                break;
            case PATTERN_ITEM:
                count = deleteAlarms(buildIdSelection(uri.getLastPathSegment(), selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri for delete: " + uri);
        }

        // When no rows matched, both notifications are skipped.
        if (count > 0) {
            notifyUriChanged(uri);
            notifyWristbandService();
        }

        return count;
    }

    private int deleteAlarms(String selection, String[] selectionArgs) {
        return AppContexts.delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;

        switch (uriMatcher.match(uri)) {
            case PATTERN_ID:
                count = updateAlarms(values, selection, selectionArgs);
                break;
            case PATTERN_ITEM:
                count = updateAlarms(values, buildIdSelection(uri.getLastPathSegment(), selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri for update: " + uri);
        }

        if (count > 0) {
            notifyUriChanged(uri);
            notifyWristbandService();
        }

        return count;
    }

    /**
     * The defaults apply to updates too, so an update that does not send both flags sets the
     * missing ones to 0 on every matched row.
     */
    private int updateAlarms(ContentValues values, String selection, String[] selectionArgs) {
        applySyncDefaults(values);
        return AppContexts.update(TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the table URI is accepted; a row URI drops out of the switch and reaches the
        // exception.
        switch (uriMatcher.match(uri)) {
            case PATTERN_ID:
                // remove all alarms
                int deleted = AppContexts.delete(TABLE_NAME, null, null);
                // and insert new ones
                int inserted = AppContexts.bulkInsert(TABLE_NAME, values);
                // A change is signalled only when at least one row was removed or went in.
                if (deleted > 0 || inserted > 0) {
                    // notify changes
                    notifyUriChanged(uri);
                }
                // Returns only the inserted count, not the rows deleted first. This replaces the
                // whole table and notifies observers, but does not start the wristband service.
                return inserted;
        }
        throw new IllegalArgumentException("Unknown uri for bulk insert: " + uri);
    }
}
