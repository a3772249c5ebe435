package com.syraren.healbegobe.ui

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.ScrollingView
import androidx.compose.ui.semantics.SemanticsNode
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.enter.EnterHelpers
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForHeader
import com.syraren.healbegobe.ui.gobepage.GoBePageActivity
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.composeClickable
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * On a phone of 360 by 740 dp, drawn natively, the user goes by touch from the first screen through the
 * start, sign-up and sign-in screens, the quick start, the main screen's tabs, the profile's sign-out dialog and the
 * wristband page. On each screen every control that shows has a size, lies on the screen (scrolled to, where it
 * scrolls) and takes a touch at its centre; every text that shows has a size, and no two texts of one parent lie on
 * each other.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    /** What the walk found wrong, screen by screen. */
    private val faults = mutableListOf<String>()

    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun eachScreenFromTheStartIsUsableByTouch() {
        EnterHelpers.signUp("walk@example.com", "secret9", personal = true, body = true)
        waitUntil { StandInServer.backend.account("walk@example.com")!!.userInfo["firstname"] != null }
        SyrarenSdk.get().USER.logout().blockingAwait()

        val teaser = AppRobot.launch()
        teaser.touchText(teaser.getString(R.string.onb_1_bttn))
        teaser.touchText(teaser.getString(R.string.onb_2_bttn))
        val enter = AppRobot.next()
        enter.checkScreen()
        enter.touch(R.id.button)
        enter.waitForHeader(R.string.create_account)
        enter.checkScreen()
        enter.onBackPressed()
        enter.touch(R.id.sign_in)
        enter.waitForHeader(R.string.login_syraren)
        enter.checkScreen()
        enter.type(R.id.mail_layout, "walk@example.com")
        enter.type(R.id.pass_layout, "secret9")
        enter.touch(R.id.button)

        val quickStart = AppRobot.next() as QuickStartActivity
        quickStart.checkScreen()
        quickStart.touchIn(R.id.toolbar) { it is ImageButton }
        val main = AppRobot.next() as MainActivity
        main.checkScreen()
        main.touch(R.id.profile)
        waitUntil { main.findViewById<View>(R.id.edit) != null }
        main.checkScreen()
        main.touchIn(R.id.toolbar) { it.contentDescription == main.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description) }
        var menu: View? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.also { menu = it.contentView } != null }
        main.checkScreen(menu!!.rootView)
        tap(menu!!.findText(main.getString(R.string.menu_logout)))
        var signOut: android.app.Dialog? = null
        waitUntil { ShadowDialog.getLatestDialog()?.also { signOut = it }?.isShowing == true }
        main.checkScreen(signOut!!.window!!.decorView)
        tap(signOut!!.findViewById<View>(android.R.id.button2)!!)
        main.touch(R.id.settings)
        main.checkScreen()
        main.touch(R.id.dashboard)
        main.touch(R.id.sensor_view)
        val page = AppRobot.next() as GoBePageActivity
        page.checkScreen()
        assertEquals(emptyList<String>(), faults)
    }

    /** Every shown control of the screen (or dialog) has a size, lies on the screen and is reached by a touch. */
    private fun Activity.checkScreen(root: View = window.decorView) {
        waitUntil { true }
        fun name(v: View) = (if (v.id != View.NO_ID) runCatching { resources.getResourceEntryName(v.id) }.getOrNull() else null)
            ?: "${v.javaClass.simpleName} \"${(v as? TextView)?.text ?: v.contentDescription ?: ""}\""
        fun walk(v: View) {
            if (!v.isShown) return
            val control = v.isClickable && v.isEnabled && v !is ViewGroup || v is TextView && v.text.isNotBlank()
            if (control && v !== root) {
                if (v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)) waitUntil { true }
                val at = IntArray(2).also { v.getLocationInWindow(it) }
                val place = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
                when {
                    v.width == 0 || v.height == 0 -> faults += "${name(v)} is ${v.width}x${v.height} px"
                    !Rect(0, 0, root.width, root.height).contains(place) || !v.getGlobalVisibleRect(Rect()) ->
                        faults += "${name(v)} is off the screen at $place"
                    v.isClickable && v.isEnabled && !v.reachedByTouch() -> faults += "${name(v)} is covered"
                }
            }
            if (v is ViewGroup) {
                // a child that fills its parent, or scrolls, is the layer under an overlay (a snackbar, a floating button)
                val texts = (0 until v.childCount).map { v.getChildAt(it) }.filter {
                    it.showsText() && it.getGlobalVisibleRect(Rect()) && !(it.width == v.width && it.height == v.height) &&
                        !it.canScrollVertically(1) && !it.canScrollVertically(-1) && it !is ScrollingView
                }
                texts.forEachIndexed { i, a ->
                    texts.drop(i + 1).filter { b -> Rect.intersects(a.place(), b.place()) }
                        .forEach { b -> faults += "${name(a)} and ${name(b)} lie on each other" }
                }
                (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            }
        }
        val before = faults.size
        walk(root)
        faults.subList(before, faults.size).replaceAll { "${javaClass.simpleName}: $it" }
    }

    private fun View.showsText(): Boolean = isShown && width > 0 && height > 0 &&
        (this is TextView && text.isNotBlank() || this is ViewGroup && (0 until childCount).any { getChildAt(it).showsText() })

    private fun View.place(): Rect = Rect().also { getGlobalVisibleRect(it) }

    /** A finger down at the view's centre (and lifted off again): true when the view itself gets it. */
    private fun View.reachedByTouch(): Boolean {
        val info = View::class.java.getDeclaredMethod("getListenerInfo").apply { isAccessible = true }.invoke(this)
        val listener = info.javaClass.getDeclaredField("mOnTouchListener").apply { isAccessible = true }
        val own = listener.get(info) as View.OnTouchListener?
        var reached = false
        setOnTouchListener { view, event -> reached = true; own?.onTouch(view, event) ?: false }
        val (x, y) = centre()
        press(MotionEvent.ACTION_DOWN, x, y)
        press(MotionEvent.ACTION_CANCEL, x, y)
        listener.set(info, own)
        return reached
    }

    private fun View.centre(): Pair<Float, Float> {
        val at = IntArray(2).also { getLocationInWindow(it) }
        return at[0] + width / 2f to at[1] + height / 2f
    }

    private fun View.press(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, x, y, 0).also { rootView.dispatchTouchEvent(it) }.recycle()
    }

    /** A tap of the finger on the centre of the view with [id]. */
    private fun Activity.touch(id: Int) {
        waitUntil { findViewById<View>(id)?.let { it.isShown && it.isEnabled && it.width > 0 } == true }
        tap(findViewById(id)!!)
    }

    /** A tap on the shown child of the view with [id] that [pick] chooses. */
    private fun Activity.touchIn(id: Int, pick: (View) -> Boolean) {
        var target: View? = null
        waitUntil { findViewById<View>(id)?.findShown(pick)?.also { target = it } != null }
        tap(target!!)
    }

    private fun View.findShown(pick: (View) -> Boolean): View? = if (isShown && pick(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findShown(pick) } }

    private fun View.findText(text: String): View = findShown { it is TextView && it.text.toString() == text }!!

    private fun tap(view: View) = view.centre().let { (x, y) -> view.tapAt(x, y) }

    private fun View.tapAt(x: Float, y: Float) {
        press(MotionEvent.ACTION_DOWN, x, y)
        press(MotionEvent.ACTION_UP, x, y)
        waitUntil { true }
    }

    /** A tap on the Compose element that shows [text]. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun Activity.touchText(text: String) {
        var node: SemanticsNode? = null
        // the teaser shows its button once the page has stayed in view for a while; a phone lays Compose out as it
        // draws each frame, Robolectric does not draw
        waitUntil {
            AppRobot.composeRoot(window.decorView)?.measureAndLayoutForTest()
            composeClickable(text)?.also { node = it }?.boundsInWindow?.isEmpty == false
        }
        val bounds = node!!.boundsInWindow
        val screen = window.decorView
        assertTrue("\"$text\" is off the screen at $bounds", bounds.width > 0 && bounds.height > 0 &&
            bounds.left >= 0 && bounds.top >= 0 && bounds.right <= screen.width && bounds.bottom <= screen.height)
        screen.tapAt(bounds.center.x, bounds.center.y)
    }
}
