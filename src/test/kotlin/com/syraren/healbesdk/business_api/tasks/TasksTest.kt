package com.syraren.healbesdk.business_api.tasks

import android.app.Application

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.device_api.WristbandSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.syncWithWristband
import com.syraren.stubs.wristband.Wristband

import io.reactivex.schedulers.Schedulers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TasksTest {
    @get:Rule
    val sdk = WristbandSdk(Wristband(pin = "4321"))
    private val wristband get() = sdk.wristband

    @Test
    fun syncMovesTheWristbandsMinutesIntoTheDatabase() {
        val start = (System.currentTimeMillis() / 1000 - 3600).toInt() / 60 * 60
        wristband.setRecords((0 until 5).map { Wristband.MinuteRecord(start + 60 * it, steps = 10 + it, heartRate = 60 + it) })
        pairWristband(wristband, pin = "4321")
        awaitReady()

        syncWithWristband()

        val stored = DataStorage.db.shortSummaryDao().all().subscribeOn(Schedulers.io()).await()
        assertTrue(stored.isNotEmpty())
        assertEquals(60, stored.sumOf { it.steps })
    }

    @Test
    fun sensorStateAndServiceInfoComeFromTheWristband() {
        wristband.onHand = false
        wristband.charging = true
        wristband.batteryLevel = 42
        pairWristband(wristband, pin = "4321")
        awaitReady()
        val tasks = SyrarenSdk.get().TASKS

        tasks.startTasks().await()
        val state = tasks.observeSensorState().await { it.timestamp > 0 }
        assertFalse(state.isOnHand)
        assertTrue(state.isCharging)
        assertEquals(42, state.getBatteryLevel())

        val info = tasks.observeServiceInfo().await { it.sensorId.isNotEmpty() }
        assertEquals(wristband.sensorId, info.sensorId)
        assertEquals(wristband.mac, info.mac)
    }
}
