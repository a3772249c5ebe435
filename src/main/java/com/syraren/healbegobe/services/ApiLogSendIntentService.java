/*
 * Collects the API log file and offers it to the user as an email attachment through an app
 * chooser. The work runs once per intent on the IntentService worker thread. The file path is
 * handed to the media scanner, and only the scan-completed callback, which supplies a content Uri
 * for the file, builds and starts the send intent. Any exception while locating the file or
 * starting the scan is printed and swallowed.
 */
package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.syraren.healbegobe.R;

import java.util.ArrayList;

import unnamed.ApiLogFiles;

public class ApiLogSendIntentService extends IntentService {


    public ApiLogSendIntentService() {
        super("ApiLogSendIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendApiLogs();
    }

    private void sendApiLogs() {
        try {
            String filePath = ApiLogFiles.getLogFile(getApplicationContext())
                    .getAbsolutePath();
            // The scanner reports the file's Uri asynchronously, so the send intent can only be
            // built inside this callback. Passing null as the MIME type lets the scanner infer it
            // from the file extension.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[] {filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("vnd.android.cursor.dir/email");
                            String to[] = {"support@company.example"};
                            intent.putExtra(Intent.EXTRA_EMAIL, to);

                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            uris.add(uri);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Api logs");
                            Intent chooser = Intent.createChooser(intent, getString(R.string
                                    .choose_email));
                            // started from a service, so the chooser needs its own task
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(chooser);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
