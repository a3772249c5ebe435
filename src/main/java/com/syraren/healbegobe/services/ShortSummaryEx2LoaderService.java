/*
 * Runs a two-step wristband sync on its own HandlerThread. The first start command queues message
 * 1, which creates a SyncCheck. The check's listener either queues message 2 carrying the reported
 * command, index range and group, or stops the service when no sync is needed. Message 2 builds a
 * SyncSession with a runner chosen by the command byte and stops the service once the session
 * reports completion. The started flag turns later start commands into no-ops for this instance,
 * and onDestroy drops pending messages and quits the worker looper.
 */
package com.syraren.healbegobe.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.util.Locale;

import timber.log.Timber;

import unnamed.SyncCheck;
import unnamed.SyncCheckListener;
import unnamed.SyncCompletionListener;
import unnamed.SyncDefault;
import unnamed.SyncRunner;
import unnamed.SyncSession;
import unnamed.SyncWithCmd45;

public class ShortSummaryEx2LoaderService extends Service implements Handler.Callback {

    HandlerThread workerThread;
    Handler handler;
    /**
     * Set on the first onStartCommand and never cleared, so only one check runs per service
     * instance; a fresh instance after destroy starts at false again.
     */
    private boolean started = false;


    /**
     * Creates short_summary synchronization service intent
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShortSummaryEx2LoaderService.class);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("create service");
        workerThread = new HandlerThread("short_summary_ex2-worker");
        workerThread.start();
        // Binding the handler to the worker looper with this class as callback makes handleMessage
        // run on the worker thread; it must exist before onStartCommand posts to it, which
        // onCreate guarantees.
        handler = new Handler(workerThread.getLooper(), this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            Timber.d("start service");
            started = true;
            handler.obtainMessage(1).sendToTarget();
        } else {
            Timber.d("service started already");
        }
        // Not sticky, so a killed process does not get the service restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("destroy service");
        releaseWorker();
        super.onDestroy();
    }

    void releaseWorker() {
        // Pending messages are removed before quitting, so a queued step 2 cannot start a session
        // after destroy; quitting the looper ends the worker thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Timber.d("short_summary sync check");
                new SyncCheck(new SyncCheckListener() {
                    @Override
                    public void onCheckResult(boolean syncNeeded, byte command,
                                              int startIndex, int endIndex, int group) {
                        Timber.d("need sync: " + syncNeeded);
                        if (syncNeeded) {
                            // Posting step 2 through the handler makes the session start from
                            // handleMessage on the worker looper rather than inside the check
                            // callback.
                            Message message = handler.obtainMessage(2);
                            message.obj = new SyncParams(command, startIndex, endIndex, group);
                            message.sendToTarget();
                        } else {
                            stopSelf();
                        }
                    }
                });
                break;

            case 2:
                SyncParams params = (SyncParams) msg.obj;
                Timber.d("short_summary sync start with params: " + params);
                // Only command byte 45 selects SyncWithCmd45; any other value, e.g. 44, uses
                // SyncDefault.
                SyncRunner syncCommand = params.command == 45 ?
                        new SyncWithCmd45() : new SyncDefault();
                // The group is narrowed to short, so values above 32767 wrap: 40000 becomes
                // -25536.
                final SyncSession syncTask = new SyncSession(syncCommand,
                        new SyncCompletionListener() {
                            @Override
                            public void onSyncCompleted(SyncSession task, boolean success) {
                                Timber.d("short_summary sync completed");
                                stopSelf();
                            }
                        }, params.command, params.startIndex, params.endIndex, (short) params.group, true);
                syncTask.start();
                break;
        }
        // Returns true for every message, including unknown what values, so the Handler never
        // falls back to its own handleMessage.
        return true;
    }

    /**
     * Carries the check result from step 1 to step 2 as Message.obj.
     */
    class SyncParams {
        byte command;
        int startIndex;
        int endIndex;
        int group;

        public SyncParams(byte command, int startIndex, int endIndex, int group) {

            this.command = command;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.group = group;
        }

        @Override
        public String toString() {
            // Uses the default locale for digits, e.g. {cmd:45, start:0, end:10, group:1}.
            return String.format(Locale.getDefault(), "{cmd:%d, start:%d, end:%d, group:%d}",
                    command, startIndex, endIndex, group);
        }
    }
}
