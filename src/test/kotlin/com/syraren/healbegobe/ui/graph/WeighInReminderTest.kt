/*
 * Adds a weight goal and a weigh-in from two days ago, then waits until the app has scheduled the
 * JobScheduler job with id 1000. Instead of running the job, the test hands that job's extras
 * straight to the notification service's dispatcher. It then checks that notification 4 opens
 * WeightActivity, starts that activity with the same intent, and waits for the weigh-in to show.
 */
package com.syraren.healbegobe.ui.graph

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.types.toNotificationBundle
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A week after the last weigh-in the app reminds the user, and the reminder opens the weight screen. */
@RunWith(RobolectricTestRunner::class)
class WeighInReminderTest {
    @Before fun setUp() = BodyScreens.signIn()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theReminderOpensTheWeightScreen() {
        val context: Context = RuntimeEnvironment.getApplication()
        val hd = SyrarenSdk.get().HEALTH_DATA
        // The goal started 20 days ago at 84 kg and ends in 60 days at 78 kg.
        hd.addWeightGoal(DbWeightGoal(startDate = currentTimestamp - 20 * 86_400, startWeight = 84.0,
                goalDate = currentTimestamp + 60 * 86_400, goalWeight = 78.0,
                status = GoalStatus.IN_PROGRESS, plan = GoalPlan.COMFORTABLE, addTime = currentTimestamp - 20 * 86_400)).await()
        // The last weigh-in is 81.5 kg, two days ago. The reminder is scheduled from this one.
        hd.addWeight(DbWeight(81.5, currentTimestamp - 2 * 86_400, source = Source.SYRAREN), 2).await()

        // The app's waitress schedules the reminder from the last weigh-in.
        val jobs = context.getSystemService(JobScheduler::class.java)!!
        // Scheduling happens off the test's call, so the test waits until the pending job shows
        // up.
        AppRobot.waitUntil { jobs.allPendingJobs.any { it.id == 1000 } }
        // The job comes due: the notification job service hands its bundle to the dispatcher.
        val job = jobs.allPendingJobs.single { it.id == 1000 }
        // Dispatching the job's extras directly gives the notification the job would post, without
        // waiting for the job to run.
        GlobalContext.get().get<INotificationService>().dispatcher.dispatch(job.extras.toNotificationBundle())

        // Notification 4 is expected to hold the reminder.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)!!).getNotification(4)
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(WeightActivity::class.java.name, opened.component!!.className)
        // The activity is built with the notification's own intent, so any extras it carries reach
        // the screen.
        val screen = Robolectric.buildActivity(WeightActivity::class.java, opened).setup().get()
        screen.waitForInOrder("81.5 kg")
    }
}
