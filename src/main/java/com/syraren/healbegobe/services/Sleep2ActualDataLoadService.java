/*
 * Requests the wristband record of type 33808 and writes it locally only when it differs from the
 * stored actual row. onHandleIntent sends a DataLoadRequest. Its response callback parses an
 * ActualDataRecord and starts an asynchronous query for the row whose RecordIndex is -1. The query
 * handler compares that row with the received record and inserts through the actual URI when no
 * row exists or the two differ.
 */
package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import timber.log.Timber;

import unnamed.ActualDataRecord;
import unnamed.DataLoadCallbacks;
import unnamed.DataLoadRequest;
import unnamed.HealbeDbContract;

public class Sleep2ActualDataLoadService extends IntentService {

    /**
     * Creates actual record load service intent
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2ActualDataLoadService.class);
        context.startService(intent);
    }


    public Sleep2ActualDataLoadService() {
        super(Sleep2ActualDataLoadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only sends the request; comparison and saving happen later in the response callback and
        // the query handler.
        requestActualData();
    }

    private void requestActualData() {
        Timber.d("sleep2# load actual data record");
        new DataLoadRequest(33808)
                .setCallback(new DataLoadCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(byte command, byte[] response) {
                        queryActualData(new ActualDataRecord(response));
                    }
                })
                .setTag("load_sleep2_actual_data")
                .send();
    }

    private void queryActualData(ActualDataRecord record) {
        ActualDataQueryHandler queryHandler = new ActualDataQueryHandler(getContentResolver(), record);
        // RecordIndex -1 marks the actual-data row; Sleep2DataLoadService queries the same table
        // with RecordIndex >= 0, so that row is kept apart from loaded records.
        String where = String.format("%s = -1", "RecordIndex");
        queryHandler.startQuery(0, null, HealbeDbContract.Data.CONTENT_URI, null, where, null, null);
    }

    /**
     * Static, so it holds no reference to the service; it keeps only the freshly received record
     * to compare against.
     */
    static class ActualDataQueryHandler extends AsyncQueryHandler {

        private final ActualDataRecord record;

        public ActualDataQueryHandler(ContentResolver cr, ActualDataRecord record) {
            super(cr);
            this.record = record;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            ActualDataRecord localRecord = null;
            // Only the first row is read; a null or empty cursor leaves localRecord null.
            if (cursor != null && cursor.moveToFirst()) {
                localRecord = new ActualDataRecord(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }

            // A missing local row, or one that isSameAs rejects, leads to an insert; an equal row
            // means nothing is written.
            if (localRecord == null || !record.isSameAs(localRecord)) {
                Timber.d("sleep2# actual data changed - save to local db");
                startInsert(0, null, HealbeDbContract.Data.ACTUAL_URI, record.toContentValues());
            }
        }
    }
}
