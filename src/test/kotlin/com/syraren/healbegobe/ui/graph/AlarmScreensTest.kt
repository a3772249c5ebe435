/*
 * Robolectric tests of the Compose alarms screen against a stub wristband. The stub's alarms map
 * holds, for each id, the minutes since midnight and a flag word. setUp signs in, installs and
 * pairs the stub and waits until it is ready; tearDown stops the SDK with the link, then the app.
 * The tests seed alarms through SyrarenSdk's ALARMS or through the screen, then poll
 * wristband.alarms, decoding flags with AlarmFlagsUtil. awaitWristband turns a timeout into an
 * assertion that shows both sides.
 */
package com.syraren.healbegobe.ui.graph

import android.app.Activity
import android.provider.Settings
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.BodyScreens.slideTo
import com.syraren.healbegobe.ui.graph.BodyScreens.tapInWindows
import com.syraren.healbegobe.ui.graph.GraphRobot.icons
import com.syraren.healbegobe.ui.graph.GraphRobot.nodeWithText
import com.syraren.healbegobe.ui.graph.GraphRobot.pickTime
import com.syraren.healbegobe.ui.graph.GraphRobot.swipeAway
import com.syraren.healbegobe.ui.graph.GraphRobot.tapIcon
import com.syraren.healbegobe.ui.graph.GraphRobot.tapNode
import com.syraren.healbegobe.ui.graph.GraphRobot.toggleSwitchOf
import com.syraren.healbegobe.ui.graph.GraphRobot.touchField
import com.syraren.healbegobe.ui.graph.compose.sleep.alarms.AlarmsActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.SyrarenSdk
import androidx.fragment.app.FragmentActivity
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmFlagsUtil
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.stopSdkWithWristband
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The smart alarms, kept on the wristband, as the alarms screen manages them. */
@RunWith(RobolectricTestRunner::class)
class AlarmScreensTest {
    /**
     * The same PIN is given to pairWristband in setUp.
     */
    private val wristband = Wristband(pin = "4321")
    private lateinit var link: Link

    @Before
    fun setUp() {
        BodyScreens.signIn()
        // The stub must be installed before pairWristband can reach it, and the Link it returns is
        // closed in tearDown.
        link = installWristband(RuntimeEnvironment.getApplication(), wristband)
        pairWristband(wristband, pin = "4321")
        awaitReady()
    }

    @After
    fun tearDown() {
        stopSdkWithWristband(link)
        AppRobot.stop()
    }

    /**
     * Waits until the new alarm's screen has closed and the list shows its add button again: the
     * list shows it, and lets its rows be tapped or swiped, only once it has heard that the
     * wristband is connected.
     */
    private fun Activity.awaitTheList() = AppRobot.waitUntil {
        nodeWithText(getString(R.string.new_alarm)) == null && icons().size > 1
    }

    /**
     * The condition sees the map from alarm id to (minutes since midnight, flag word), as the stub
     * holds it now.
     */
    private fun Activity.awaitWristband(condition: (Map<Int, Pair<Int, Long>>) -> Boolean) = try {
        AppRobot.waitUntil { condition(wristband.alarms) }
    } catch (e: IllegalStateException) {
        throw AssertionError("the wristband holds " + wristband.alarms.mapValues { (_, alarm) ->
            "${alarm.first} min ${AlarmFlagsUtil.getType(alarm.second)} ${AlarmFlagsUtil.getDays(alarm.second)}"
        } + " while the screen shows " + shownTexts(), e)
    }

    @Test
    fun theListTurnsAnAlarmOffAddsOneAndSwipesOneAway() {
        val alarms = SyrarenSdk.get().ALARMS
        // 7 * 60 = 420 minutes, which the list shows as "07:00".
        val seven = alarms.create().await().apply { minutesSinceMidnight = 7 * 60 }
        alarms.add(seven)
        // The alarm is on the wristband before the screen opens, so the list loads it from there.
        AppRobot.waitUntil { wristband.alarms.size == 1 }

        val screen = GraphRobot.open { AlarmsActivityCompose.start(it) }
        screen.waitForText("07:00")
        screen.toggleSwitchOf("07:00")
        // The flag word for seven's id has to report the alarm disabled after its switch is
        // toggled.
        screen.awaitWristband { !AlarmFlagsUtil.isEnabled(it.getValue(seven.id).second) }

        // Icon 1 opens the new-alarm editor, as the wait for its title shows.
        screen.tapIcon(1)
        screen.waitForText(screen.getString(R.string.new_alarm))
        screen.tapText(screen.getString(R.string.add))
        screen.awaitWristband { it.size == 2 }
        screen.awaitTheList()
        // The default time of the added alarm reads "08:30", which is 510 minutes, checked again
        // at the end.
        screen.waitForText("08:30")

        screen.swipeAway("07:00")
        // The swipe must remove exactly seven, leaving one alarm whose id is not seven's.
        screen.awaitWristband { it.size == 1 && seven.id !in it }
        AppRobot.waitUntil { screen.nodeWithText("07:00") == null }
        assertEquals(listOf(8 * 60 + 30), wristband.alarms.values.map { it.first })
    }

