package com.syraren.healbesdk.business_api.gobe

import android.app.Application

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.exceptions.WrongPINCodeException
import com.syraren.healbesdk.business_api.exceptions.WrongPUKCodeException
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.WristbandSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitError
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.awaitState
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The wristband jobs of GoBe, through SyrarenSdk against the wristband stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoBeTest {
    @get:Rule
    val sdk = WristbandSdk(Wristband(pin = "4321"))
    private val wristband get() = sdk.wristband

    @Test
    fun aWrongPinIsRefusedAndTheRightOneConnects() {
        val device = pairWristband(wristband, pin = "1111")
        assertEquals(wristband.name, device.name)
        awaitState(ClientState.REQUEST_PIN_CODE)

        val wrong = SyrarenSdk.get().GOBE.setPin("9999").awaitError()
        assertTrue(wrong is WrongPINCodeException)

        SyrarenSdk.get().GOBE.setPin("4321").await()
        awaitReady()
        assertEquals("4321", SyrarenSdk.get().GOBE.get().await().pin)
    }

    @Test
    fun thePukRestoresAForgottenPinThatIsThenChanged() {
        pairWristband(wristband, pin = "1111")
        awaitState(ClientState.REQUEST_PIN_CODE)
        val gobe = SyrarenSdk.get().GOBE

        assertTrue(gobe.resetPin("00000000000000000000000000000000").awaitError() is WrongPUKCodeException)
        gobe.resetPin(wristband.puk).await()
        awaitState(ClientState.REQUEST_NEW_PIN_CODE)

        gobe.changePin("2468").await()
        awaitReady()
        assertEquals("2468", wristband.pin)
        assertEquals("2468", gobe.get().await().pin)
    }

    @Test
    fun renamesTheWristband() {
        pairWristband(wristband, pin = "4321")
        awaitReady()

        SyrarenSdk.get().GOBE.setName("Morning band").await()

        assertEquals("Morning band", wristband.name)
        assertEquals("Morning band", SyrarenSdk.get().GOBE.get().await().name)
    }

    @Test
    fun turnsTheScreen() {
        pairWristband(wristband, pin = "4321")
        awaitReady()

        SyrarenSdk.get().GOBE.toggleScreenOrientation().await()

        assertTrue(wristband.screenRotated)
    }

    @Test
    fun aFactoryResetTakesTheDefaultPinBack() {
        pairWristband(wristband, pin = "4321")
        awaitReady()

        SyrarenSdk.get().GOBE.reset().await()

        assertEquals(Wristband.DEFAULT_PIN, wristband.pin)
        awaitState(ClientState.DISCONNECTED)
    }

    @Test
    fun measuresBloodPressure() {
        pairWristband(wristband, pin = "4321")
        awaitReady()
        wristband.pressure = Triple(118, 76, 70)

        val measured = SyrarenSdk.get().GOBE.measureBloodPressure().await()

        assertEquals(118, measured.systolic)
        assertEquals(76, measured.diastolic)
        assertEquals(100, SyrarenSdk.get().GOBE.bloodPressureMeasurementProgress().await())
    }

    @Test
    fun aFirmwareTheServerOffersIsCheckedUploadedAndFlashed() {
        val version = 0x01020305L
        val image = ByteBuffer.allocate(500).order(ByteOrder.LITTLE_ENDIAN).putInt(version.toInt()).array()
        image.indices.drop(4).forEach { image[it] = it.toByte() }
        StandInServer.backend.publishFirmware(1, version.toString(), image)
        pairWristband(wristband, pin = "4321")
        awaitReady()
        val gobe = SyrarenSdk.get().GOBE

        assertFalse(SyrarenSdk.get().TASKS.checkFirmwareAvailable().await().isEmpty())

        gobe.startFirmwareUpdate().await()
        gobe.observeFirmwareUpdateState().await { it == FirmwareUpdateState.FW_FLASHING }
        awaitState(ClientState.DISCONNECTED)
        gobe.connect().await()

        val end = gobe.observeFirmwareUpdateState().await { it == FirmwareUpdateState.FW_SUCCEEDED || it.ordinal > 0 && it.name.endsWith("ERROR") }
        assertEquals(FirmwareUpdateState.FW_SUCCEEDED, end)
        assertEquals(version, wristband.firmwareVersion)
        assertArrayEquals(image, wristband.firmwareImages.getValue(0))
    }
}
