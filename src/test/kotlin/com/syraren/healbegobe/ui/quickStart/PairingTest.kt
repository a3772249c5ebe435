/*
 * Drives the quick-start pairing flow through PairingRobot against a stub Wristband. Each test
 * starts the robot with a wristband and picks it on the search screen, then waits for each
 * fragment in turn and types or clicks on it. The stub's own state (pin, name, firmware) and the
 * local store are checked only once the next screen has appeared. Koin's GlobalContext supplies
 * the SyrarenLocalStore the checks read. tearDown stops the robot after every test.
 */
package com.syraren.healbegobe.ui.quickStart

import android.content.DialogInterface
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbegobe.ui.quickStart.PairingRobot.click
import com.syraren.healbegobe.ui.quickStart.PairingRobot.close
import com.syraren.healbegobe.ui.quickStart.PairingRobot.dialogShowing
import com.syraren.healbegobe.ui.quickStart.PairingRobot.enterTwice
import com.syraren.healbegobe.ui.quickStart.PairingRobot.pickTheWristband
import com.syraren.healbegobe.ui.quickStart.PairingRobot.press
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.PairingRobot.type
import com.syraren.healbegobe.ui.quickStart.PairingRobot.until
import com.syraren.healbegobe.ui.quickStart.PairingRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.fragments.EnterPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.RestorePinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SearchFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetGoBeNameFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetupPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.WelcomeFragment
import com.syraren.stubs.wristband.Wristband
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.quickStart.fragments.firmware.FirmwareInstallationFragment
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.stubs.server.StandInServer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * A signed-up user pairs a wristband from the welcome step
 * to its name, installs its firmware on the way, or leaves.
 */
@RunWith(RobolectricTestRunner::class)
class PairingTest {

    /**
     * PairingRobot.stop runs after each test, whether it passed or failed.
     */
    @After
    fun tearDown() = PairingRobot.stop()

    /**
     * Every successful path below ends at the naming step. The text waited for is the name the
     * screen suggests before the user types one, so returning means the fragment has loaded that
     * suggestion.
     */
    private fun QuickStartActivity.nameScreen(): SetGoBeNameFragment {
        val name = screen<SetGoBeNameFragment>()
        name.waitForText("Ann's GoBe3")
        return name
    }

    @Test
    fun aNewWristbandGetsItsOwnPinAndNameThenTheSecondOnboardingOpens() {
        // A Wristband built without a pin takes the new-PIN path, which is SetupPinFragment rather
        // than the EnterPinFragment used for wristbands given a pin below.
        val wristband = Wristband()
        val quickStart = PairingRobot.start(wristband)
        quickStart.pickTheWristband(wristband)

        val pin = quickStart.screen<SetupPinFragment>()
        pin.waitForText(quickStart.getString(R.string.setup_pin))
        pin.type(R.id.til_pin, "000000")
        pin.waitForText(quickStart.getString(R.string.pins_is_default))
        // Two entries that differ are rejected: the screen shows pins_different, then asks again
        // from the setup_pin prompt.
        pin.enterTwice("135790", "135791")
        pin.waitForText(quickStart.getString(R.string.pins_different))
        pin.waitForText(quickStart.getString(R.string.setup_pin))
        pin.enterTwice("135790", "135790")

        val name = quickStart.nameScreen()
        // The PIN is read from the stub only once the name screen is up, after both entries have
        // matched.
        assertEquals("135790", wristband.pin)
        // What the pairing leaves for the next starts (SignInTest and SecondOnboardingTest begin
        // from it): the wristband authorized and active, the first quick start passed, the second
        // onboarding pending.
        val storage = GlobalContext.get().get<SyrarenLocalStore>()
        assertEquals(DefaultWristband(wristband.mac, true), storage.defaultWristband)
        assertTrue(SyrarenSdk.get().GOBE.get().blockingGet().isActive)
        assertTrue(storage.getHasFirstQuickStartShown() && storage.getHasFirstQuickStartPassed())
        assertFalse(storage.userAlreadyCompleteSecondOnboarding)
        name.type(R.id.til_name, "Ann's band")
        // Confirming the name opens MainOnboardingActivity and finishes the quick start; the stub
        // holds the typed name only after this click.
        name.click(R.id.button)

        val next = PairingRobot.openedIntent()
        assertEquals(MainOnboardingActivity::class.java.name, next.component!!.className)
        // -1 is the fallback, so a missing extra fails the check instead of passing silently as
        // some default.
        assertEquals(1, next.getIntExtra("onboardingType", -1))
        assertEquals("Ann's band", wristband.name)
        assertTrue(quickStart.isFinishing)
    }

    @Test
    fun aWrongPinIsShownAndTheRightOneConnects() {
        // A wristband that already has a PIN is asked for it on EnterPinFragment.
        val wristband = Wristband(pin = "246810")
        val quickStart = PairingRobot.start(wristband)
        quickStart.pickTheWristband(wristband)

        val pin = quickStart.screen<EnterPinFragment>()
        pin.waitForText(quickStart.getString(R.string.enter_new_pin))
        pin.type(R.id.til_pin, "111111")
        // A wrong PIN keeps the same screen with wrong_pin shown; the next PIN is typed into the
        // same field with no extra click.
        pin.waitForText(quickStart.getString(R.string.wrong_pin))
        pin.type(R.id.til_pin, "246810")

        quickStart.nameScreen()
    }

