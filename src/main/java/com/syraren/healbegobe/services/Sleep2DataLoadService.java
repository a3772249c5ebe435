/*
 * Supplies the DATA-record hooks for GenericDataLoadService: record type 33808, one DataIndexRange
 * per start index, parsing, the newest stored loaded row as a starting point, and inserts into the
 * data table. Loaded ranges are reported as current/total on the data progress URI, which
 * onDestroy deletes. It is started when anxiety loading stops. When its own loading stops, it
 * starts Sleep2DataUploadService.
 */
package com.syraren.healbegobe.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import timber.log.Timber;

import unnamed.ActualDataRecord;
import unnamed.DataIndexRange;
import unnamed.DataQuery;
import unnamed.HealbeDbContract;

/**
 * Service that is loading DATA records from wristband and stores those records into local db. Also uploading
 * loaded DATA records into API server.
 */
public class Sleep2DataLoadService extends GenericDataLoadService<ActualDataRecord> {
    /**
     * Creates loading service intent
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2DataLoadService.class);
        context.startService(intent);
    }

    @Override
    protected int getRecordType() {
        return 33808;
    }

    @Override
    protected DataQuery createQuery(long startIndex, int pageSize) {
        Timber.d("sleep2# create index DATA record, index: " + startIndex);
        // pageSize is ignored; each query names only the start index.
        return new DataIndexRange(getRecordType(), startIndex);
    }

    @Override
    protected ActualDataRecord parseRecord(byte[] response) {
        return new ActualDataRecord(response);
    }

    @Override
    protected ActualDataRecord loadFirstRecord() {
        return loadRecords();
    }

    private ActualDataRecord loadRecords() {
        ActualDataRecord actualData = null;
        // RecordIndex >= 0 skips the -1 actual row that Sleep2ActualDataLoadService keeps in the
        // same table, so that snapshot is never taken as the newest loaded record.
        String where = String.format("%s >= 0", "RecordIndex");
        final Cursor cursor = getContentResolver().query(HealbeDbContract.Data.CONTENT_URI, null, where, null,
                "RecordTimestamp desc");
        // Only the first row, the latest by timestamp, is used; an empty table yields null.
        if (cursor.moveToFirst()) {
            actualData = new ActualDataRecord(cursor);
        }
        cursor.close();
        Timber.d("sleep2# last db DATA: " + actualData);


        return actualData;
    }

    @Override
    protected void saveRecord(ActualDataRecord record, long startIndex) {
        Timber.d("sleep2# save DATA: " + record);
        // Unlike the anxiety loader, no record count is set here, and startIndex is not used.
        getContentResolver().insert(HealbeDbContract.Data.CONTENT_URI, record.toContentValues());
    }

    @Override
    protected void onRangeLoaded(long current, long total) {
        ContentValues values = new ContentValues();
        values.put("current", current);
        values.put("total", total);
        Timber.d("sleep2# update loading DATA progress, current:%d total:%d", current, total);
        getContentResolver().update(HealbeDbContract.Data.PROGRESS_URI, values, null, null);
    }

    @Override
    public void onDestroy() {
        Timber.d("sleep2# clear loading DATA progress");
        // Deletes the progress row so the DATA loading progress does not outlive the service.
        getContentResolver().delete(HealbeDbContract.Data.PROGRESS_URI, null, null);
        super.onDestroy();
    }

    /**
     * Starting upload service when loading of all records is completed.
     */
    @Override
    protected void stopLoading() {
        // The last load step; it starts the DATA upload after the base class finishes stopping.
        super.stopLoading();
        Timber.d("sleep2# end DATA loading");
        final Context context = getApplication();
        Sleep2DataUploadService.start(context);
    }
}
