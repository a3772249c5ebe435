package com.syraren.healbegobe.main.notifications.manager

import com.syraren.healbegobe.main.notifications.NotifyTime
import com.syraren.healbegobe.main.notifications.types.NotificationBundle
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

/**
 * Plans one-shot notification jobs from a base time, moved into the allowed hours of the
 * notification settings.
 */
interface INotifyScheduler {

    /**
     * Schedule one-shot check to show weigh in notification
     * @return true if new schedule created, false otherwise
     */
    fun scheduleNeedWeighing(settings: WristNotificationsSettings,
                             lastWeight: HDWeight,
                             goal: HDWeightGoal?): Boolean

    /**
     * Schedule one-shot check to show sync notification
     */
    fun scheduleNeedSync24h(settings: WristNotificationsSettings,
                            baseTime: Long)

    /**
     * Schedule one-shot check to show sync notification
     */
    fun scheduleNeedSync72h(settings: WristNotificationsSettings,
                            baseTime: Long)

    /**
     * Schedule one-shot notification [bundle] at [notifyTime]
     *
     * @param jobId The ID is used to find duplicate jobs
     */
    fun schedule(jobId: Int,
                 notifyTime: NotifyTime,
                 bundle: NotificationBundle)

    /**
     * Cancels pending notification jobs; notifications already shown stay visible.
     */
    fun cancelAll()
}
