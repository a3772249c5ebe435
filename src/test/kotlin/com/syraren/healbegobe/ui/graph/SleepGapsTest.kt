package com.syraren.healbegobe.ui.graph

import com.syraren.drawing.Drawing
import com.syraren.drawing.common.NodeFabric
import com.syraren.healbegobe.presentation.viewmodel.graph.SkippedPeriod
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The gaps between a night's sleeps on the sleep chart. A class of its own: the SDK's sleep data keeps its cache
 * for the process, bound to the database of the first app that read it.
 */
@RunWith(RobolectricTestRunner::class)
class SleepGapsTest {
    @Before
    fun setUp() {
        AppRobot.start()
        GraphRobot.signIn()
    }

    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theGapBetweenTwoSleepsOfANightIsMarkedOnTheChart() {
        val night = midnight(1).toInt()
        // Asleep 01:00-02:00 and 04:00-07:00: the gap is longer than the hour that joins episodes.
        BodyScreens.syncFrom(Wristband(pin = "2468").apply {
            sleepEvents = listOf(0x10 to 1, 0x20 to 2, 0x10 to 4, 0x20 to 7).map { (type, hour) -> Wristband.SleepEvent(night + hour * 3600, type) }
            setRecords((0 until 360).map { Wristband.MinuteRecord(night + 3600 + 60 * (it + 1), anxietyLevel = 2) })
            sleepRecords = listOf(Wristband.SleepRecord(night + 7 * 3600, sleepQuality = 85, sleepEfficiency = 90, totalSleepTime = 240))
        })
        val screen = GraphRobot.open { SleepActivityCompose.start(it, 1) }
        val model = GlobalContext.get().get<SleepViewModel>()
        AppRobot.waitUntil { model.state.value.viewData.sleepDayData[1]?.sleeps?.size == 2 }
        val graph = model.state.value.viewData.sleepDayData.getValue(1).graphData

        // In minutes from the chart's start at 01:00.
        assertEquals(listOf(SkippedPeriod(60f, 180f, false)), graph.preparationData.skippedPeriods)
        val chart = SleepDrawingHolderCompose(screen).getChart(graph, 1, 1f) as Drawing
        chart.layout()
        fun NodeFabric.ids(): List<String?> = nodes.flatMap { listOf(it.id) + ((it as? NodeFabric)?.ids() ?: emptyList()) }
        assertTrue(chart.ids().toString(), "skipped-period-0" in chart.ids())
    }
}
