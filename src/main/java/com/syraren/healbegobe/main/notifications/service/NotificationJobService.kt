package com.syraren.healbegobe.main.notifications.service

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.types.toNotificationBundle
import org.koin.android.ext.android.get

/**This class is invoked by [android.app.job.JobScheduler]. Once invoked by the scheduler, it
 * extracts the [android.os.PersistableBundle] included in the extras of JobService
 * and then transforms it to [NotificationBundle](com.syraren.healbegobe.main.notifications.types.NotificationBundle)
 * with the extension function [toNotificationBundle](com.syraren.healbegobe.main.notifications.types.toNotificationBundle)
 * and passes it to [INotificationService.dispatcher]
 **/
@SuppressLint("SpecifyJobSchedulerIdRange")
internal class NotificationJobService : JobService() {

    /**
     * Resolved lazily from the Koin scope on first use; SYNCHRONIZED gives one instance under
     * concurrent access.
     */
    private val notificationService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<INotificationService>()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val extrasUnwrapped = extras.toNotificationBundle()
        notificationService.dispatcher.dispatch(extrasUnwrapped)
        // Dispatch is synchronous, so the job finishes here without reschedule, and false reports
        // no pending work.
        jobFinished(params, false)
        return false
    }

    /**
     * False means a job stopped early is not retried.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
