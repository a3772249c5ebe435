package com.syraren.healbesdk.business_api.healthdata

import android.app.Application
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SleepTest {

    private fun event(index: Long, at: Long, type: Int) = SleepEventRaw().apply {
        recordIndex = index
        recordTimestamp = at
        sensorId = "GOBE"
        eventType = type
    }

    @Test
    fun aNightIsOneSleepWithItsRemPhase() {
        val hd = healthData()
        val night = midnight(1)
        write {
            sleepEventDao().upsert(listOf(
                event(1, night + 3600, 0x10),
                event(2, night + 2 * 3600, 0x40),
                event(3, night + 2 * 3600 + 1800, 0x80),
                event(4, night + 7 * 3600, 0x20)
            ))
        }

        val sleep = hd.sleepData.observeSleeps(1).blockingFirst().single()
        assertEquals(night + 3600, sleep.start)
        assertEquals(night + 7 * 3600, sleep.end)
        assertEquals(1, sleep.episodes.size)
        assertEquals(listOf(RemEpisode(night + 2 * 3600, night + 2 * 3600 + 1800)),
                hd.sleepData.observeRemEpisodes(1).blockingFirst())
    }
}
