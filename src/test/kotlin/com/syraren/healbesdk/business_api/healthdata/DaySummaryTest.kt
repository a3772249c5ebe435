package com.syraren.healbesdk.business_api.healthdata

import android.app.Application
import com.syraren.healbesdk.data_api.db.models.FullSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaySummaryTest {

    @Test
    fun aDayShowsItsSummariesAndWearingTime() {
        val hd = healthData()
        val morning = midnight(1) + 9 * 3600
        write {
            shortSummaryDao().upsert(shortSummaries(morning, 12) { i ->
                heartRate = 60 + i
                stressLevel = 60
                currentHydration = 80
                steps = 100
            })
            fullSummaryDao().upsert(listOf(FullSummary().apply {
                recordIndex = 1
                recordTimestamp = morning + 3600
                sensorId = "GOBE"
                energyOut = 2100f
                steps = 1200
            }))
        }

        val day = hd.getAllDaySummaries(1).blockingFirst()
        assertFalse(day.isEmpty)
        assertEquals(1200, day.energySummary.get()!!.steps)
        assertEquals(71, day.heartSummary.get()!!.maxHr)
        assertEquals(12 * 5 * 60, hd.secondsOfWearing(1).blockingFirst())
    }
}
