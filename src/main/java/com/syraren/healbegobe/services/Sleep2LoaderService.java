package com.syraren.healbegobe.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import unnamed.AppLog;
import unnamed.AnxietyLoader;
import unnamed.DataLoader;
import unnamed.EventsLoader;
import unnamed.HealbeDbContract;
import unnamed.LoaderCallbacks;

/**
 * Service that runs the sleep loaders one after another on a worker thread:
 * <ol>
 * <li> Clears sleep data in local db. </li>
 * <li> Loads events data using {@link EventsLoader} </li>
 * <li> After event data is loaded starts loading anxiety data using {@link AnxietyLoader}</li>
 * <li> After anxiety data is loaded starts loading data updates using {@link DataLoader} </li>
 * <li> After data updates are loaded clears sleep data again and stops itself. </li>
 * </ol>
 */
public class Sleep2LoaderService extends Service implements Handler.Callback {

    HandlerThread workerThread;
    Handler handler;

    /**
     * Set when step 1 is queued and cleared after the DATA loader finishes; while true, further start
     * commands are ignored.
     */
    private volatile boolean started = false;


    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread("sleep-worker");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), this);
    }

    /**
     * Creates loading service intent
     * and passes it to {@link Context#startService(Intent) Context.startService()} method.
     *
     * @param context this context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Sleep2LoaderService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            // Each accepted start queues the whole chain from step 1.
            handler.obtainMessage(1).sendToTarget();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLog.d("SLEEP2LOADER", "Sleep2LoaderService Stopped");
        // Drops any step still queued. A loader finishing after this cannot post the next step.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                started = true;

                // clean up sleep data
                clearSleepData();

                AppLog.d("SLEEP2LOADER", " EVENTS_LOADER start");
                new EventsLoader().setListener(new LoaderCallbacks.LoaderListener() {
                    @Override
                    public void onFinished() {
                        AppLog.d("SLEEP2LOADER", " EVENTS_LOADER end");
                        // Each loader's onFinished posts the next message, keeping the order
                        // events (1), anxiety (2), DATA (3) on the worker thread.
                        handler.obtainMessage(2).sendToTarget();
                    }
                }).start();
                break;

            case 2:
                AppLog.d("SLEEP2LOADER", " ANXIETY_LOADER start");
                new AnxietyLoader().setListener(new LoaderCallbacks.LoaderListener() {
                    @Override
                    public void onFinished() {
                        AppLog.d("SLEEP2LOADER", " ANXIETY_LOADER end");
                        handler.obtainMessage(3).sendToTarget();
                    }
                }).start();
                break;

            case 3:
                AppLog.d("SLEEP2LOADER", " DATA_LOADER start");
                new DataLoader().setListener(new LoaderCallbacks.LoaderListener() {
                    @Override
                    public void onFinished() {
                        AppLog.d("SLEEP2LOADER", " DATA_LOADER end");
                        // Sleep data is cleared again before started is reset, so a new start runs
                        // the full chain.
                        clearSleepData();
                        started = false;
                        stopSelf();
                    }
                }).start();
                break;

        }
        return true;
    }

    private void clearSleepData() {
        final Context context = getApplicationContext();
        // A null selection deletes every row in the sleep table.
        context.getContentResolver().delete(HealbeDbContract.Sleep.CONTENT_URI, null, null);
    }
}
