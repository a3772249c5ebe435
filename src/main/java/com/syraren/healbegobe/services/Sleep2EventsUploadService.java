/*
 * Supplies the event-table hooks for GenericDataUploadService. It reads rows as EventUploadItem,
 * turns a list of them into one SyncRequest through EventUploadGenerator, and posts it
 * asynchronously through the application's events sync.
 */
package com.syraren.healbegobe.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.syraren.healbegobe.system.App;

import java.util.List;

import retrofit.Callback;

import unnamed.EventUploadGenerator;
import unnamed.EventUploadItem;
import unnamed.HealbeDbContract;
import unnamed.SyncRequest;

/**
 * Upload events data update records from local db and uploads those records into API server.
 */
public class Sleep2EventsUploadService extends GenericDataUploadService<EventUploadItem> {
    /**
     * Started from Sleep2EventsLoadService.stopLoading once event loading ends.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2EventsUploadService.class);
        context.startService(intent);
    }

    @Override
    protected Uri getContentUri() {
        return HealbeDbContract.Event.CONTENT_URI;
    }

    @Override
    protected EventUploadItem readRecord(Cursor cursor) {
        return new EventUploadItem(cursor);
    }

    @Override
    protected SyncRequest createBatchRequest(List<EventUploadItem> uploadItems) {
        EventUploadGenerator generator = new EventUploadGenerator(uploadItems);
        // generate gets the number as a string, and its result is cast, so a non-SyncRequest
        // return would throw ClassCastException.
        return (SyncRequest) generator.generate(String.valueOf(42));
    }

    @Override
    protected void postBatch(SyncRequest request, Callback callback) {
        // The base class's callback receives the asynchronous result.
        App.getInstance().getEventsSync().synchronizeAsync(request, callback);
    }
}
