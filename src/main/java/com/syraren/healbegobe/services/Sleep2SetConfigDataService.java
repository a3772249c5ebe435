/*
 * Handles three sleep-duration operations, chosen by the operation_type extra. Operation 0, and
 * any unknown value, stores the duration, posts bus event 203, and sends command 33794 with the
 * config file's last-modified time and the duration. Operation 2 stores and sends the same payload
 * without the bus event; on a response it starts Sleep2ActualDataLoadService, and on an error it
 * logs the bytes in hex. Operation 1 reads the wristband's current value with the same command and
 * runs the operation 0 path only when that value differs. Intents without a duration extra do
 * nothing.
 */
package com.syraren.healbegobe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import unnamed.CommandSender;
import unnamed.DataLoadCallbacks;
import unnamed.DataLoadRequest;
import unnamed.EventMessage;
import unnamed.HexUtil;
import unnamed.PreferenceSyncer;
import unnamed.SleepDurationPayload;
import unnamed.AppLog;

/**
 * Performs series of requests to wristband that sends commands for updating device configuration data in wristabnd:
 * <ol>
 * <li> Stores desired sleep duration in local preferences with actual modification date. </li>
 * <li> Sends desired sleep duration to wristabnd using custom command request cmd number and prepared payload stream. </li>
 * </ol>
 */
public class Sleep2SetConfigDataService extends IntentService {

    /**
     * Creates set user expected sleep duration value command.
     *
     * @param context      this context
     * @param userSleepDur desired sleep duration
     */
    public static void start(Context context, int userSleepDur) {
        Intent intent = new Intent(context, Sleep2SetConfigDataService.class);
        intent.putExtra("USER_DESIRED_SLEEP_DURATION_EXTRA", userSleepDur);
        // This helper always selects operation 0; operations 1 and 2 need an intent built
        // elsewhere with that extra set.
        intent.putExtra("operation_type", 0);
        context.startService(intent);
    }

    public Sleep2SetConfigDataService() {
        super(Sleep2SetConfigDataService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 is the missing-value sentinel: an intent without the extra, or one carrying -1, is
        // ignored.
        final int expectedSleepDuration = intent.getIntExtra("USER_DESIRED_SLEEP_DURATION_EXTRA", -1);
        if (expectedSleepDuration != -1) {
            // Any value other than 1 or 2, e.g. 5, falls through to the default set-and-sync path.
            int operationType = intent.getIntExtra("operation_type", 0);
            switch (operationType) {
                case 2:
                    setSleepDurationWithResponse(expectedSleepDuration);
                    break;
                case 1:
                    checkSleepDuration(expectedSleepDuration);
                    break;
                default:
                    setSleepDurationAndSync(expectedSleepDuration);
                    break;
            }
        }
    }

    private void setSleepDurationAndSync(int expected) {
        PreferenceSyncer syncer = PreferenceSyncer.from(getApplicationContext());
        // The version is read after the store, so any change the store makes to the config file's
        // modification time is included in the payload.
        syncer.setSleepDuration(expected);

        final long configVersion = syncer.getConfigFile().getLastModified();
        // The bus event is posted before the command is sent, so subscribers are notified even if
        // the wristband never answers.
        EventBus.getDefault().post(new EventMessage(203, null));
        new CommandSender(33794)
                .setPayload(new SleepDurationPayload(configVersion, expected))
                .setTag("set_user_desired_sleep_duration")
                .send();
    }

    private void setSleepDurationWithResponse(final int expected){
        PreferenceSyncer syncer = PreferenceSyncer.from(getApplicationContext());
        syncer.setSleepDuration(expected);

        final long configVersion = syncer.getConfigFile().getLastModified();
        // Same command and payload as the default path, but with no bus event. A successful
        // response triggers a reload of the actual data row so it reflects the wristband's new
        // state.
        new CommandSender(33794)
                .setPayload(new SleepDurationPayload(configVersion, expected))
                .setCallbacks(new DataLoadCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(byte command, byte[] response) {
                        Sleep2ActualDataLoadService.start(getApplicationContext());
                    }
                }, new CommandSender.CommandErrorCallback() {
                    @Override
                    public void onError(byte command, byte[] bytes) {
                        // Errors are only logged, with the response bytes in hex; nothing is
                        // retried and the stored preference is not rolled back.
                        AppLog.d("set_user_desired_sleep_duration", "wrong data; cmd: " + command + "; buf: " + HexUtil.toHexString(bytes));
                    }
                })
                .setTag("set_user_desired_sleep_duration")
                .send();
    }

    private void checkSleepDuration(final int expected) {

        // The same command number is used here as a read request for the current setting.
        new DataLoadRequest(33794)
                .setTag("get_user_desired_sleep_duration")
                .setCallback(new DataLoadCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(byte command, byte[] data) {
                        SleepDurationPayload requestPayload = new SleepDurationPayload(data);
                        Timber.d("current config: " + requestPayload);
                        // For example, if the wristband reports 420 and 480 is expected, the
                        // set-and-sync path runs; if it reports 480, nothing is sent.
                        if (requestPayload.getDuration() != expected) {
                            setSleepDurationAndSync(expected);
                        }
                    }
                })
                .send();
    }
}
