/*
 * Gives the wristband minute records, full summaries and meals for yesterday and for the minutes
 * just before now. The robot pairs and syncs the wristband, then the tests poll dashboard cards
 * until they show the pulse, energy balance and hydration derived from that data. Bar taps are
 * checked through the intent they start: its target activity and its daysBefore extra. A second
 * test seeds a battery level, a weight and a weekly alarm to check the upcoming card and the
 * screens it opens. Each test gets a fresh wristband and robot.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.view.View
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.capitalize
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyActivityCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.alarms.AlarmsActivityCompose
import com.syraren.healbegobe.ui.graph.compose.weight.WeightActivityCompose
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.toAlarmDay
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.stubs.wristband.Wristband
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard's cards from what the wristband synced (energy, hydration, pulse), and the screens their bars open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenCardsTest {

    /**
     * The robot pairs with this PIN, and the tests set the wristband's data before robot.start
     * syncs it.
     */
    private val wristband = Wristband(pin = "2468")
    private val robot = MainScreenRobot(wristband)

    @After
    fun tearDown() = robot.stop()

    @Test
    fun todayPastDaysAndTheWeekShowWhatTheWristbandSyncedAndABarOpensItsDay() {
        // Ten hours after dayStart(1); the 120 one-minute records from here end at yesterday +
        // 7200, where the full summary sits.
        val yesterday = dayStart(1).timestamp.toInt() + 10 * 3600
        // Today's minutes end a minute ago: the hydration they measured is current.
        val today = maxOf(dayStart(0).timestamp.toInt() + 60, (System.currentTimeMillis() / 1000).toInt() / 60 * 60 - 1200)
        // The live heart rate the today card shows as "64 bpm"; yesterday's card shows the 70 of
        // its records.
        wristband.heartRate = 64
        // Yesterday's hydration levels are +5 and today's are -5, which the cards show as normal
        // and as the feminine "low" for this female user.
        wristband.setRecords((0 until 120).map { Wristband.MinuteRecord(yesterday + 60 * it, steps = 20, heartRate = 70, energyOut = 2, hydrationLevel = 5) } +
            (0 until 20).map { Wristband.MinuteRecord(today + 60 * it, steps = 10, heartRate = 64, energyOut = 2, hydrationLevel = -5) })
        wristband.fullSummaries = listOf(Wristband.FullSummary(yesterday + 7200, energyOut = 1800f, steps = 2400))
        // Timestamped at the last of today's 20 records (today + 19 × 60).
        wristband.currentFullSummary = Wristband.FullSummary(today + 1140, energyOut = 700f, steps = 200)
        // Energy balance is meals minus energy out: today 300 − 700 = −400, yesterday 600 − 1800 =
        // −1200, printed with a space as the thousands separator.
        wristband.meals = listOf(Wristband.Meal(yesterday + 1800, yesterday + 3600, 600f), Wristband.Meal(today, today + 600, 300f))
        val main = robot.start()

        // cardShowing keeps polling because the card can appear before the synced values reach it.
        val todayCard = main.cardShowing(2, text = "64 bpm")
        main.cardShowing(2, text = "-400")
        main.cardShowing(2, text = main.capitalize(main.getString(R.string.low_fem)))
        val energy = main.startedBy { todayCard.findViewById<View>(R.id.energy_bar)!!.performClick() }
        assertEquals(EnergyActivityCompose::class.java.name, energy.component!!.className)
        // −1 is the default, so a missing extra fails instead of passing as day 0.
        assertEquals(0, energy.getIntExtra("daysBefore", -1))

        // Card type 0 for day 1 is yesterday's card; type 2 is the today card.
        val dayCard = main.cardShowing(0, 1, text = "70 bpm")
        main.cardShowing(0, 1, text = "-1 200")
        main.cardShowing(0, 1, text = main.capitalize(main.getString(R.string.normal)))
        val heart = main.startedBy { dayCard.findViewById<View>(R.id.heart_bar)!!.performClick() }
        assertEquals(HeartActivityCompose::class.java.name, heart.component!!.className)
        assertEquals(1, heart.getIntExtra("daysBefore", -1))

        main.cardShowing(6, text = main.getString(R.string.week_report))
        // its energy page: the balance of the week's one synced day, yesterday
        main.cardShowing(6, text = "-1 200 Kcal")
    }

    @Test
    fun upcomingRemindsOfTheBatteryTheWeighInAndTheNextAlarm() {
        // Set before start, so the sync during start reports 20% and the upcoming card shows
        // "Battery 20%".
        wristband.batteryLevel = 20
        val main = robot.start {
            val sdk = SyrarenSdk.get()
            // A weigh-in three days ago at 8:00 gives the card a last weight-in entry.
            sdk.HEALTH_DATA.addWeight(DbWeight(63.5, dayStart(3).timestamp + 8 * 3600, source = Source.SYRAREN)).await()
            val alarm = sdk.ALARMS.create().await().apply {
                type = AlarmType.BY_SLEEP_QUALITY
                sleepQuality = 80
                // 7:00, scheduled for tomorrow's weekday only.
                minutesSinceMidnight = 7 * 60
                addDay(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.toAlarmDay()!!)
                // weekly: a one-time alarm at 7:00 is set for today before 7:00, and today's alarm is not upcoming
                repeatEveryWeek = true
                enabled = true
            }
            sdk.ALARMS.add(alarm)
            // Blocks until the alarms list is non-empty, so the main screen reads the alarm when
            // it launches.
            sdk.ALARMS.observeAlarms().toObservable().await { it.isNotEmpty() }
        }

        val upcoming = main.cardShowing(1, text = "Battery 20%")
        main.cardShowing(1, text = main.getString(R.string.last_weight_in))
        // The alarm's sleep quality of 80.
        main.cardShowing(1, text = "80")

        val alarms = main.startedBy { upcoming.findViewById<View>(R.id.alarm_quality)!!.performClick() }
        assertEquals(AlarmsActivityCompose::class.java.name, alarms.component!!.className)
        // card(1) looks up the upcoming card again instead of reusing the earlier view.
        val weight = main.startedBy { main.card(1).findViewById<View>(R.id.weight_bar)!!.performClick() }
        assertEquals(WeightActivityCompose::class.java.name, weight.component!!.className)
    }
}
