/*
 * Loads indexed records from a data source into local storage, with subclasses supplying the
 * record type, the query, parsing, saving and the last stored record. On creation it requests one
 * record at index 0. findStartIndex compares that record with the last saved one to find where the
 * gap begins. If the gap holds at least a page, loadRecords fetches pages in turn, moving
 * rangeStart past each record's end index. rangeStart and rangeEnd carry the current window
 * between these asynchronous callbacks, and every error, completion, sync-error and exception
 * callback stops the service.
 */
package com.syraren.healbegobe.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

import unnamed.DataLoadCallbacks;
import unnamed.DataLoadRequest;
import unnamed.DataQuery;
import unnamed.DataRecord;
import unnamed.SyncError;

public abstract class GenericDataLoadService<T extends DataRecord> extends Service {

    /**
     * Next index to request; after each response it moves to one past that record's end index.
     */
    private long rangeStart;
    /**
     * Inclusive last index of the current run, set once by uploadRange.
     */
    private long rangeEnd;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFirstRecord2();
    }

    /**
     * Fetches a single record from index 0 as the reference point. The range to load ends just
     * before that record's start index.
     */
    private void loadFirstRecord2() {
        new DataLoadRequest(getRecordType())
                .setQuery(createQuery(0, 1))
                .setCallbacks(new DataLoadCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(byte payloadType, byte[] payload) {
                        T record = parseRecord(payload);
                        long startIndex = findStartIndex(record);
                        if (startIndex >= 0) {
                            // Example: startIndex 10 and a record starting at 25 load indices 10
                            // through 24.
                            uploadRange(startIndex, record.getStartIndex() - 1);
                        } else {
                            stopLoading();
                        }
                    }
                }, new DataLoadRequest.ErrorCallback() {
                    @Override
                    public void onError(byte errType, byte[] payload) {
                        stopLoading();
                    }
                }).setCompleteCallback(new DataLoadCallbacks.CompleteCallback() {
            @Override
            public void onComplete() {
                stopLoading();
            }
        }).setSyncErrorCallback(new DataLoadCallbacks.SyncErrorCallback() {
            @Override
            public void onSyncError(SyncError err) {
                stopLoading();
            }
        }).setExceptionCallback(new DataLoadCallbacks.ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                stopLoading();
            }
        }).setDescription("loadFirstRecord() payload").execute();
    }

    private void uploadRange(long start, long end) {
        Timber.d("upload range from " + start + " to " + end);
        rangeStart = start;
        rangeEnd = end;
        loadRecords();
    }

    private void loadRecords() {
        Timber.d("start load from " + rangeStart);
        new DataLoadRequest(getRecordType())
                .setQuery(createQuery(rangeStart, getPageSize()))
                .setCallbacks(new DataLoadCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(byte payloadType, byte[] payload) {
                        T record = parseRecord(payload);
                        saveRecord(record, rangeStart);
                        onRangeLoaded(rangeStart, rangeEnd);
                        rangeStart = record.getEndIndex() + 1;
                        // Counts the indices still left, inclusive. Example: rangeEnd 24 and a new
                        // rangeStart of 23 leave 2, so with the default page size of 1 another
                        // request follows. A rangeStart of 25 leaves 0 and the service stops.
                        boolean hasNext = (rangeEnd - rangeStart + 1) >= getPageSize();
                        Timber.d("has next: " + hasNext);
                        if (hasNext) {
                            loadRecords();
                        } else {
                            stopLoading();
                        }
                    }
                }, new DataLoadRequest.ErrorCallback() {
                    @Override
                    public void onError(byte errType, byte[] payload) {
                        stopLoading();
                    }
                }).setCompleteCallback(new DataLoadCallbacks.CompleteCallback() {
            @Override
            public void onComplete() {
                stopLoading();
            }
        }).setSyncErrorCallback(new DataLoadCallbacks.SyncErrorCallback() {
            @Override
            public void onSyncError(SyncError err) {
                stopLoading();
            }
        }).setExceptionCallback(new DataLoadCallbacks.ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                stopLoading();
            }
        }).setDescription("load() payload").execute();
    }

    /**
     * Returns where loading should begin, or -1 when the gap is smaller than one page. With no
     * saved record, or a saved record whose timestamp is not older than the given one, loading
     * restarts from 0; otherwise it resumes after the saved record's end index.
     */
    protected long findStartIndex(T record) {
        T last = getLastRecord();
        long startIndex = 0;
        boolean firstRecord = last == null || (last.getTimestamp() >= record.getTimestamp());
        if (!firstRecord) {
            startIndex = last.getEndIndex() + 1;
        }
        // Length of the inclusive range from startIndex to the record's start minus one. Example:
        // a saved end of 9 gives startIndex 10, and a record starting at 15 gives 15 - 1 - 10 + 1
        // = 5.
        long uploadLength = record.getStartIndex() - 1 - startIndex + 1;
        boolean enough = uploadLength >= getPageSize();
        return enough ? startIndex : -1;
    }

    protected void stopLoading() {
        stopSelf();
    }

    protected abstract int getRecordType();

    protected abstract DataQuery createQuery(long startIndex, final int count);

    protected abstract T parseRecord(byte[] record);

    protected abstract void onRangeLoaded(long start, long end);

    protected abstract void saveRecord(T record, long startIndex);

    /**
     * Used both as the count per query and as the minimum remaining length needed to keep loading.
     */
    protected int getPageSize() {
        return 1;
    }

    protected abstract T getLastRecord();

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("stop service");
    }
}
