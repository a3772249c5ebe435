package com.syraren.healbesdk.business_api.healthdata

import android.app.Application
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroTrend
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HydrationStressNeuroTest {

    @Test
    fun aDayShowsItsHydration() {
        val hd = healthData()
        write {
            shortSummaryDao().upsert(shortSummaries(midnight(1) + 8 * 3600, 3) { i -> currentHydration = listOf(20, -10, 5)[i] })
            shortSummaryDao().upsert(shortSummaries(currentTimestamp - 300, 1) { recordIndex = 10; currentHydration = -15 })
        }

        val day = hd.getHydrationSummary(1).blockingFirst().get()!!
        assertEquals(listOf(20, -10, 5), day.hydrationData.map { it.hydrationLevel })
        assertEquals(HydrationState.LOW, hd.hydrationState.blockingFirst())
    }

    @Test
    fun aDayShowsItsStress() {
        val hd = healthData()
        write {
            shortSummaryDao().upsert(shortSummaries(midnight(1) + 8 * 3600, 4) { i -> stressLevel = listOf(40, 80, 60, 40)[i] })
            shortSummaryDao().upsert(shortSummaries(currentTimestamp - 300, 1) { recordIndex = 10; stressLevel = 60 })
        }

        val day = hd.getStressSummary(1).blockingFirst().get()!!
        assertEquals(4f, day.maxLevel, 0f)
        assertEquals(2f, day.minLevel, 0f)
        assertEquals(StressState.MODERATE, hd.currentStressState.blockingFirst())
    }

    @Test
    fun theCurrentNeuroActivityComesFromTheLastRecord() {
        val hd = healthData()
        write {
            shortSummaryDao().upsert(shortSummaries(currentTimestamp - 600, 2) { i ->
                cmd = 38
                psychoState = 8 or 1
                emotionalTension = listOf(30, 60)[i]
            })
        }

        val now = hd.currentNeuroData.blockingFirst()
        assertEquals(60, now.gsrActivity)
        assertEquals(NeuroTrend.GOES_UP, now.trend)
    }
}
