package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import unnamed.Alarm;
import unnamed.AlarmsContract;
import unnamed.AlarmsPayload;
import unnamed.CommandSender;
import unnamed.EventMessage;
import unnamed.PreferenceSyncer;

/**
 * Performs series of requests to wristband that sends commands for updating alarms in wristabnd:
 * <ol>
 * <li> Reads actual alarms from local db. </li>
 * <li> Sends alarms to wristabnd using custom command request cmd number and prepared payload stream with alarm data. </li>
 * </ol>
 */
public class Sleep2RefreshAlarmsOnWristbandService extends IntentService {

    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2RefreshAlarmsOnWristbandService.class);
        context.startService(intent);
    }

    /**
     * Creates loading service intent using the currently stored version
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void startWithVersion(Context context) {
        // Captures the stored version; onHandleIntent stores it unchanged and sends it, so this
        // path does not increment.
        long version = PreferenceSyncer.from(context).getVersion();
        Intent intent = new Intent(context, Sleep2RefreshAlarmsOnWristbandService.class);
        intent.putExtra("version_extra", version);
        context.startService(intent);
    }

    public Sleep2RefreshAlarmsOnWristbandService() {
        super(Sleep2RefreshAlarmsOnWristbandService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceSyncer syncer = PreferenceSyncer.from(getApplicationContext());

        // Set new version
        long version = intent.getLongExtra("version_extra", syncer.getVersion() + 1);
        // Saved before the command is sent, so the stored version moves on even if sending fails.
        syncer.setVersion(version);

        // post to bus
        EventBus.getDefault().post(new EventMessage(203, null));

        // send alarms to wristband
        sendAlarms(new AlarmsPayload(version, loadLocalAlarms()));
    }

    private void sendAlarms(AlarmsPayload payload) {
        new CommandSender(34579)
                .setPayload(payload)
                .setTag("send_alarms_to_wristband")
                .send();
    }

    private List<Alarm> loadLocalAlarms() {
        Timber.d("get alarms from local db");
        List<Alarm> alarms = new ArrayList<>();
        Cursor alarmsCursor = getContentResolver().query(AlarmsContract.Alarms.CONTENT_URI, null, null, null, null);
        try {
            // A null cursor yields an empty list. The finally block closes the cursor even if an
            // Alarm constructor throws.
            while (alarmsCursor != null && alarmsCursor.moveToNext()) {
                Alarm alarm = new Alarm(alarmsCursor);
                alarms.add(alarm);
                Timber.d("alarm: " + alarm);
            }
        } finally {
            if (alarmsCursor != null) {
                alarmsCursor.close();
            }
        }
        return alarms;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("stop service");
    }
}
