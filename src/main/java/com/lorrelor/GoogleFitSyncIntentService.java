/*
 * Drains the queue of pending Google Fit upload tasks stored behind FitSyncTask.CONTENT_URI, in
 * order of start_timestamp. Each task's tag picks one uploader. Height and weight send the task's
 * single value. Steps, heart rate, meals and sleep read the matching local records for the task's
 * range or date and send them as one batch. Every uploader passes its Status to finishTask, which
 * deletes the row when the status is successful or null, or rewrites it with the error text when
 * the upload fails. Each run reads the whole queue again, so a failed row is retried on every
 * later run.
 */
package com.lorrelor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import unnamed.DbContract;
import unnamed.ActualDataRecord;
import unnamed.AppContexts;
import unnamed.AppLog;
import unnamed.FitSyncTask;
import unnamed.GoogleFitClient;
import unnamed.HealthRecord;

public class GoogleFitSyncIntentService extends IntentService {

  private static final String TAG = GoogleFitSyncIntentService.class.getSimpleName();

  public static void startSync(Context context) {
    context.startService(new Intent(context, GoogleFitSyncIntentService.class));
  }

  public GoogleFitSyncIntentService() {
    super(GoogleFitSyncIntentService.class.getSimpleName());
  }

  @Override protected void onHandleIntent(Intent intent) {
    // Reads every queued task with no filter, sorted by the start_timestamp column so earlier
    // readings go first; a null cursor makes the run do nothing.
    Cursor cursor = getContentResolver().query(FitSyncTask.CONTENT_URI, null, null, null, "start_timestamp");
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          final FitSyncTask fitSyncTask = new FitSyncTask(cursor);
          // Tags are matched exactly; a row with any other tag never reaches finishTask, so it is
          // neither deleted nor updated and stays in the queue.
          if ("height".equals(fitSyncTask.getTag())) uploadHeight(fitSyncTask);
          else if ("weight".equals(fitSyncTask.getTag())) uploadWeight(fitSyncTask);
          else if ("bpm".equals(fitSyncTask.getTag())) uploadHeartRate(fitSyncTask);
          else if ("meal".equals(fitSyncTask.getTag())) uploadMeal(fitSyncTask);
          else if ("sleep".equals(fitSyncTask.getTag())) uploadSleep(fitSyncTask);
          else if ("steps".equals(fitSyncTask.getTag())) uploadSteps(fitSyncTask);
        }
      } catch (Exception e) {
        // Any exception ends the whole loop, so rows not yet reached stay queued for a later start
        // of the service; the cursor is still closed below.
        AppLog.error(TAG, "exception on upload data", e);
      }

      cursor.close();
    }
  }

  private void uploadHeight(FitSyncTask task) {
    // Only the start timestamp is sent with the value; the task's end timestamp is not used for
    // height or weight.
    Status status = GoogleFitClient.insertHeight(task.getStartTimestamp(), task.getValue());
    finishTask(task, status);
  }

  private void uploadWeight(FitSyncTask task) {
    Status status = GoogleFitClient.insertWeight(task.getStartTimestamp(), task.getValue());
    finishTask(task, status);
  }

  private void uploadSteps(FitSyncTask task) {
    Status status = buildStepsStatus(task.getStartTimestamp(), task.getEndTimestamp());
    finishTask(task, status);
  }

  /**
   * Builds one sample per local data record in the range given by the two arguments, each ending
   * at its RecordTimestamp and starting 300 earlier, e.g. a record at 1800 with 42 steps becomes a
   * sample from 1500 to 1800 with 42 steps. A missing cursor or an empty result returns null,
   * which finishTask treats as done, so a task with no local data is deleted without being sent.
   */
  private Status buildStepsStatus(int date, int timestamp) {
    Cursor cursor = AppContexts.queryDataRecords(date, timestamp);
    if (cursor != null && cursor.moveToFirst()) {
      List<GoogleFitClient.StepsSample> sampleItems = new ArrayList<>();
      do {
        GoogleFitClient.StepsSample sampleItem = new GoogleFitClient.StepsSample();
        sampleItem.endTime = cursor.getInt(cursor.getColumnIndex("RecordTimestamp"));
        sampleItem.startTime = sampleItem.endTime - 300;
        sampleItem.steps = cursor.getInt(cursor.getColumnIndex("steps"));
        sampleItems.add(sampleItem);
      } while (cursor.moveToNext());
      cursor.close();
      if (sampleItems.size() > 0) {
        return GoogleFitClient.insertSteps(sampleItems);
      }
    } else if (cursor != null) {
      cursor.close();
    }
    return null;
  }

  private void uploadHeartRate(FitSyncTask task) {
    Status status = buildHeartRateStatus(task.getStartTimestamp(), task.getEndTimestamp());
    finishTask(task, status);
  }

  /**
   * Same shape as buildStepsStatus, with the HeartRate_PW column read into bpm; an empty range
   * also returns null and clears the task.
   */
  private Status buildHeartRateStatus(int date, int timestamp) {
    Cursor cursor = AppContexts.queryDataRecords(date, timestamp);
    if (cursor != null && cursor.moveToFirst()) {
      List<GoogleFitClient.HeartRateSample> sampleItems = new ArrayList<>();
      do {
        GoogleFitClient.HeartRateSample sampleItem = new GoogleFitClient.HeartRateSample();
        sampleItem.endTime = cursor.getInt(cursor.getColumnIndex("RecordTimestamp"));
        sampleItem.startTime = sampleItem.endTime - 300;
        sampleItem.bpm = cursor.getInt(cursor.getColumnIndex("HeartRate_PW"));
        sampleItems.add(sampleItem);
      } while (cursor.moveToNext());
      cursor.close();
      if (sampleItems.size() > 0) {
        return GoogleFitClient.insertHeartRates(sampleItems);
      }
    } else if (cursor != null) {
      cursor.close();
    }
    return null;
  }

  private void uploadMeal(FitSyncTask task) {
    // Meal tasks go through buildWeightStatus, which reads meal records for the task's start and
    // end timestamps.
    Status status = buildWeightStatus(task.getStartTimestamp(), task.getEndTimestamp());
    finishTask(task, status);
  }

  /**
   * Copies each HealthRecord from AppContexts.getMeals into a MealSample with its own start and
   * end times and its calorie, protein, fat and carbohydrate values; an empty list returns null,
   * so the task is deleted without an upload.
   */
  private Status buildWeightStatus(int date, int timestamp) {
    List<HealthRecord> healthRecords = AppContexts.getMeals(date, timestamp);
    List<GoogleFitClient.MealSample> sampleItems = new ArrayList<>();
    for (HealthRecord healthRecord : healthRecords) {
      GoogleFitClient.MealSample sampleItem = new GoogleFitClient.MealSample();
      sampleItem.startTime = healthRecord.getStartTime();
      sampleItem.endTime = healthRecord.getEndTime();
      sampleItem.calories = healthRecord.getCalories();
      sampleItem.proteins = healthRecord.getProteins();
      sampleItem.fats = healthRecord.getFats();
      sampleItem.carbohydrates = healthRecord.getCarbohydrates();
      sampleItems.add(sampleItem);
    }
    return sampleItems.size() > 0 ? GoogleFitClient.insertMeals(sampleItems) : null;
  }

  private void uploadSleep(FitSyncTask task) {
    // Only the start timestamp is used; it is the date key for the summary query and all three
    // stage queries.
    Status status = buildSleepStatus(task.getStartTimestamp());
    finishTask(task, status);
  }

  private Status buildSleepStatus(int date) {
    ActualDataRecord summary = querySleepSummary(date);
    // The summary only decides whether an error is logged; a missing summary or a non-positive
    // duration does not stop the session from being built.
    if (summary == null || summary.getDuration() <= 0) {
      Timber.tag(TAG).e("sleep data not found");
    }
    GoogleFitClient.SleepSession sleep = new GoogleFitClient.SleepSession();
    sleep.sleepIntervals = querySleepStages(DbContract.SleepPeriods.CONTENT_URI, date,
        "start_sleep", "end_sleep");
    sleep.remIntervals = querySleepStages(DbContract.RemPeriods.CONTENT_URI, date,
        "start_rem", "end_rem");
    sleep.awakeIntervals = querySleepStages(DbContract.AwakePeriods.CONTENT_URI, date,
        "start_awake", "end_awake");

    Status status = null;

    // The session spans from the start of the first sleep interval to the end of the last one, in
    // the order the provider returns them. With no sleep intervals nothing is sent, and the null
    // status marks the task done even if REM or awake intervals exist.
    if (sleep.sleepIntervals != null && sleep.sleepIntervals.size() != 0) {
      sleep.startTime = sleep.sleepIntervals.get(0).startTime;
      sleep.endTime = sleep.sleepIntervals.get(sleep.sleepIntervals.size() - 1).endTime;
      status = GoogleFitClient.insertSleep(sleep);
    }
    return status;
  }

  private ActualDataRecord querySleepSummary(int date) {
    ActualDataRecord result = null;
    // The date goes in as the last path segment of the summary URI, and only the first returned
    // row is read.
    Uri uri = Uri.withAppendedPath(DbContract.SleepSummary.CONTENT_URI, String.valueOf(date));
    Cursor cursor = queryUri(uri);
    if (cursor.moveToFirst()) {
      result = new ActualDataRecord(cursor);
    }
    cursor.close();
    return result;
  }

  /**
   * Reads start and end pairs from the named columns of one stage table for the date. It returns
   * null rather than an empty list, which buildSleepStatus checks before it uses sleepIntervals.
   */
  private List<GoogleFitClient.SleepInterval> querySleepStages(Uri contentUri, int date, String columnStart, String columnEnd) {
    Uri uri = Uri.withAppendedPath(contentUri, String.valueOf(date));
    List<GoogleFitClient.SleepInterval> result = new ArrayList<>();
    Cursor cursor = queryUri(uri);
    while (cursor.moveToNext()) {
      GoogleFitClient.SleepInterval stage = new GoogleFitClient.SleepInterval();
      stage.startTime = cursor.getInt(cursor.getColumnIndex(columnStart));
      stage.endTime = cursor.getInt(cursor.getColumnIndex(columnEnd));
      result.add(stage);
    }
    cursor.close();
    return result.size() <= 0 ? null : result;
  }

  private Cursor queryUri(Uri uri) {
    // No projection, selection or sort order is passed, so all columns are returned and the
    // provider decides row order.
    return getContentResolver().query(uri, null, null, null, null);
  }

  /**
   * A null status means nothing was sent and is handled like success. Only a non-null unsuccessful
   * status keeps the row, storing its code and message as, for example, "7: " followed by the
   * message.
   */
  private void finishTask(FitSyncTask task, Status status) {
    if (status != null && !status.isSuccess()) {
      task.setStatusMessage(status.getStatusCode() + ": " + status.getStatusMessage());
      markTaskFailed(task);
    } else {
      markTaskUploaded(task);
    }
  }

  private void markTaskFailed(FitSyncTask task) {
    Uri uri = Uri.withAppendedPath(FitSyncTask.CONTENT_URI, task.getId());
    // The whole task is written back by id, including the new status message, so it stays queued
    // for the next run.
    getContentResolver().update(uri, task.toContentValues(), null, null);
    AppLog.warn(TAG, "task " + task + " upload failed with status: " + task.getStatusMessage());
  }

  private void markTaskUploaded(FitSyncTask task) {
    Uri uri = Uri.withAppendedPath(FitSyncTask.CONTENT_URI, task.getId());
    // Deleting by id removes the finished task so that later runs no longer read it.
    getContentResolver().delete(uri, null, null);
    AppLog.debug(TAG, "task " + task + " was uploaded");
  }
}
