/*
 * Opens MainActivity when a broadcast arrives while MainActivity.resumed is false, and passes the
 * broadcast's action along as the "action" extra; otherwise it only logs.
 */
package com.syraren.healbegobe.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("NotificationReceiver", "Received notification message: " + intent.getAction());
        if (!MainActivity.resumed) {
            //Open MainActivity
            Log.v("NotificationReceiver", "Starting activity");
            Intent mainIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's non-activity context;
            // CLEAR_TOP finishes activities above an existing MainActivity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("action", intent.getAction());
            context.startActivity(mainIntent);
        }
    }
}
