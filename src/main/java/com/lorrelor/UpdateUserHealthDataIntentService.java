/*
 * Applies a single height or weight value to the stored Profile.HealthData. The static startUpdate
 * overloads tag the intent with TYPE_INT or TYPE_FLOAT, and onHandleIntent reads the value back
 * according to that tag. An int sets the height and a float sets the weight. Each setter saves,
 * clears the listener in AppSettings and posts EventMessage 203, but only when the new value
 * differs from the stored one.
 */
package com.lorrelor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import unnamed.AppContexts;
import unnamed.AppSettings;
import unnamed.EventMessage;
import unnamed.HealthDataListener;
import unnamed.Profile;

public class UpdateUserHealthDataIntentService extends IntentService {
  private static final String INT_EXTRA = "health_data_extra";
  /**
   * Uses the same key as INT_EXTRA; this works because each intent carries one value and
   * TYPE_EXTRA decides how it is read.
   */
  private static final String FLOAT_EXTRA = "health_data_extra";
  private static final String TYPE_EXTRA = "health_data_type_extra";
  private static final int TYPE_INT = 0;
  private static final int TYPE_FLOAT = 1;

  public static void startUpdate(Context context, int value) {
    Intent intent = new Intent(context, UpdateUserHealthDataIntentService.class);
    intent.putExtra(TYPE_EXTRA, TYPE_INT);
    intent.putExtra(INT_EXTRA, value);
    context.startService(intent);
  }

  public static void startUpdate(Context context, float value) {
    Intent intent = new Intent(context, UpdateUserHealthDataIntentService.class);
    intent.putExtra(TYPE_EXTRA, TYPE_FLOAT);
    intent.putExtra(FLOAT_EXTRA, value);
    context.startService(intent);
  }

  public UpdateUserHealthDataIntentService() {
    super(UpdateUserHealthDataIntentService.class.getSimpleName());
  }

  @Override protected void onHandleIntent(Intent intent) {
    // An intent without a type reads -1 and is ignored.
    switch (intent.getIntExtra(TYPE_EXTRA, -1)) {
      case TYPE_INT:
        setIntValue(intent.getIntExtra(INT_EXTRA, 0));
        break;
      case TYPE_FLOAT:
        setFloatValue(intent.getFloatExtra(FLOAT_EXTRA, 0));
        break;
    }
  }

  private void setFloatValue(float value) {
    Profile.HealthData healthData = AppContexts.getHealthData();
    // The stored weight is cast to float before the comparison, and an unchanged weight causes no
    // save and no event.
    if ((float) healthData.getWeight() != value) {
      healthData.setWeight(value);
      // Only the weight path sets the flags; the height path leaves them as loaded.
      healthData.setFlags(9);
      AppContexts.saveHealthData(healthData);
      clearListener();
      postHealthUpdate();
    }
  }

  private void setIntValue(int value) {
    Profile.HealthData healthData = AppContexts.getHealthData();
    // The stored height is truncated for the comparison, e.g. 175.8 compares as 175, so a value of
    // 175 leaves it unchanged.
    if ((int) healthData.getHeight() != value) {
      healthData.setHeight((double) value);
      AppContexts.saveHealthData(healthData);
      clearListener();
      postHealthUpdate();
    }
  }

  private void clearListener() {
    // Passing null removes whatever listener AppSettings was holding.
    AppSettings.getInstance().setHealthDataListener((HealthDataListener) null);
  }

  private void postHealthUpdate() {
    EventBus.getDefault().post(new EventMessage(203, null));
  }
}
