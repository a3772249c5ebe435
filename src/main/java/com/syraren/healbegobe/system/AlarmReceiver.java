/*
 * Reacts to a broadcast whose action is "com.syraren.healbegobe.START_ALARM" by posting a new
 * DataUpdateEvent on the default EventBus; broadcasts with other actions are only logged.
 */
package com.syraren.healbegobe.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import unnamed.DataUpdateEvent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("AlarmReceiver", "Alarm broadcast received");
        if (intent.getAction().equals("com.syraren.healbegobe.START_ALARM")) {
            EventBus.getDefault().post(new DataUpdateEvent());
        }
    }
}
