/*
 * Uploads rows from a content provider to a server in one batch. A string column named
 * synchronized acts as a three-state flag: "0" not sent, "-1" pending, "1" synced. On creation the
 * service first moves every "0" row to "-1" asynchronously. It then reads all "-1" rows ordered by
 * RecordTimestamp, wraps them in a single batch with a generated id, and passes the subclass-built
 * request to postBatch. Only a response whose single code is 0 moves "-1" rows to "1"; any other
 * result or a network failure leaves them pending for the next run's query.
 */
package com.syraren.healbegobe.services;

import android.app.Service;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import unnamed.IdGenerator;
import unnamed.RecordBatch;
import unnamed.ResultStatus;
import unnamed.SyncRequest;
import unnamed.SyncResponse;

public abstract class GenericDataUploadService<T> extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An exception while starting the flag update is logged and ends the service, so a failed
        // start does not leave it running.
        try {
            startUpload();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, "error upload sleep2 from uri: " + getContentUri());
            stopSelf();
        }
    }

    private void startUpload() {
        // Reading must wait for the flag update to finish, or rows just moved from "0" to "-1"
        // would be missed by the query for "-1".
        markRecordsPending(new DoneCallback() {
            @Override
            public void onDone() {
                uploadRecords();
            }
        });
    }

    // records with sync flag "0" are marked "-1" (pending upload)
    private void markRecordsPending(final DoneCallback callback) {
        AsyncQueryHandler handler = new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onUpdateComplete(int token, Object cookie, int result) {
                super.onUpdateComplete(token, cookie, result);
                callback.onDone();
            }
        };
        String where = String.format("%s = ?", "synchronized");
        String[] selectionArgs = new String[]{"0"};
        handler.startUpdate(0, null, getContentUri(), buildSyncFlag("-1"),
                where, selectionArgs);
    }

    private ContentValues buildSyncFlag(String syncFlag) {
        ContentValues cv = new ContentValues();
        cv.put("synchronized", syncFlag);
        return cv;
    }

    private void uploadRecords() {
        List<RecordBatch<T>> records = readRecords();
        // Null means the cursor had no rows, so nothing is posted and the service ends.
        if (records != null) {
            sendBatch(createBatchRequest(records));
        } else {
            stopSelf();
        }
    }

    private void sendBatch(SyncRequest<T> request) {
        postBatch(request, new Callback<SyncResponse>() {
            @Override
            public void success(SyncResponse syncResponse, Response response) {
                // A missing body or status is handled like a failure: rows stay at "-1" and the
                // service still stops.
                if (syncResponse != null && syncResponse.getResultStatus() != null) {
                    handleResponse(syncResponse);
                }
                stopSelf();
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(getClass().getSimpleName() + ": error on upload data, error: " + error);
                stopSelf();
            }
        });
    }

    private void handleResponse(SyncResponse respone) {
        ResultStatus status = respone.getResultStatus();
        // Only single code 0 counts as success; otherwise the server's error codes are just
        // logged.
        if (status.getSingleCode() == 0) {
            Timber.d(getClass().getSimpleName() + ": upload sleep2 successfull");
            markSynced();
        } else {
            ArrayList<Integer> errCodes = status.getErrorCodes();
            Timber.d(getClass().getSimpleName() + ": error upload data, codes: "
                    + Arrays.toString(errCodes.toArray(new Integer[errCodes.size()])));
        }
    }

    // pending records ("-1") are marked as synchronized ("1")
    private void markSynced() {
        // An empty subclass is enough here because no completion callback is needed.
        AsyncQueryHandler handler = new AsyncQueryHandler(getContentResolver()) {
        };
        String where = String.format("%s = ?", "synchronized");
        String[] selectionArgs = new String[]{"-1"};
        handler.startUpdate(0, null, getContentUri(),
                buildSyncFlag("1"), where, selectionArgs);
    }


    /**
     * The finally block closes the cursor even if reading a row throws.
     */
    private List<RecordBatch<T>> readRecords() {
        Cursor c = queryUnsynced();
        try {
            return collectBatch(c);
        } finally {
            c.close();
        }
    }

    /**
     * Wraps every row into one RecordBatch with a fresh id and returns it as a one-element list,
     * or null when there are no rows. Example: three pending rows give a list holding one batch of
     * three records.
     */
    private List<RecordBatch<T>> collectBatch(Cursor c) {
        List<T> records = new ArrayList<>();
        while (c.moveToNext()) {
            T record = readRecord(c);
            records.add(record);
        }
        List<RecordBatch<T>> batch = null;
        if (records.size() > 0) {
            final String batchId = IdGenerator.nextId();
            RecordBatch<T> batchRecord = new RecordBatch<T>(batchId, records);
            batch = new ArrayList<>();
            batch.add(batchRecord);
        }
        return batch;
    }

    protected abstract Uri getContentUri();

    protected abstract T readRecord(Cursor c);

    private Cursor queryUnsynced() {
        String where = String.format("%s = ?", "synchronized");
        String[] selectionArgs = new String[]{"-1"};
        // Rows are sorted ascending by this column, so the batch keeps the rows' timestamp order.
        String sortOrder = "RecordTimestamp";
        return getContentResolver().query(getContentUri(), null, where, selectionArgs, sortOrder);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d(getClass().getSimpleName() + ": stop upload service");
    }

    protected abstract SyncRequest<T> createBatchRequest(List<RecordBatch<T>> records);

    protected abstract void postBatch(SyncRequest<T> request, Callback<SyncResponse> callback);

    interface DoneCallback {
        void onDone();
    }
}
