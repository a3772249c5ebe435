/*
 * Covers the support card (messenger link, support e-mail and chat), the swipe-away of that card,
 * the rate card, the snackbar that resends the e-mail confirmation, and the chat tab's unread
 * badge. Intercom is reached by reflection, first to wait until the user is signed in to it and
 * then to call its unread-count listeners directly. Every started activity is checked through the
 * intent the tap produces, captured by startedBy. The class runs in a fresh process so that
 * Intercom is set up for this app.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.StartHelpers
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.healbesdk.business_api.healthdata.shortSummaries
import com.syraren.healbesdk.business_api.healthdata.write
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.identity.UserIdentity
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The support and rate cards, the e-mail confirmation and the chat tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenSupportTest {

    /**
     * A wristband is paired so the support e-mail can include the wristband's name.
     */
    private val robot = MainScreenRobot(Wristband(pin = "2468"))

    @After
    fun tearDown() = robot.stop()

    /**
     * BeforeClass runs once for the class, before its first test.
     */
    companion object {
        // App sets up Intercom for its own application only in a new process.
        @JvmStatic @BeforeClass
        fun freshProcess() = StartHelpers.freshProcess()
    }

    @Test
    fun theSupportCardOpensMessengerAMailToSupportWithTheUserAndWristbandAndTheChat() {
        val main = robot.start()
        // the phone has a mail app
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Registers an activity for mailto SENDTO intents so that an e-mail app resolves on the
        // phone.
        shadowOf(main.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Compose" }
        })

        val messenger = main.startedBy { main.card(4).findViewById<View>(R.id.facebook)!!.performClick() }
        assertEquals(Intent.ACTION_VIEW, messenger.action)
        assertEquals(main.getString(R.string.messenger_url), messenger.dataString)

        val email = main.startedBy { main.card(4).findViewById<View>(R.id.email)!!.performClick() }
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The support address is taken from the intent's EXTRA_EMAIL array, and its full list is
        // compared.
        assertEquals(listOf("support@company.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val text = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must carry the user's name, the robot's random e-mail and the wristband's name;
        // the message of a failed check is the full text.
        assertTrue(text, text.contains("Ida Berg") && text.contains(robot.email) && text.contains("GoBe3 Stand-in"))

        // Goes through openedByTapping so the tap happens only after the Intercom sign-in has
        // finished.
        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity", main.openedByTapping { main.card(4).findViewById<View>(R.id.contactUs)!!.performClick() })
    }

    @Test
    fun theSupportCardSwipedAwayAndNotWantedAgainStaysAway() {
        val main = robot.start()
        val support = main.card(4)
        // swipeRight on the support card, then btn_dont, declines the card for good.
        main.dashboard.swipeRight(support)
        main.click(R.id.btn_dont)
        waitUntil { main.adapterContent().none { it.type == 4 } }

        // Drains the intents recorded so far, so launch starts fresh.
        while (shadowOf(main.application).nextStartedActivity != null) Unit
        val again = AppRobot.launch()
        // The today card and a non-empty title show that the relaunched dashboard has loaded.
        again.card(2)
        waitUntil { again.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        // Twenty more looper passes give a late support card time to be added before the check.
        repeat(20) { waitUntil { true } }
        assertTrue(again.adapterContent().none { it.type == 4 })
    }

    @Test
    fun theRateCardOpensThePlayStore() {
        val main = robot.start()
        // The dashboard is up before the data is written, so the rate card has to appear from data
        // that arrives later.
        main.card(2)
        // three past days of more than 20 hours of hydration data
        write {
            // For each of days 1 to 3, 258 short summaries (21 × 12 + 6) starting ten minutes
            // after midnight, each with hydration 10.
            for (day in 1..3) shortSummaryDao().upsert(shortSummaries(midnight(day) + 600, 21 * 12 + 6) { currentHydration = 10 })
        }
        val rate = main.card(5)
        val store = main.startedBy { rate.findViewById<View>(R.id.store)!!.performClick() }
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store URL carries this app's package id.
        assertEquals("market://details?id=com.syraren.healbegobe", store.dataString)
    }

    @Test
    fun anUnconfirmedEmailCanBeSentForConfirmationAgain() {
        val main = robot.start()
        // The address shows once the dashboard has the unconfirmed user.
        main.waitForText(robot.email)
        val resend = main.getString(R.string.resend_email_confirmation)
        waitUntil { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)?.text == resend }
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()

        // The backend's count of confirmation requests for the account must reach exactly one.
        waitUntil { StandInServer.backend.account(robot.email)!!.confirmationRequests == 1 }
        // Ends once the snackbar's action is gone or hidden.
        waitUntil { main.findViewById<View>(com.google.android.material.R.id.snackbar_action)?.isShown != true }
    }

    @Test
    fun theChatTabOpensTheSupportChatAndShowsUnreadConversations() {
        val main = robot.start()
        // Intercom tells of two unread conversations, then of none
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
        // Calls the listeners directly, as Intercom would on a count update.
        unreadCountListeners().forEach { it.onCountUpdate(2) }
        waitUntil { navigation.getBadge(R.id.chat)?.number == 2 }
        unreadCountListeners().forEach { it.onCountUpdate(0) }
        // A count of zero removes the badge rather than showing 0.
        waitUntil { navigation.getBadge(R.id.chat) == null }

        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity", main.openedByTapping { main.click(R.id.chat) })
        // The chat opens in Intercom's activity while the bottom navigation keeps the dashboard
        // selected.
        assertEquals(R.id.dashboard, navigation.selectedItemId)
    }

    /** Taps once, when the splash has signed the user in to Intercom in the background; what it opened. */
    private fun android.app.Activity.openedByTapping(tap: () -> Unit): String? {
        // Reads Intercom's private userIdentity field by reflection from its client.
        val identity = Intercom::class.java.getDeclaredField("userIdentity").apply { isAccessible = true }.get(Intercom.client()) as UserIdentity
        // Waits for an identity that exists and is not soft-reset.
        waitUntil { identity.identityExists() && !identity.isSoftReset() }
        return startedBy(tap).component?.className
    }

    private fun unreadCountListeners(): Collection<UnreadConversationCountListener> {
        // The private tracker's listeners map is keyed by listener, and its keys are the
        // registered callbacks.
        val tracker = Intercom::class.java.getDeclaredField("unreadCountTracker").apply { isAccessible = true }.get(Intercom.client())
        @Suppress("UNCHECKED_CAST")
        val listeners = tracker.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(tracker) as Map<UnreadConversationCountListener, *>
        // Copied to a list before the test calls the listeners.
        return listeners.keys.toList()
    }

    /**
     * A copy, so the checks do not see the adapter's list change under them.
     */
    private fun android.app.Activity.adapterContent() =
        (dashboard.adapter as com.syraren.healbegobe.ui.mainscreen.adapter.DashboardAdapter).content.toList()

    /** A finger drawn across [item] from left to right. */
    private fun androidx.recyclerview.widget.RecyclerView.swipeRight(item: View) {
        // Vertical middle of the item, starting 10 px inside its left edge.
        val y = item.top + item.height / 2f
        val x = item.left + 10f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 30 ms apart, each 8% of the list's width further right, reaching 80% at the
        // tenth.
        for (i in 1..10) dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, MotionEvent.ACTION_MOVE, x + i * width * 0.08f, y, 0))
        // Releases at t + 330 ms at 80% of the width, right after the last move.
        dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + width * 0.8f, y, 0))
        // One looper pass so the list handles the swipe before the caller continues.
        waitUntil { true }
    }
}
