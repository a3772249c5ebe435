/*
 * Sends day step totals to Google Fit for every UsersFullDaySummary row at or after the
 * start_timestamp_extra value, in ascending RecordTimestamp order. Each row is sent with the start
 * of its day from DateUtils2.getDayStart, its own timestamp as the end and its Steps count.
 */
package com.lorrelor;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import unnamed.AppContexts;
import unnamed.DateUtils2;
import unnamed.GoogleFitClient;

public class UploadStepsToGoogleFitIntentService extends IntentService {

  public UploadStepsToGoogleFitIntentService() {
    super(UploadStepsToGoogleFitIntentService.class.getSimpleName());
  }

  @Override protected void onHandleIntent(Intent intent) {
    int startTimestamp = intent.getIntExtra("start_timestamp_extra", -1);
    // A missing extra reads -1, and any value of 0 or less is skipped.
    if (startTimestamp > 0) uploadSteps(startTimestamp);
  }

  private void uploadSteps(int startTimestamp) {
    Cursor cursor = AppContexts.query("UsersFullDaySummary", null,
        "RecordTimestamp >= ?", new String[] { String.valueOf(startTimestamp) }, "RecordTimestamp");
    while (cursor.moveToNext()) {
      int timestamp = cursor.getInt(cursor.getColumnIndex("RecordTimestamp"));
      int steps = cursor.getInt(cursor.getColumnIndex("Steps"));
      GoogleFitClient.insertDaySteps((int) DateUtils2.getDayStart((long) timestamp), timestamp, steps);
    }
    cursor.close();
  }
}
