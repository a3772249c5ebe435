/*
 * Uploads log archives to the server from an IntentService, which handles each started intent on a
 * worker thread, one at a time. Callers start it in one of two ways. sendMessage appends a text
 * line to the API log and uploads that log. sendAllLogs archives two database files together with
 * the API log into one file. Both paths end in uploadFile, which posts the file as multipart form
 * data through the app's ApiService and only logs the outcome.
 */
package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syraren.healbegobe.system.App;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import unnamed.ApiLogFiles;
import unnamed.DataScope;
import unnamed.DatabaseFiles;
import unnamed.IdGenerator;
import unnamed.ApiService;
import unnamed.Clock;
import unnamed.LogArchiver;
import unnamed.UploadResponse;

public class UploadLogIntentService extends IntentService {

    /**
     * The two extras keys carry the upload kind and the text; the two type constants are the only
     * kinds onHandleIntent acts on.
     */
    private static final String LOG_TYPE_EXTRA = "log_type_extra";
    private static final String LOG_MESSAGE_EXTRA = "log_message_extra";
    private static final int LOG_TYPE_MESSAGE = 0;
    private static final int LOG_TYPE_ALL = 1;

    private static final int REQUEST_UPLOAD_LOG = 69;
    private static final int REQUEST_VOLUME_BYTES = 2;

    public static void sendMessage(Context context, String logMessage) {
        Intent intent = new Intent(context, UploadLogIntentService.class);
        intent.putExtra(LOG_TYPE_EXTRA, LOG_TYPE_MESSAGE);
        intent.putExtra(LOG_MESSAGE_EXTRA, logMessage);
        context.startService(intent);
    }

    public static void sendAllLogs(Context context) {
        Intent intent = new Intent(context, UploadLogIntentService.class);
        intent.putExtra(LOG_TYPE_EXTRA, LOG_TYPE_ALL);
        intent.putExtra(LOG_MESSAGE_EXTRA, "");
        context.startService(intent);
    }

    public UploadLogIntentService() {
        super("UploadLogIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = intent.getStringExtra(LOG_MESSAGE_EXTRA);
        // A missing type extra counts as a message upload. A type value outside the two constants
        // matches no case, so nothing is uploaded.
        int type = intent.getIntExtra(LOG_TYPE_EXTRA, LOG_TYPE_MESSAGE);
        // An intent without the text extra still uploads, with "no message" appended. sendAllLogs
        // passes "", which is not null, and the all-logs path ignores the text.
        if (message == null) {
            message = "no message";
        }
        switch (type) {
            case LOG_TYPE_MESSAGE:
                uploadMessageLog(message);
                break;
            case LOG_TYPE_ALL:
                uploadAllLogs();
                break;
        }
    }

    /**
     * The text is appended before archiving so the uploaded archive contains it. If archiving
     * fails with IOException, the trace is printed and nothing is uploaded.
     */
    private void uploadMessageLog(String message) {
        ApiLogFiles.append(message);
        File file;
        try {
            String filename = "api_log";
            file = LogArchiver.archive(filename, ApiLogFiles.getFile(getApplicationContext()));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        uploadFile(file);
    }

    /**
     * Catches every Exception, including unchecked ones thrown while starting the upload, so a
     * failure ends this intent quietly.
     */
    private void uploadAllLogs() {
        try {
            // The name carries the current time in milliseconds, so runs started at different
            // moments produce differently named archives.
            String filename = "all_logs_" + System.currentTimeMillis();
            File file = buildLogFile(filename);
            uploadFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File buildLogFile(String fileName) throws IOException {
        File file = LogArchiver.archive(fileName,
                DatabaseFiles.getDatabaseFile(getApplicationContext(), "Syraren.db"),
                DatabaseFiles.getDatabaseFile(getApplicationContext(), "logs.db"),
                ApiLogFiles.getFile(getApplicationContext())
        );
        return file;
    }

    /**
     * The upload runs asynchronously through a Retrofit Callback, so this method returns before
     * the server answers; both outcomes are only logged.
     */
    private void uploadFile(File file) {
        ApiService service = App.getInstance().getApiService();
        TypedFile typedFile = new TypedFile("multipart/form-data", file);
        Clock.getInstance().getDevice();
        String id = IdGenerator.generateId();
        service.upload(REQUEST_UPLOAD_LOG, id, DataScope.DEFAULT.value, REQUEST_VOLUME_BYTES, typedFile, new Callback<UploadResponse>() {
            @Override
            public void success(UploadResponse uploadResponse, Response response) {
                logResponse(uploadResponse, response);
            }

            private void logResponse(UploadResponse uploadResponse, Response response) {
                Log.d("UploadLogIntentService", "success: " + uploadResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("UploadLogIntentService", "error on REQUEST_UPLOAD_LOG", error);
            }
        });
    }
}
