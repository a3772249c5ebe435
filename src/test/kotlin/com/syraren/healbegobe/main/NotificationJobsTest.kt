package com.syraren.healbegobe.main

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.types.fireTime
import com.syraren.healbegobe.main.notifications.types.toNotificationBundle
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.waitForText
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.mainscreen.MainScreenRobot
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The reminders and notices: the waitresses the splash makes schedule, post and take
 * them down through the notification service App registers in Koin; a scheduled reminder is a
 * persisted job, and firing it posts what its bundle carries.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val service: INotificationService get() = GlobalContext.get().get()
    private val jobs: JobScheduler get() = context.getSystemService(JobScheduler::class.java)!!
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)!!)

    // Without the vibro signal the reminders fall between 12:00 and 21:00.
    private val settings = WristNotificationsSettings(isVibroSignal = false)

    private var robot: MainScreenRobot? = null
    private var onPage = false

    /** The app up to its main screen, with [wristband] paired and synced. */
    private fun start(wristband: Wristband) {
        robot = MainScreenRobot(wristband).also { it.start() }
    }

    @After
    fun tearDown() {
        robot?.stop()
        if (onPage) GoBePageRobot.stop()
        StartHelpers.forgetSdkAndKoin()
    }

    private fun pending(id: Int): JobInfo = jobs.allPendingJobs.single { it.id == id }

    /** Whether a notice shows [part] in its title or text. */
    private fun shows(part: String) = notifications.allNotifications.any {
        "${it.extras.getCharSequence("android.title")} ${it.extras.getCharSequence("android.text")}".contains(part)
    }

    /** What NotificationJobService does when the job comes due. */
    private fun fire(job: JobInfo) = service.dispatcher.dispatch(job.extras.toNotificationBundle())

    @Test
    fun aWristbandSyncSchedulesTheSyncRemindersADayAndThreeDaysOnThatOpenTheMainScreen() {
        val now = currentTimestamp
        // The user pairs the wristband and it syncs, while the waitresses the splash made watch.
        start(Wristband(pin = "2468"))

        AppRobot.waitUntil { jobs.allPendingJobs.any { it.id == 1002 } }
        val day = pending(1001)
        val threeDays = pending(1002)
        assertTrue(day.isPersisted)
        assertTrue(day.extras.fireTime() in now + 86400 - 12 * 3600..now + 86400 + 24 * 3600)
        assertTrue(threeDays.extras.fireTime() >= now + 3 * 86400 - 12 * 3600)
        assertTrue(day.extras.fireTime() < threeDays.extras.fireTime())

        fire(day)
        val posted = notifications.getNotification(3)
        assertTrue(posted.extras.getCharSequence("android.text").toString().isNotBlank())
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aWeightLongPastGivesNoWeighInReminder() {
        // WeighInReminderTest takes the reminder from the weight screen; a weight whose week has gone by gives none.
        val old = Weight(currentTimestamp - 30 * 86400, 70.0, Source.SYRAREN)
        assertFalse(service.scheduler.scheduleNeedWeighing(settings, old, null))
    }

    @Test
    fun aFullyChargedWristbandIsAnnouncedByItsName() {
        val wristband = Wristband(name = "GoBe 7", pin = "2468")
        start(wristband)

        wristband.batteryLevel = 100
        wristband.charging = true
        AppRobot.waitUntil { shows("GoBe 7") }

        // Unplugged, the wristband is no longer charging: the notice goes.
        wristband.charging = false
        AppRobot.waitUntil { !shows("GoBe 7") }
    }

    @Test
    fun aFirmwareFlashedWhileTheAppIsAwayIsAnnouncedUntilTheAppComesBack() {
        val version = 0x01020305L
        val image = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(version.toInt()).array()
        val wristband = Wristband(pin = "4321")
        onPage = true
        GoBePageRobot.start(wristband, linkedWithPin = "4321")
        val page = GoBePageRobot.openPage().also { it.waitForText(R.id.tv_name_helper, "connected") }
        StandInServer.backend.publishFirmware(1, version.toString(), image)
        page.waitForText(R.id.new_firmware_text, "Fw available")
        page.click(R.id.btn_update)
        val quickStart = Robolectric.buildActivity(QuickStartActivity::class.java, GoBePageRobot.startedIntent()).setup().get()
        quickStart.click(R.id.button)

        // The user leaves the app while the wristband flashes: each screen it shows stops, as Home does.
        val instrumentation = ShadowInstrumentation.getInstrumentation()
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        listOf(Stage.STARTED, Stage.RESUMED).flatMap { monitor.getActivitiesInStage(it) }.forEach {
            instrumentation.callActivityOnPause(it)
            instrumentation.callActivityOnStop(it)
        }
        val success = context.getString(R.string.firmware_success_notif)
        AppRobot.waitUntil { shows(success) }
        assertEquals(version, wristband.firmwareVersion)

        // The user comes back to the screen left on top.
        listOf(quickStart, page).first { !it.isFinishing }.let {
            instrumentation.callActivityOnRestart(it)
            instrumentation.callActivityOnStart(it)
            instrumentation.callActivityOnResume(it)
        }
        AppRobot.waitUntil { !shows(success) }
    }

    @Test
    fun anAppUpdateRebuildsThePendingRemindersFromTheCurrentBundles() {
        service.scheduler.scheduleNeedSync24h(settings, currentTimestamp)
        // A reminder as an older version left it: the same job with another title.
        val job = pending(1001)
        val stale = PersistableBundle(job.extras).apply { putString(TITLE_EXTRA, "Stale") }
        jobs.schedule(
            JobInfo.Builder(job.id, job.service).setExtras(stale)
                .setMinimumLatency(job.minLatencyMillis).setOverrideDeadline(job.maxExecutionDelayMillis).build()
        )

        // What the platform sends the updated app, delivered to the receiver its manifest registers.
        context.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        val rebuilt = pending(1001).extras
        assertEquals(context.getString(R.string.app_name), rebuilt.getString(TITLE_EXTRA))
        assertEquals(job.extras.fireTime(), rebuilt.fireTime())
        assertEquals(3, rebuilt.toNotificationBundle().notificationId)
    }

    private companion object {
        const val TITLE_EXTRA = "com.syraren.healbegobe.main.notifications.types.NotificationBundle.TITLE_EXTRA"
    }
}
