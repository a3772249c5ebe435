/*
 * Supplies the data-table hooks for GenericDataUploadService. It reads rows as DataUploadItem,
 * turns a list of them into one SyncRequest through DataUploadGenerator, and posts it
 * asynchronously through the application's data sync.
 */
package com.syraren.healbegobe.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.syraren.healbegobe.system.App;

import java.util.List;

import retrofit.Callback;

import unnamed.DataUploadGenerator;
import unnamed.DataUploadItem;
import unnamed.HealbeDbContract;
import unnamed.SyncRequest;

/**
 * Upload data update records from local db and uploads those records into API server.
 */
public class Sleep2DataUploadService extends GenericDataUploadService<DataUploadItem> {
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2DataUploadService.class);
        context.startService(intent);
    }

    @Override
    protected Uri getContentUri() {
        // The same table holds both the -1 actual row and loaded records; this class does not
        // filter between them.
        return HealbeDbContract.Data.CONTENT_URI;
    }

    @Override
    protected DataUploadItem readRecord(Cursor cursor) {
        // Each cursor row becomes one upload item.
        return new DataUploadItem(cursor);
    }

    @Override
    protected SyncRequest createBatchRequest(List<DataUploadItem> uploadItems) {
        DataUploadGenerator generator = new DataUploadGenerator(uploadItems);
        // generate gets the number as a string, and its result is cast, so a non-SyncRequest
        // return would throw ClassCastException.
        return (SyncRequest) generator.generate(String.valueOf(43));
    }

    @Override
    protected void postBatch(SyncRequest request, Callback callback) {
        // The base class's callback receives the asynchronous result.
        App.getInstance().getDataSync().synchronizeAsync(request, callback);
    }
}
