/*
 * Runs when the app's own package is replaced. It reads every pending JobScheduler job, decodes
 * each job's extras into a fire time and notification bundle, and hands sync and weight reminders
 * back to the injected notification service under the same job id. Other notification types are
 * only logged. The service is resolved lazily through Koin, on first use inside onReceive.
 */
package com.syraren.healbegobe.main.notifications.broadcastreceivers

import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syraren.healbegobe.main.notifications.NotifyTime
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.types.NeedToSyncNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NeedToWeightNotificationBundle
import com.syraren.healbegobe.main.notifications.types.fireTime
import com.syraren.healbegobe.main.notifications.types.toNotificationBundle
import com.syraren.healbesdk.utils.dateutil.getDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class RescheduleNotificationsOnAppUpdateBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val notificationService by inject<INotificationService>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // Uses the application context so the rebuilt bundles do not hold on to the receiver's
        // context. Without a context, nothing happens.
        val appCtx = context?.applicationContext ?: return
        // Any other action is ignored.
        if (intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            Timber.d("App updated. Start to reschedule notifications.")
            val scheduler = appCtx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            if (scheduler == null) {
                Timber.e("Couldn't retrieve JobScheduler")
                return
            }
            // Null entries are skipped. Both the fire time and the bundle type are read from the
            // same job extras.
            scheduler.allPendingJobs.filterNotNull().forEach { jobInfo ->
                val fireTime = jobInfo.extras.fireTime()
                val notificationType = jobInfo.extras.toNotificationBundle()
                val message = notificationType.message
                Timber.d("Found job $notificationType scheduled for ${getDate(fireTime)}")

                // 3 - sync reminder, 4 - weight reminder
                val bundleToReschedule = when (notificationType.notificationId) {
                    3 -> {
                        NeedToSyncNotificationBundle(appCtx, fireTime, message)
                    }
                    4 -> {
                        NeedToWeightNotificationBundle(appCtx, fireTime, message)
                    }
                    else -> null
                }
                // Types other than 3 and 4 give null and are not rescheduled.
                bundleToReschedule?.let {
                    // Keeps the original job id, and schedules one unit after the stored time, so
                    // a stored 1000 becomes 1001.
                    notificationService.scheduler.schedule(
                            jobInfo.id,
                            NotifyTime(fireTime + 1),
                            it
                    )
                }
            }
        }
    }
}
