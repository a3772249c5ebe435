/*
 * Uploads the SDK's logs in the background while a foreground notification shows progress, then
 * replaces that notification with a success or failure notice. Callers go through sendLogs, which
 * raises the shared isUploadingInProgress flag before starting the service, so a second request is
 * refused until the flag drops again. onHandleIntent shows the notification, subscribes to the SDK
 * upload, and then blocks its worker thread until the subscription is disposed. The progress,
 * success and error callbacks share the builder, the notification manager and the last-update
 * time, and are synchronized so their notification updates never run at the same time.
 */
package com.syraren.healbegobe.main.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.utils.dateutil.currentDate
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get
import timber.log.Timber

class UploadLogIntentService: IntentService("UploadLogIntentService"){

    /**
     * Builder of the notification shown most recently; launchNotification replaces it and
     * postProgress edits it in place.
     */
    private var builder: NotificationCompat.Builder? = null
    private var disposable: Disposable? = null
    private var notifyManager: NotificationManager? = null
    /**
     * Time of the latest progress update; it stays 0 until progress arrives, so the 100 ms gap
     * check in notifySuccess and notifyError then never sleeps.
     */
    private var lastUpdatedTimestamp: Long = 0L
    private val scheduler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Scheduler>()
    }

    companion object {
        /**
         * Starts at false so subscribers see the current state at once; it stays true from
         * sendLogs until success, error, onDestroy or a failed start resets it.
         */
        val isUploadingInProgress = BehaviorSubject.createDefault(false)

        fun sendLogs(context: Context) {
            val inProgress = isUploadingInProgress.value ?: false
            if (!inProgress) {
                // Set before startService so a call arriving while the service is still starting
                // sees true and is refused.
                isUploadingInProgress.onNext(true)

                val intent = Intent(context, UploadLogIntentService::class.java)
                try {
                    context.startService(intent)
                } catch (e: SecurityException) {
                    // don't upload logs
                    Timber.e(e, "Can't start log uploading service.")
                    // Reset here because the service never ran, so none of its callbacks would
                    // clear the flag.
                    isUploadingInProgress.onNext(false)
                }
            } else {
                Timber.e("Already in progress")
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        initNotification()
        Timber.tag("UploadLogIntentService").d("onHandleIntent")
        try {
            // With emitLast false, a value arriving in the last 100 ms interval before completion
            // is dropped, so the bar may not reach 100 before the success notification replaces
            // it.
            disposable = SyrarenSdk.get()
                .sendLogs(applicationContext, 2)
                .onBackpressureLatest()
                .sample(100, TimeUnit.MILLISECONDS, scheduler, false)
                .subscribe(
                    { postProgress(it) },
                    { notifyError(it) },
                    { notifySuccess() }
                )
        } catch (e: Exception) {
            // Catches failures thrown while building or subscribing the chain, so they still
            // produce the failure notification and reset the flag.
            notifyError(e)
        }

        // wait until the upload finishes and the subscription is disposed
        val disposable = this.disposable
        // Polls every 500 ms. The loop ends only once notifySuccess or notifyError has disposed
        // the subscription.
        if (disposable != null) {
            while (!disposable.isDisposed) {
                Thread.sleep(500)
                Timber.d("uploading...")
            }
        }
        Timber.d("upload end")
        try {
            // Pauses 500 ms before returning, after which IntentService may stop the service and
            // onDestroy runs.
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun initNotification() {
        val cancelIntent = Intent("com.syraren.action.LogUploading")
        // receiver_type 1 marks the cancel action; notifyError sends the same action with 0 for
        // retry.
        cancelIntent.putExtra("receiver_type", 1)
        // FLAG_IMMUTABLE exists from API 23 and is only added there; FLAG_CANCEL_CURRENT replaces
        // any earlier pending broadcast with request code 0 and this action.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
        val cancelPIntent =
            PendingIntent.getBroadcast(application, 0, cancelIntent, flags)
        launchNotification { builder ->
            builder.setAutoCancel(false)
            builder.setOngoing(true)
            builder.setContentTitle(getString(R.string.uploading_logs_title))
            builder.setContentText(getString(R.string.uploading_logs_text))
            builder.addAction(
                NotificationCompat.Action(
                    null,
                    getString(R.string.cancel),
                    cancelPIntent
                )
            )
        }
    }

    private fun launchNotification(
        block: ((NotificationCompat.Builder) -> Unit)?
    ) {
        var id = Channels.LOGS.id
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this@UploadLogIntentService, id)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.temporary_logs_notification_icon)
        block?.invoke(builder)
        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (manager != null) {
            // The channel is created before notifying, which Android requires from API 26 for the
            // notification to appear.
            Channels.LOGS.createChannel(this@UploadLogIntentService, manager)
            val notification: Notification = builder.build()
            // Both calls use id 0, so each launch replaces the previous notification instead of
            // adding another.
            manager.notify(0, notification)
            startForeground(0, notification)
        }
        // Stored even when null, in which case later progress updates skip notifying.
        notifyManager = manager
        this.builder = builder
    }

    /**
     * Synchronized with notifySuccess and notifyError, so a progress update and the final
     * notification never run concurrently.
     */
    @Synchronized
    private fun postProgress(progress: Int) {
        Timber.tag("UploadLogIntentService").d("progress: %s", progress)
        lastUpdatedTimestamp = currentDate.time
        builder?.apply {
            setContentText(getString(R.string.uploading_logs_progress, progress))
            // Progress is shown against a maximum of 100; e.g. 42 draws 42 of 100 and formats 42
            // into the text.
            setProgress(100, progress, false)
        }?.setPriority(NotificationCompat.PRIORITY_LOW)

        builder?.build()?.let { notification ->
            notifyManager?.notify(0, notification)
        }
    }

    @Synchronized
    private fun notifySuccess() {
        // If progress was posted under 100 ms ago, wait first; e.g. an update at t=1000 and
        // success at t=1050 sleeps until about t=1150.
        if (Date().time - lastUpdatedTimestamp < 100) {
            Thread.sleep(100)
        }
        Timber.d("success")
        // Disposing ends the wait loop in onHandleIntent.
        disposable?.dispose()
        // A fresh builder without progress or the cancel action replaces the ongoing one; not
        // ongoing with auto-cancel lets the user dismiss it.
        launchNotification {
            it.setAutoCancel(true)
            it.setOngoing(false)
            it.setContentTitle(getString(R.string.uploading_logs_title))
            it.setContentText(getString(R.string.log_uploaded_successfully))
        }
        isUploadingInProgress.onNext(false)
    }

    @Synchronized
    private fun notifyError(e: Throwable) {
        if (Date().time - lastUpdatedTimestamp < 100) {
            Thread.sleep(100)
        }
        Timber.e(e)
        val retryIntent = Intent("com.syraren.action.LogUploading")
        // receiver_type 0 marks the retry action, sent with the same action string as cancel.
        retryIntent.putExtra("receiver_type", 0)
        val flags = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
        val retryIntentPI =
            PendingIntent.getBroadcast(application, 0, retryIntent, flags)
        launchNotification {
            it.setAutoCancel(true)
            it.setOngoing(false)
            it.setContentTitle(getString(R.string.uploading_logs_title))
            it.setContentText(getString(R.string.logs_uploading_failed))
            it.addAction(
                NotificationCompat.Action(
                    null,
                    getString(R.string.retry).replaceFirstChar { it.uppercase() },
                    retryIntentPI,
                )
            )
        }
        disposable?.dispose()
        isUploadingInProgress.onNext(false)
    }

    /**
     * Disposes any running upload, which ends the wait loop in
     * onHandleIntent.
     */
    override fun onDestroy() {
        Timber.d("onDestroy")
        if (disposable != null) {
            disposable!!.dispose()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // DETACH leaves the last notification visible after the service leaves the foreground,
            // so the success or error notice stays; false does the same on older versions.
            stopForeground(STOP_FOREGROUND_DETACH)
        } else {
            stopForeground(false)
        }
        isUploadingInProgress.onNext(false)
        super.onDestroy()
    }
}
