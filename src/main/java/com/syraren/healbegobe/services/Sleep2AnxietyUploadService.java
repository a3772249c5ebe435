/*
 * Supplies the anxiety-specific hooks for GenericDataUploadService. It reads rows of the anxiety
 * table as AnxietyUploadItem, turns a list of them into one SyncRequest through
 * AnxietyUploadGenerator, and posts it asynchronously through the application's anxiety sync.
 */
package com.syraren.healbegobe.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.syraren.healbegobe.system.App;

import java.util.List;

import retrofit.Callback;

import unnamed.AnxietyUploadGenerator;
import unnamed.AnxietyUploadItem;
import unnamed.HealbeDbContract;
import unnamed.SyncRequest;

/**
 * Upload anxiety data update records from local db and uploads those records into API server.
 */
public class Sleep2AnxietyUploadService extends GenericDataUploadService<AnxietyUploadItem> {
    /**
     * Started from Sleep2AnxietyLoadService.stopLoading once anxiety loading ends.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2AnxietyUploadService.class);
        context.startService(intent);
    }

    @Override
    protected Uri getContentUri() {
        return HealbeDbContract.Anxiety.CONTENT_URI;
    }

    @Override
    protected AnxietyUploadItem readRecord(Cursor cursor) {
        return new AnxietyUploadItem(cursor);
    }

    @Override
    protected SyncRequest createBatchRequest(List<AnxietyUploadItem> uploadItems) {
        AnxietyUploadGenerator generator = new AnxietyUploadGenerator(uploadItems);
        // generate gets the number as a string, and its result is cast, so a non-SyncRequest
        // return would throw ClassCastException.
        return (SyncRequest) generator.generate(String.valueOf(72));
    }

    @Override
    protected void postBatch(SyncRequest request, Callback callback) {
        // The base class's callback receives the asynchronous result.
        App.getInstance().getAnxietySync().synchronizeAsync(request, callback);
    }
}
