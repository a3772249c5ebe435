/*
 * Checks yesterday's page of four day screens, opened with day index 1. Each test seeds data in
 * one of two ways: it writes five-minute summaries and pressure rows straight into the SDK
 * database through write, or it syncs minute records from a stub Wristband through syncMinutes. It
 * then opens the screen with GraphRobot.open and uses waitForInOrder to wait for labels and values
 * to appear in the given order. The expected numbers are worked out from the seeded lists. A user
 * is signed in before each test, and the app is stopped after it.
 */
package com.syraren.healbegobe.ui.graph

import android.app.Activity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationActivityCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroActivityCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartActivityCompose
import com.syraren.healbegobe.ui.graph.compose.stress.StressActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.healbesdk.business_api.healthdata.shortSummaries
import com.syraren.healbesdk.business_api.healthdata.write
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Yesterday's page of the heart, hydration, stress and neuro-activity screens,
 * opened as the dashboard's bars open them, on five-minute records the wristband had synced (the
 * hydration and neuro-activity ones synced from the wristband).
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so the day's whole list is laid out.
@Config(qualifiers = "h2000dp")
class DayScreensTest {
    /**
     * Every screen here needs a signed-in user, so BodyScreens.signIn runs before each test.
     */
    @Before fun setUp() = BodyScreens.signIn()
    @After fun tearDown() = AppRobot.stop()

    /**
     * The minimum and maximum labels come from the app's resources, so the checks follow whatever
     * text the strings hold.
     */
    private val Activity.minimum get() = getString(R.string.minimum)
    private val Activity.maximum get() = getString(R.string.maximum)

    @Test
    fun heartShowsTheDaysPulseAndBloodPressure() {
        // 18 * 3600 = 64800 seconds after yesterday's midnight, which is 18:00.
        val evening = midnight(1) + 18 * 3600
        write {
            // Four records: min 64 and max 90, so the range is "64 - 90". The average is (64 + 70
            // + 90 + 76) / 4 = 300 / 4 = 75. The expected times put record i at 18:00 plus 5 * (i
            // + 1) minutes, so 64 shows at 6:05 PM and 90 at 6:15 PM.
            shortSummaryDao().upsert(shortSummaries(evening, 4) { i -> heartRate = listOf(64, 70, 90, 76)[i] })
            // As a measurement on the wristband stores it (record index 0).
            userPressureDao().upsert(listOf(UserPressure().apply {
                // evening + 600 seconds is 18:10, the "6:10 PM" expected beside the pressure
                // reading.
                recordTimestamp = evening + 600
                sensorId = "GOBE"
                systolic = 121
                diastolic = 79
                heartRateByPw = 66
            }))
        }

        val screen = GraphRobot.open { HeartActivityCompose.start(it, 1) }
        val bpm = screen.getString(R.string.bpm)
        // The maximum card must come before the minimum card, each with its time and value.
        screen.waitForInOrder(screen.maximum, "6:15 PM", "90 $bpm", screen.minimum, "6:05 PM", "64 $bpm")
        screen.waitForInOrder("${screen.getString(R.string.range)}: 64 - 90 $bpm", "75 $bpm")
        // The pressure row shows systolic over diastolic, then the pulse stored with the
        // measurement.
        screen.waitForInOrder(screen.getString(R.string.blood_pressure), "6:10 PM", "121/79", "66 $bpm")
    }

    /** Half an hour of yesterday's minutes from 08:00, each five of them with [minute]'s values. */
    private fun syncMinutes(minute: (Int, Int) -> Wristband.MinuteRecord) {
        // Yesterday's 08:00, in seconds as an Int, because that is the type the Wristband records
        // take.
        val from = midnight(1).toInt() + 8 * 3600
        // Thirty records at from + 60 * (it + 1), so 08:01 to 08:30. it / 5 puts them into six
        // blocks numbered 0 to 5, each five minutes long, and minute reads one value per block.
        BodyScreens.syncFrom(Wristband(pin = "2468").apply { setRecords((0 until 30).map { minute(from + 60 * (it + 1), it / 5) }) })
    }

    @Test
    fun hydrationShowsTheDaysLevelsAndWaterLoss() {
        // Six blocks of five minutes. The expected texts split them three normal and three low, so
        // each state gets 15 min and 50%. Water loss is 30 minutes * (2 + 8) = 300 ml.
        syncMinutes { at, five ->
            Wristband.MinuteRecord(at, hydrationLevel = listOf(20, -10, -30, -30, 5, 10)[five], metabolicWaterLoss = 2, activityWaterLoss = 8)
        }

        val screen = GraphRobot.open { HydrationActivityCompose.start(it, 1) }
        screen.waitForInOrder(screen.getString(R.string.normal_fem), "15 min", "50%", screen.getString(R.string.low_fem), "15 min", "50%")
        screen.waitForInOrder(screen.getString(R.string.water_total_loss), "300 ml")
    }

    @Test
    fun stressShowsTheDaysExtremesAndLevels() {
        write {
            // Six records from 08:00. Level 30 appears three times (15 min, 50%), level 50 once (5
            // min, 1/6 rounded to 17%), and level 70 twice (10 min, 33%).
            shortSummaryDao().upsert(shortSummaries(midnight(1) + 8 * 3600, 6) { i -> stressLevel = listOf(30, 30, 50, 70, 70, 30)[i] })
        }

        val screen = GraphRobot.open { StressActivityCompose.start(it, 1) }
        val light = screen.getString(R.string.level_light)
        val high = screen.getString(R.string.level_high)
        // The card gives the time spent at the day's highest and lowest state.
        screen.waitForInOrder(screen.maximum, high.lowercase(), "10 min", screen.minimum, light.lowercase(), "15 min")
        screen.waitForInOrder(light, "50%", "15 min", screen.getString(R.string.level_moderate), "17%", "5 min", high, "33%", "10 min")
    }

    @Test
    fun neuroActivityShowsTheTimeInEachState() {
        // Valid (8), going up (1).
        syncMinutes { at, five -> Wristband.MinuteRecord(at, psychoState = 8 or 1, emotionalTension = listOf(10, 20, 40, 60, 60, 90)[five]) }

        val screen = GraphRobot.open { NeuroActivityCompose.start(it, 1) }
        // Each state is checked on its own, so only the label's pairing with its duration matters,
        // not the order between states.
        screen.waitForInOrder(screen.getString(R.string.neuro_calm), "10 min")
        screen.waitForInOrder(screen.getString(R.string.neuro_effic), "5 min")
        screen.waitForInOrder(screen.getString(R.string.neuro_tension), "10 min")
        screen.waitForInOrder(screen.getString(R.string.neuro_overload), "5 min")
    }
}
