/*
 * Supplies the event hooks for GenericDataLoadService: record type 33811, one DataIndexRange per
 * start index, parsing, the newest stored event as a starting point, and inserts into the event
 * table. Loaded ranges are reported on the event progress URI, which onDestroy deletes. This class
 * has no static start helper. When loading stops, it starts the anxiety load and the events
 * upload, which leads on to the DATA load.
 */
package com.syraren.healbegobe.services;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

import unnamed.DataIndexRange;
import unnamed.DataQuery;
import unnamed.EventRecord;
import unnamed.HealbeDbContract;

public class Sleep2EventsLoadService extends GenericDataLoadService<EventRecord> {

    @Override
    protected int getRecordType() {
        return 33811;
    }

    @Override
    protected DataQuery createQuery(long startIndex, int pageSize) {
        // pageSize is ignored; each query names only the start index.
        return new DataIndexRange(getRecordType(), startIndex);
    }

    @Override
    protected EventRecord parseRecord(byte[] response) {
        return new EventRecord(response);
    }

    @Override
    protected EventRecord loadFirstRecord() {
        // Returns the newest event row by RecordTimestamp with no index filter, or null when the
        // table is empty.
        return loadRecords();
    }

    @Override
    protected void saveRecord(EventRecord eventRecord, long startIndex) {
        Timber.d("sleep2# save event: " + eventRecord);
        // startIndex is not used for events.
        getContentResolver().insert(HealbeDbContract.Event.CONTENT_URI, eventRecord.toContentValues());
    }

    @Override
    protected void onRangeLoaded(long current, long total) {
        ContentValues values = new ContentValues();
        values.put("current", current);
        values.put("total", total);
        Timber.d("sleep2# update loading EVENT progress, current:%d total:%d", current, total);
        getContentResolver().update(HealbeDbContract.Event.PROGRESS_URI, values, null, null);
    }

    private EventRecord loadRecords() {
        EventRecord event = null;
        final Cursor cursor = getContentResolver().query(HealbeDbContract.Event.CONTENT_URI, null, null, null,
                "RecordTimestamp desc");
        if (cursor.moveToFirst()) {
            event = new EventRecord(cursor);
        }
        cursor.close();

        Timber.d("sleep2# last db EVENT: " + event);

        return event;
    }

    @Override
    protected void stopLoading() {
        super.stopLoading();
        Timber.d("sleep2# end EVENT loading");
        // Starts the anxiety load, which in turn starts the DATA load, and starts the events
        // upload alongside it.
        Sleep2AnxietyLoadService.start(getApplication());
        Sleep2EventsUploadService.start(getApplication());
    }

    @Override
    public void onDestroy() {
        Timber.d("sleep2# clear loading EVENT progress");
        // Deletes the progress row so the event loading progress does not outlive the service.
        getContentResolver().delete(HealbeDbContract.Event.PROGRESS_URI, null, null);
        super.onDestroy();
    }
}
