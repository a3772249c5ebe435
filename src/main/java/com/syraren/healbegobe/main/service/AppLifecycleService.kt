/*
 * An unbound, non-sticky service whose one job is to report Killed through the injected
 * AppForegroundDetector when the user removes the app's task, then stop itself.
 */
package com.syraren.healbegobe.main.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.koin.android.ext.android.inject

class AppLifecycleService : Service() {

    private val detector: AppForegroundDetector by inject()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        detector.updateAppState(AppState.Killed)

        stopSelf()
    }
}
