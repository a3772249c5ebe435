/*
 * Supplies the anxiety-specific hooks for GenericDataLoadService: record type 33809, a page size
 * of 5, paged AnxietyIndexRange queries, parsing of wristband bytes, the newest stored anxiety row
 * as a starting point, and inserts into the anxiety table. Loaded ranges are reported as
 * current/total updates on the progress URI, which onDestroy deletes. The base class decides when
 * each hook runs. When loading stops, this service starts the DATA load and the anxiety upload.
 */
package com.syraren.healbegobe.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import timber.log.Timber;

import unnamed.AnxietyIndexRange;
import unnamed.AnxietyRecord;
import unnamed.DataQuery;
import unnamed.HealbeDbContract;

/**
 * Service that is loading all raw anxiety data records from wristband and saves them into local db and then uploads those
 * records into API server.
 */
public class Sleep2AnxietyLoadService extends GenericDataLoadService<AnxietyRecord> {

    /**
     * Creates anxiety data intent loading service
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2AnxietyLoadService.class);
        context.startService(intent);
    }

    @Override
    protected int getRecordType() {
        // The same type value goes into every index range this service creates.
        return 33809;
    }

    @Override
    protected DataQuery createQuery(long startIndex, int pageSize) {
        AnxietyIndexRange indexRange = new AnxietyIndexRange(getRecordType(), startIndex, pageSize);
        Timber.d("sleep2# create ANXIETY index range: " + indexRange);
        return indexRange;
    }

    @Override
    protected AnxietyRecord parseRecord(byte[] response) {
        return new AnxietyRecord(response);
    }

    @Override
    protected AnxietyRecord loadFirstRecord() {
        // Returns the newest stored anxiety row by RecordTimestamp, or null when the table is
        // empty.
        return loadRecords();
    }

    @Override
    protected int getPageSize() {
        // Passed as pageSize into createQuery and from there into each AnxietyIndexRange.
        return 5;
    }

    @Override
    protected void saveRecord(AnxietyRecord record, long startIndex) {
        // The count includes both ends: startIndex 10 and end index 14 give 5. The int cast
        // truncates spans wider than an int.
        record.setRecordCount((int) (record.getEndIndex() - startIndex + 1));
        Timber.d("sleep2# save ANXIETY: " + record);
        Uri uri = getContentResolver().insert(HealbeDbContract.Anxiety.CONTENT_URI, record.toContentValues());
        Timber.d("inserted uri: " + uri);
    }

    private AnxietyRecord loadRecords() {
        AnxietyRecord anxiety = null;
        final Cursor cursor = getContentResolver().query(HealbeDbContract.Anxiety.CONTENT_URI, null, null, null,
                "RecordTimestamp desc");
        // Only the first row, which has the latest timestamp, is read.
        if (cursor.moveToFirst()) {
            anxiety = new AnxietyRecord(cursor);
        }
        cursor.close();

        Timber.d("sleep2# last db ANXIETY: " + anxiety);

        return anxiety;
    }

    @Override
    protected void onRangeLoaded(long current, long total) {
        ContentValues values = new ContentValues();
        // Progress is published as an update with keys current and total on the progress URI.
        values.put("current", current);
        values.put("total", total);
        Timber.d("sleep2# update loading ANXIETY progress, current:%d total:%d", current, total);
        getContentResolver().update(HealbeDbContract.Anxiety.PROGRESS_URI, values, null, null);
    }


    @Override
    public void onDestroy() {
        Timber.d("sleep2# clear loading ANXIENTY progress");
        // Deletes the progress row whenever the service is destroyed, so observers stop seeing the
        // last reported values.
        getContentResolver().delete(HealbeDbContract.Anxiety.PROGRESS_URI, null, null);
        super.onDestroy();
    }

    @Override
    protected void stopLoading() {
        // Calls super first, then continues the chain. Sleep2EventsLoadService starts this step,
        // and this step starts the DATA load and the anxiety upload.
        super.stopLoading();
        Timber.d("sleep2# end ANXIETY loading");
        Sleep2DataLoadService.start(getApplication());
        final Context context = getApplication();
        Sleep2AnxietyUploadService.start(context);
    }
}
