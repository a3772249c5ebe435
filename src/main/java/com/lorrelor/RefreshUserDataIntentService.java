/*
 * Reads the latest height and weight from Google Fit and passes each one to
 * UpdateUserHealthDataIntentService. Each read starts just after the timestamp that
 * GoogleFitManager stores for that measurement. On a non-null result, the result's timestamp is
 * stored as the new starting point before the value is forwarded. The height result goes through
 * the int overload after scaling, and the weight result goes through the float overload.
 */
package com.lorrelor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import unnamed.BooleanResultCallback;
import unnamed.DateUtils2;
import unnamed.GoogleFitClient;
import unnamed.GoogleFitManager;

public class RefreshUserDataIntentService extends IntentService {

  public static void start(Context context) {
    context.startService(new Intent(context, RefreshUserDataIntentService.class));
  }

  public RefreshUserDataIntentService() {
    super(RefreshUserDataIntentService.class.getSimpleName());
  }

  @Override protected void onHandleIntent(Intent intent) {
    refreshFitness();
    refreshHealth();
  }

  private void refreshFitness() {
    int fromDate = GoogleFitManager.getInstance().getHeightSyncTimestamp();
    // A stored -1 means no sync timestamp exists yet, and DateUtils2.getTimestamp(1, 1) supplies
    // the default start.
    if (fromDate == -1) {
      fromDate = DateUtils2.getTimestamp(1, 1);
    }
    // The request begins one after the stored timestamp, e.g. a stored 5000 asks from 5001.
    fromDate += 1;

    GoogleFitClient.requestHeight(fromDate, new BooleanResultCallback<GoogleFitClient.ReadResult>() {
      @Override public void onResult(GoogleFitClient.ReadResult result) {
        // A null result leaves the stored timestamp unchanged, so the next refresh asks from the
        // same point.
        if (result != null) {
          GoogleFitManager.getInstance().setHeightSyncTimestamp(result.timestamp);
          startUpdateFitness(result.value);
        }
      }
    });
  }

  private void refreshHealth() {
    int fromDate = GoogleFitManager.getInstance().getWeightSyncTimestamp();
    if (fromDate == -1) {
      fromDate = DateUtils2.getTimestamp(1, 1);
    }
    fromDate += 1;

    GoogleFitClient.requestWeight(fromDate, new BooleanResultCallback<GoogleFitClient.ReadResult>() {
      @Override public void onResult(GoogleFitClient.ReadResult result) {
        if (result != null) {
          GoogleFitManager.getInstance().setWeightSyncTimestamp(result.timestamp);
          startUpdateHealth(result.value);
        }
      }
    });
  }

  private void startUpdateFitness(float fitness) {
    // The value is multiplied by 100 and truncated, e.g. 1.756 becomes 175, then sent as an int,
    // which the update service applies as height.
    UpdateUserHealthDataIntentService.startUpdate(getApplicationContext(), (int) (fitness * 100));
  }

  private void startUpdateHealth(float height) {
    // Sent as a float, which the update service applies as weight.
    UpdateUserHealthDataIntentService.startUpdate(getApplicationContext(), height);
  }
}
