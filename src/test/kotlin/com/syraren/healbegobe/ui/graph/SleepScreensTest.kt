/*
 * Checks the sleep screen for one day index. Each test signs in and then prepares its data: aNight
 * syncs one night from a stub Wristband, or a HelpBackend publishes a page on the stub server. The
 * tests read the shown texts, tap day tabs, cards or icons, and follow the screens those taps
 * open. The help test finds the WebView of the next activity and reads the HTML loaded into it
 * through Robolectric's shadow.
 */
package com.syraren.healbegobe.ui.graph

import android.webkit.WebView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab
import com.syraren.healbegobe.ui.graph.GraphRobot.scrollDown
import com.syraren.healbegobe.ui.graph.GraphRobot.tapIcon
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.stubs.server.HelpBackend
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sleep screen of a day, its recommendations and its help page. */
@RunWith(RobolectricTestRunner::class)
class SleepScreensTest {
    @Before
    fun setUp() {
        AppRobot.start()
        GraphRobot.signIn()
    }

    @After fun tearDown() = AppRobot.stop()

    /** One night that the wristband synced: 01:00-07:00 with a REM phase, quality 85 %, the anxiety of each minute. */
    private fun aNight(daysBack: Int, recommendation: Boolean = false) {
        // daysBack picks the night's midnight and is meant to match the day index passed to
        // SleepActivityCompose.start.
        val night = midnight(daysBack).toInt()
        BodyScreens.syncFrom(Wristband(pin = "2468").apply {
            // The events fall at 01:00, 02:00, 02:30 and 07:00 of that night.
            sleepEvents = listOf(
                    Wristband.SleepEvent(night + 3600, 0x10),
                    Wristband.SleepEvent(night + 2 * 3600, 0x40),
                    Wristband.SleepEvent(night + 2 * 3600 + 1800, 0x80),
                    Wristband.SleepEvent(night + 7 * 3600, 0x20))
            // 360 minute records from 01:01 to 07:00, each with anxiety level 2.
            setRecords((0 until 360).map { Wristband.MinuteRecord(night + 3600 + 60 * (it + 1), anxietyLevel = 2) })
            // totalSleepTime 360 is expected as "6 h 0 min", and sleepQuality 85 as "85%".
            sleepRecords = listOf(Wristband.SleepRecord(night + 7 * 3600, sleepQuality = 85, sleepEfficiency = 90, totalSleepTime = 360))
            // The wristband's running record: tonight's recommendation.
            currentSleepRecord = Wristband.SleepRecord(night + 8 * 3600, recommendedSleepDuration = 500, baseSleepDuration = 450,
                    activityBasedComponent = 30, stressBasedComponent = 20).takeIf { recommendation }
        })
    }

    @Test
    fun aNightShowsItsDurationAndQualityAndAnEmptyDayItsReason() {
        aNight(1)
        val sleep = GraphRobot.open { SleepActivityCompose.start(it, 1) }

        sleep.waitForText("85%")
        val texts = sleep.shownTexts()
        assertTrue(texts.toString(), "6 h 0 min" in texts)
        assertTrue(texts.toString(), sleep.getString(R.string.sleep_continuous).lowercase() in texts)

        // Day tab 3 has no synced night, so the screen shows the no-sleep text and the not-wearing
        // reason, joined by one space.
        sleep.tapText(sleep.formatDateForDayTab(3))
        sleep.waitForText(sleep.getString(R.string.no_sleep_text) + " " + sleep.getString(R.string.not_wearing))
    }

    @Test
    fun theRecommendationCardOpensTheRecommendationForTheUsersAge() {
        // daysBack 0 puts the running record on the day the screen opens at.
        aNight(0, recommendation = true)
        val sleep = GraphRobot.open { SleepActivityCompose.start(it, 0) }

        sleep.tapText(sleep.getString(R.string.sleep_recommendation))
        // 500 minutes is 8 h 20 min. It equals base 450 (7 h 30 min) plus activity 30 plus stress
        // 20.
        sleep.waitForText("8 h 20 min")
        val texts = sleep.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("7 h 30 min", "30 min", "20 min")))
        sleep.scrollDown()
        // GraphRobot.signIn gives the user a 1990 birth date, and this age text follows from it.
        sleep.waitForText("People of your age need 5 to 11")
    }

    @Test
    fun theHelpButtonShowsTheSleepHelpPage() {
        // The page is published and installed before the screen opens, so the help screen finds it
        // on its first load.
        HelpBackend().apply {
            publish("en", "mobile_sleep", "<h1>How GoBe measures sleep</h1>")
            install(StandInServer)
        }
        val sleep = GraphRobot.open { SleepActivityCompose.start(it, 0) }
        // Waiting for this text means the screen's content is laid out before its icons are
        // counted.
        sleep.waitForText(sleep.getString(R.string.smart_alarms))
        // Index 0 is the app bar's navigation icon, and 1 is the next text-less button, the help
        // icon.
        sleep.tapIcon(1)

        val help = AppRobot.next() as HelpActivityCompose
        // The page is whatever HTML the WebView last received through loadDataWithBaseURL, or null
        // until it gets some.
        fun page() = help.window.decorView.findWebView()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        AppRobot.waitUntil { page() != null }
        assertTrue(page()!!.contains("How GoBe measures sleep"))
    }

    /**
     * Depth-first search that returns the first WebView in the view tree.
     */
    private fun android.view.View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }
}