    @Test
    fun aWristbandThatAnswersBeforeTheWriteCallHasReturnedIsHeard() {
        val wristband = Wristband(pin = "246810")
        // answersAtOnce makes the stub reply before the app's write call returns; reaching the
        // name screen shows that reply was still handled.
        val quickStart = PairingRobot.start(wristband, answersAtOnce = true)
        quickStart.pickTheWristband(wristband)

        quickStart.screen<EnterPinFragment>().type(R.id.til_pin, "246810")
        quickStart.nameScreen()
    }

    @Test
    fun aForgottenPinIsResetWithThePukAndANewOneIsSet() {
        val wristband = Wristband(pin = "246810")
        val quickStart = PairingRobot.start(wristband)
        quickStart.pickTheWristband(wristband)
        // The button on the PIN entry screen leads to the PUK restore screen.
        quickStart.screen<EnterPinFragment>().click(R.id.button)

        val restore = quickStart.screen<RestorePinFragment>()
        restore.type(R.id.til_puk, "00000000000000000000000000000000")
        restore.click(R.id.button)
        // A PUK other than the wristband's opens an incorrect_puk dialog; its positive button
        // dismisses it and the restore screen takes another try.
        dialogShowing(quickStart.getString(R.string.incorrect_puk)).press(DialogInterface.BUTTON_POSITIVE)
        restore.type(R.id.til_puk, wristband.puk)
        restore.click(R.id.button)
        restore.waitForText(quickStart.getString(R.string.setup_pin))
        // A correct PUK resets the stub's PIN to Wristband.DEFAULT_PIN, and the app then asks for
        // a new PIN as it does for a fresh wristband.
        assertEquals(Wristband.DEFAULT_PIN, wristband.pin)
        restore.click(R.id.button)

        quickStart.screen<SetupPinFragment>().enterTwice("975310", "975310")

        quickStart.nameScreen()
        assertEquals("975310", wristband.pin)
    }

    @Test
    fun aWristbandWithoutItsFirmwareGetsItWithProgressBeforeItIsNamed() {
        // functionalFirmware = false sends pairing through FirmwareInstallationFragment before the
        // name screen.
        val wristband = Wristband(pin = "246810").apply { functionalFirmware = false }
        val quickStart = PairingRobot.start(wristband)
        val version = 0x01020305
        // The image is 12 000 bytes. The first four hold the version in little-endian order. Each
        // later byte holds its own index cut to a byte, e.g. byte 300 holds 44 (300 mod 256).
        val image = ByteBuffer.allocate(12_000).order(ByteOrder.LITTLE_ENDIAN).putInt(version).array()
        image.indices.drop(4).forEach { image[it] = it.toByte() }
        StandInServer.backend.publishFirmware(1, version.toString(), image)
        quickStart.pickTheWristband(wristband)
        quickStart.screen<EnterPinFragment>().type(R.id.til_pin, "246810")

        val firmware = quickStart.screen<FirmwareInstallationFragment>()
        // A percentage shows while the image is sent, then the installing text.
        firmware.waitForText("%")
        firmware.waitForText(quickStart.getString(R.string.installing))

        quickStart.nameScreen()
        // The stub reports the version as a Long, so the Int is widened for the comparison.
        assertEquals(version.toLong(), wristband.firmwareVersion)
        assertTrue(wristband.functionalFirmware)
    }

    @Test
    fun leavingForgetsAWristbandThatKeptItsDefaultPinAndOpensTheMainScreen() {
        // No pin is given, so the flow stops at SetupPinFragment and the wristband keeps its
        // default PIN.
        val wristband = Wristband()
        val quickStart = PairingRobot.start(wristband)
        quickStart.pickTheWristband(wristband)
        quickStart.screen<SetupPinFragment>()
        val storage = GlobalContext.get().get<SyrarenLocalStore>()
        // Picking alone already stores this wristband as the default one, before any PIN is set.
        assertEquals(wristband.mac, storage.defaultWristband.mac)

        // Back twice walks the fragments in reverse, from PIN setup to search and from search to
        // welcome. Leaving with the default PIN unchanged clears the stored default wristband to
        // EMPTY.
        quickStart.onBackPressedDispatcher.onBackPressed()
        quickStart.screen<SearchFragment>()
        quickStart.onBackPressedDispatcher.onBackPressed()
        val welcome = quickStart.screen<WelcomeFragment>()
        assertEquals(DefaultWristband.EMPTY, storage.defaultWristband)
        // Closing from the welcome step opens MainActivity, finishes the quick start and leaves
        // the wristband disconnected.
        welcome.close()

        assertEquals(MainActivity::class.java.name, PairingRobot.openedIntent().component!!.className)
        assertTrue(quickStart.isFinishing)
        assertEquals(ClientState.DISCONNECTED, SyrarenSdk.get().GOBE.observeConnectionState().blockingFirst())
    }
}
