/*
 * Schedules reminder notifications as persisted JobScheduler jobs run by NotificationJobService.
 * The weighing and sync entry points add a fixed period to a base timestamp, move that moment into
 * an allowed window of the day with fireTime, and pass it to schedule. schedule hides the visible
 * notification of that kind and, of a pending job and the new request with the same job id, keeps
 * whichever fires later. Timestamps count seconds, with 86400 in a day.
 */
package com.syraren.healbegobe.main.notifications.manager

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import com.syraren.healbegobe.main.notifications.NotifyTime
import com.syraren.healbegobe.main.notifications.service.NotificationJobService
import com.syraren.healbegobe.main.notifications.types.NeedToSyncNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NeedToWeightNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NotificationBundle
import com.syraren.healbegobe.main.notifications.types.fireTime
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getCalendar
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

import java.util.Calendar

import timber.log.Timber

/**
 * Schedule notifications
 */
class NotifyScheduler(private val appContext: Context,
                      private val dispatcher: INotifyDispatcher) : INotifyScheduler {

    /**
     * Counts from the last measurement: 3 days when a weight goal exists, 7 days without one, and
     * then shifts that moment into the allowed window. Returns false for an empty weight or a
     * moment already past. Returns true once schedule is called, even if schedule keeps a pending
     * job.
     */
    override fun scheduleNeedWeighing(settings: WristNotificationsSettings,
                                      lastWeight: HDWeight,
                                      goal: HDWeightGoal?): Boolean {

        if (lastWeight.isEmpty()) return false

        val weightTimestamp = lastWeight.measurementTime

        val period = if (goal == null) {
            7 * 86400L //  Ask to weight once at 7 day
        } else {
            3 * 86400L //  Ask to weight once at 3 day
        }
        val fireTime = fireTime(settings, weightTimestamp + period)
        if (fireTime < 0) return false
        schedule(NOTIFY_ID_NEED_WEIGH_IN,
                NotifyTime(fireTime),
                NeedToWeightNotificationBundle(appContext, fireTime, period))

        return true
    }

    /**
     * Asks for a sync 24 hours after baseTime, moved into the allowed window; nothing is scheduled
     * if that moment has passed.
     */
    override fun scheduleNeedSync24h(settings: WristNotificationsSettings,
                                     baseTime: Long) {
        val period = 1 * 86400L //  ask to sync once at 24h
        val fireTime = fireTime(settings, baseTime + period)
        if (fireTime < 0) return
        schedule(NOTIFY_ID_NEED_SYNC_24H,
                NotifyTime(fireTime),
                NeedToSyncNotificationBundle(appContext, fireTime, period))
    }

    /**
     * Same as the 24-hour check, but with a 3-day period under its own job id, so both jobs can be
     * pending at once.
     */
    override fun scheduleNeedSync72h(settings: WristNotificationsSettings,
                                     baseTime: Long) {
        val period = 3 * 86400L //  ask to sync once at 72h
        val fireTime = fireTime(settings, baseTime + period)
        if (fireTime < 0) return
        schedule(NOTIFY_ID_NEED_SYNC_72H,
                NotifyTime(fireTime),
                NeedToSyncNotificationBundle(appContext, fireTime, period))

    }

    /**
     * Only a moment still ahead is scheduled. The persisted job has minimum latency equal to
     * override deadline, so it becomes due exactly after that delay. A pending job with this id is
     * replaced only if it fires earlier: a pending 10:00 job gives way to a 12:00 request, but a
     * pending 14:00 job is kept. A pending job with no stored fire time counts as Long.MAX_VALUE
     * and is kept.
     */
    override fun schedule(jobId: Int,
                          notifyTime: NotifyTime,
                          bundle: NotificationBundle) {
        if (notifyTime.fireTimeLatencyMillis < 0) {
            Timber.e("Fire time of job with id %d has expired, do not schedule", jobId)
            return
        }

        Timber.e("Schedule job with id %d", jobId)

        //  Hide possibly showed notification immediately
        dispatcher.hide(bundle.notificationId)

        // The hide above runs before the pending-job check, so the shown notification is removed
        // even when the old job is kept.
        val jobInfo = JobInfo
                .Builder(jobId,
                        ComponentName(appContext, NotificationJobService::class.java))
                .setPersisted(true)
                .setExtras(bundle.getPersistableBundle())
                .setMinimumLatency(notifyTime.fireTimeLatencyMillis)
                .setOverrideDeadline(notifyTime.fireTimeLatencyMillis)

        val jobScheduler = appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return

        val pendingJob = jobScheduler.getPendingJob(jobId)
        val pendingFireTime = pendingJob?.extras?.fireTime() ?: Long.MAX_VALUE

        if (pendingJob == null) {
            Timber.e("No schedules of id $jobId, scheduling at ${getDate(notifyTime.fireTime)}...")
        } else if (pendingFireTime < notifyTime.fireTime) {
            Timber.e("Already scheduled job with id $jobId " +
                    "at ${getDate(pendingFireTime)}, rescheduling to ${getDate(notifyTime.fireTime)}")
        } else if (pendingFireTime >= notifyTime.fireTime) {
            Timber.e("Already scheduled job with id $jobId at ${getDate(pendingFireTime)}")
        }

        if (pendingJob == null || pendingFireTime < notifyTime.fireTime) {
            jobScheduler.cancel(jobId)
            jobScheduler.schedule(jobInfo.build())
        }
    }

    //  Helper function for introspecting pending jobs
    fun JobScheduler.getPendingJob(jobId: Int): JobInfo? = this.allPendingJobs.filter { it -> it.id == jobId }.firstOrNull()

    /**
     * Returns -1 when time is not in the future; otherwise it moves time into a window of its own
     * day. With isVibroSignal set, the window is the wake period, given in minutes from midnight.
     * Otherwise a fixed 12:00 to 21:00 window is used. A wake period ending before it starts wraps
     * past midnight: with 22:00 to 07:00, 15:00 moves to 22:00 that day, while 23:00 and 05:00
     * stay unchanged. Equal start and end leave time as it is.
     */
    fun fireTime(settings: WristNotificationsSettings, time: Long): Long {

        if (currentTimestamp >= time) return -1

        // Window bounds are offsets from the start of time's own day, so the checks compare the
        // time of day.
        val dayStart = dayStart(time)
        val dayStartTimestamp = dayStart.timestamp
        val timeFromDayStart = time - dayStartTimestamp

        return if (settings.isVibroSignal) {
            val wakeTimeStart = settings.getWakePeriodStart() * 60L
            val wakeTimeEnd = settings.getWakePeriodEnd() * 60L

            if (wakeTimeEnd > wakeTimeStart) {
                getFireTimeForPeriod(timeFromDayStart, wakeTimeStart, wakeTimeEnd, dayStartTimestamp, time)
            } else {
                when {
                    wakeTimeStart == wakeTimeEnd -> time
                    wakeTimeEnd <= timeFromDayStart && timeFromDayStart <= wakeTimeStart -> dayStartTimestamp + wakeTimeStart
                    else -> time
                }
            }
        } else {
            val sleepPeriodStart = 12 * 3600L
            val sleetPeriodEnd = 21 * 3600L
            getFireTimeForPeriod(timeFromDayStart, sleepPeriodStart, sleetPeriodEnd, dayStartTimestamp, time)
        }
    }

    /**
     * Before the window the result is that day's window start; inside it, ends included, the time
     * itself; after it, the next day's start. With 12:00 to 21:00, 08:00 gives 12:00, 15:00 stays,
     * and 22:00 gives 12:00 the next day.
     */
    private fun getFireTimeForPeriod(timeFromDayStart: Long, periodStart: Long, periodEnd: Long, dayStartTimestamp: Long, fireTime: Long): Long {
        return when {
            timeFromDayStart < periodStart
            -> dayStartTimestamp + periodStart
            timeFromDayStart in periodStart..periodEnd
            -> fireTime
            else -> {
                // Adding a calendar day rather than 86400 keeps the same clock time across a
                // daylight-saving change.
                val next = getCalendar(dayStartTimestamp + periodStart).apply { this.add(Calendar.DAY_OF_YEAR, 1) }.time
                next.timestamp
            }
        }
    }

    /**
     * Cancels only the three reminder jobs; the app's other jobs stay pending and shown
     * notifications stay visible.
     */
    override fun cancelAll() {
        val jobScheduler = appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler

        if (jobScheduler == null) {
            Timber.e("Cannot cancel notifications: JobScheduler is null")
            return
        }
        Timber.e("cancel all notification jobs")
        val notificationJobIds = setOf(NOTIFY_ID_NEED_WEIGH_IN, NOTIFY_ID_NEED_SYNC_24H, NOTIFY_ID_NEED_SYNC_72H)

        jobScheduler
                .allPendingJobs
                .asSequence()
                .filter { notificationJobIds.contains(it.id) }
                .map { it.id }
                .forEach { jobScheduler.cancel(it) }
    }

    /**
     * JobScheduler job ids, used to find a pending job in schedule and to cancel jobs in
     * cancelAll.
     */
    companion object {
        private const val NOTIFY_ID_NEED_WEIGH_IN = 1000
        private const val NOTIFY_ID_NEED_SYNC_24H = 1001
        private const val NOTIFY_ID_NEED_SYNC_72H = 1002
    }
}