    @Test
    fun anAlarmAtHalfPastTwelveReadsTwelveOnATwelveHourClock() {
        // The system clock is set to 12-hour format before the screen opens, so the screen formats
        // times with it.
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.System.TIME_12_24, "12")
        val alarms = SyrarenSdk.get().ALARMS
        // 12 * 60 + 30 = 750 minutes, which is past noon.
        alarms.add(alarms.create().await().apply { minutesSinceMidnight = 12 * 60 + 30 })
        AppRobot.waitUntil { wristband.alarms.size == 1 }

        val screen = GraphRobot.open { AlarmsActivityCompose.start(it) }
        screen.tapNode("12:30")
        // On a 12-hour clock, 750 minutes must read "12:30 PM", with the hour 12 and not 0.
        screen.waitForText(screen.getString(R.string.alarm_at, "12:30 PM"))
    }

    @Test
    fun anAlarmBySleepQualityIsCreatedChangedToATimeWindowOnMondaysAndDeleted() {
        // No alarm is seeded, so the alarm in this test comes only from the screen.
        val screen = GraphRobot.open { AlarmsActivityCompose.start(it) }
        screen.tapIcon(1)
        screen.tapText(screen.getString(R.string.by_quality))
        screen.tapText(screen.getString(R.string.add))
        screen.awaitWristband { it.size == 1 }
        // single() fails unless the screen created exactly one alarm.
        val id = wristband.alarms.keys.single()
        assertEquals(AlarmType.BY_SLEEP_QUALITY, AlarmFlagsUtil.getType(wristband.alarms.getValue(id).second))
        screen.awaitTheList()

        // The new quality alarm's row reads "80% sleep quality".
        screen.tapNode("80% sleep quality")
        screen.waitForText(screen.getString(R.string.alarm_by, "80%"))
        screen.tapText(screen.getString(R.string.by_time))
        screen.touchField("08:30")
        (screen as FragmentActivity).pickTime(6, 45)
        screen.toggleSwitchOf(screen.getString(R.string.repeat_every_week))
        // The day letters M and W select Monday and Wednesday.
        screen.tapText("M")
        screen.tapText("W")
        // The window before the wake-up time, 45 minutes at first, slid to half an hour in its menu.
        screen.waitForText("45 min")
        screen.touchField(screen.getString(R.string.time_period_mins), menu = true)
        slideTo(30f)
        // Save sits in the menu's pop-up, which is a window of its own, so it is tapped through
        // tapInWindows.
        tapInWindows(screen.getString(R.string.save))
        // After switching to "by time", the stored alarm has to hold 405 minutes, type
        // BY_REM_PHASE, a 30-minute window, weekly repeat and Monday among its days.
        screen.awaitWristband { alarm ->
            val (minutes, flags) = alarm.getValue(id)
            minutes == 6 * 60 + 45 && AlarmFlagsUtil.getType(flags) == AlarmType.BY_REM_PHASE &&
                    AlarmFlagsUtil.getTimeWindowDuration(flags) == 30 &&
                    AlarmFlagsUtil.isRepeatEveryWeek(flags) && AlarmDay.MONDAY in AlarmFlagsUtil.getDays(flags)
        }
        // The row now shows "06:45" and no longer "80%".
        AppRobot.waitUntil { screen.nodeWithText("06:45") != null && screen.nodeWithText("80%") == null }
        screen.waitForText("30 min window, mon, wed")

        screen.tapNode("06:45")
        screen.waitForText(screen.getString(R.string.save))
        // Inside the open editor, icon 1 deletes the alarm, so the wristband ends up empty.
        screen.tapIcon(1)
        screen.awaitWristband { it.isEmpty() }
        AppRobot.waitUntil { screen.nodeWithText("06:45") == null }
    }

    /** Two changes made one right after the other, before the first has reached the wristband: neither is lost. */
    @Test
    fun twoChangesInARowBothReachTheWristbandAndTheList() {
        val alarms = SyrarenSdk.get().ALARMS
        val seven = alarms.create().await().apply { minutesSinceMidnight = 7 * 60 }
        alarms.add(seven)
        // Waiting for the stored list to hold seven makes the next two calls act on a known
        // starting state.
        alarms.observeAlarms().toObservable().await { it.size == 1 }

        val eight = alarms.create().await().apply { minutesSinceMidnight = 8 * 60 }
        // Disabling seven and adding eight are issued back to back without awaiting either, so the
        // second starts before the first is done.
        alarms.setEnabled(seven.id, false)
        alarms.add(eight)

        // The stored list is read once it holds both alarms, and seven's disabled state must have
        // survived the add.
        val stored = alarms.observeAlarms().toObservable().await { list -> list.size == 2 }
        assertFalse(stored.single { it.id == seven.id }.enabled)
        AppRobot.waitUntil { wristband.alarms.size == 2 }
        // The wristband has to hold the same disabled flag for seven.
        assertFalse(AlarmFlagsUtil.isEnabled(wristband.alarms.getValue(seven.id).second))
    }
}
