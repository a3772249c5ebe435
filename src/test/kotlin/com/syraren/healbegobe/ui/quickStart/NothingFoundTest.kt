/*
 * Starts the pairing with no wristband in reach, so the search ends on FoundNothingFragment.
 * pressHint opens the hints dialog, scrolls its pager to a hint and presses that hint's button.
 * Each test then checks the intent that was opened: location settings, the chat activity, or, in
 * Spanish, a mailto e-mail. One test also brings a wristband into reach and searches again.
 */
package com.syraren.healbegobe.ui.quickStart

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.quickStart.PairingRobot.click
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.PairingRobot.until
import com.syraren.healbegobe.ui.quickStart.PairingRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.fragments.FoundNothingFragment
import com.syraren.healbegobe.ui.quickStart.fragments.HintsFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SearchFragment
import com.syraren.healbegobe.ui.quickStart.fragments.WelcomeFragment
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * No wristband in reach; the hints, the location settings, support in the chat or by e-mail,
 * and a second search.
 */
@RunWith(RobolectricTestRunner::class)
class NothingFoundTest {

    @After
    fun tearDown() = PairingRobot.stop()

    /**
     * The search step is awaited first, so a timeout names the step reached. screen then infers
     * FoundNothingFragment from the return type.
     */
    private fun QuickStartActivity.searchFindsNothing(): FoundNothingFragment {
        screen<WelcomeFragment>().click(R.id.button)
        screen<SearchFragment>()
        return screen()
    }

    /** Opens the hints, turns to [hint] and presses its button. */
    private fun QuickStartActivity.pressHint(nothing: FoundNothingFragment, hint: HintsFragment.HintType) {
        nothing.click(R.id.btn_hints)
        // The hints are a dialog fragment; being attached is not enough, so the test waits for its
        // dialog to show.
        until(this, "the hints") { supportFragmentManager.fragments.any { it is HintsFragment && it.dialog?.isShowing == true } }
        val hints = supportFragmentManager.fragments.first { it is HintsFragment } as HintsFragment
        val pager = hints.requireDialog().findViewById<RecyclerView>(R.id.pager)!!
        // The pager position is taken as the hint's ordinal, so this relies on HintType's order
        // matching the pager's pages.
        pager.scrollToPosition(hint.ordinal)
        // Scrolling lays out the page on a later frame, so the view holder has to be awaited.
        until(this, "hint $hint") { pager.findViewHolderForAdapterPosition(hint.ordinal) != null }
        pager.findViewHolderForAdapterPosition(hint.ordinal)!!.itemView.findViewById<View>(R.id.button)!!.performClick()
        // Pressing a hint's button closes the dialog; waiting here keeps later steps off a
        // half-closed dialog.
        until(this, "the hints to close") { hints.dialog?.isShowing != true }
    }

    @Test
    fun theHintsOpenTheLocationSettingsAndASecondSearchFindsTheWristband() {
        val quickStart = PairingRobot.start(wristband = null)
        val nothing = quickStart.searchFindsNothing()

        // The handler is installed before the press so the location intent resolves; doing so also
        // drops intents the app started earlier.
        PairingRobot.installHandler(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        quickStart.pressHint(nothing, HintsFragment.HintType.TURN_ON_LOCATION)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, PairingRobot.openedIntent().action)

        val wristband = Wristband()
        // Pressing the step's button with a new link installed starts a second search, which finds
        // the wristband.
        PairingRobot.bringInReach(wristband)
        nothing.click(R.id.button)
        quickStart.screen<SearchFragment>().waitForText(wristband.name)
    }

    @Test
    fun supportIsTheChatForTheJustSignedUpUser() {
        val quickStart = PairingRobot.start(wristband = null)
        val nothing = quickStart.searchFindsNothing()

        // With no handler to install, the queue of started activities is drained here, so
        // openedIntent returns the chat screen rather than an earlier start.
        while (shadowOf(quickStart.application).nextStartedActivity != null) Unit
        quickStart.pressHint(nothing, HintsFragment.HintType.CONTACT_TO_SUPPORT)
        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity", PairingRobot.openedIntent().component!!.className)
    }

    @Test
    @Config(qualifiers = "es")
    fun inSpanishSupportIsAnEmailWithTheUsersDetails() {
        val quickStart = PairingRobot.start(wristband = null)
        val nothing = quickStart.searchFindsNothing()

        PairingRobot.installHandler(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
        quickStart.pressHint(nothing, HintsFragment.HintType.CONTACT_TO_SUPPORT)

        val mail = PairingRobot.openedIntent()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail must have exactly one recipient, and its body must contain the full name signUp
        // stored.
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Ann Lee"))
    }
}
