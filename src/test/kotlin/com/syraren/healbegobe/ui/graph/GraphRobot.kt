package com.syraren.healbegobe.ui.graph

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.R as MaterialR
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.Address
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.YMD
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The health screens as the dashboard opens them, and the gestures their Compose content takes
 * beside AppRobot's taps: icon buttons, switches, sliders and swipes.
 */
object GraphRobot {

    /**
     * A signed-up user with a filled profile (born 1990), as the dashboard has one: the launcher
     * has started the SDK (the splash screen opens the teaser once it runs; the test takes over
     * from there), then the user signs up and fills the profile.
     */
    fun signIn() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        AppRobot.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null }
        val user = SyrarenSdk.get().USER
        user.register("graph-${UUID.randomUUID()}@example.com", "secret4").blockingGet()
        user.updateUser(user.getUser().blockingGet()
                .copy(userName = UserName("Ann", "Lee"), address = Address("US"), bodyMeasurements = BodyMeasurements(172f, 64f))
                .apply {
                    sex = SyrarenUser.SEX_FEMALE
                    birthDate = YMD(1990, 5, 17)
                }).blockingGet()
    }

    /** Opens the screen that [start] (the dashboard's call) asks for. */
    fun open(start: (Context) -> Unit): Activity {
        start(Robolectric.buildActivity(Activity::class.java).setup().get())
        return AppRobot.next()
    }

    /** The clickable Compose elements, in the order they are laid out. */
    fun Activity.clickables(): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (node.config.contains(SemanticsActions.OnClick)) found += node
            node.children.forEach { walk(it) }
        }
        composeRoots(window.decorView).forEach { walk(it.semanticsOwner.rootSemanticsNode) }
        return found
    }

    /** The merged Compose element whose texts include one that contains [part]. */
    fun Activity.nodeWithText(part: String): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? {
            val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            if (texts.any { it.contains(part, ignoreCase = true) }) return node
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        return composeRoots(window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
    }

    /** Taps the n-th text-less button (an icon) of the screen; 0 is the app bar's navigation icon. */
    fun Activity.tapIcon(index: Int) {
        AppRobot.waitUntil { icons().size > index }
        icons()[index].config[SemanticsActions.OnClick].action!!.invoke()
        AppRobot.waitUntil { true }
    }

    /** The text-less buttons (icons) of the screen, in the order they are laid out. */
    fun Activity.icons() = clickables().filter {
        it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() &&
                it.config.getOrNull(SemanticsProperties.EditableText) == null &&
                it.config.getOrNull(SemanticsProperties.ToggleableState) == null &&
                it.config.getOrNull(SemanticsProperties.Disabled) == null &&
                it.children.none { child -> child.config.contains(SemanticsProperties.Text) }
    }

    /** Taps the element that shows a text containing [part] (also a text field's value). */
    fun Activity.tapNode(part: String) {
        AppRobot.waitUntil { nodeWithText(part)?.config?.contains(SemanticsActions.OnClick) == true }
        nodeWithText(part)!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppRobot.waitUntil { true }
    }

    /** Flips the switch that stands beside (or within) the element that shows [part]. */
    fun Activity.toggleSwitchOf(part: String) {
        fun switchIn(node: SemanticsNode): SemanticsNode? =
                if (node.config.contains(SemanticsProperties.ToggleableState)) node
                else node.children.firstNotNullOfOrNull { switchIn(it) }
        fun switchNear(node: SemanticsNode?): SemanticsNode? =
                node?.let { switchIn(it) ?: switchNear(it.parent) }
        AppRobot.waitUntil { switchNear(nodeWithText(part)) != null }
        switchNear(nodeWithText(part))!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppRobot.waitUntil { true }
    }

    /** Sets [hour]:[minute] in the time picker on screen by typing it, and confirms it. */
    fun FragmentActivity.pickTime(hour: Int, minute: Int) {
        AppRobot.waitUntil { supportFragmentManager.fragments.any { it is MaterialTimePicker && it.dialog?.isShowing == true } }
        val dialog = supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single().requireDialog()
        val root = dialog.window!!.decorView
        root.findViewById<View>(MaterialR.id.material_timepicker_mode_button)!!.performClick()
        AppRobot.waitUntil { root.findViewById<View>(MaterialR.id.material_textinput_timepicker)?.isShown == true }
        root.findViewById<View>(MaterialR.id.material_hour_text_input)!!.editTexts().single().setText(hour.toString())
        root.findViewById<View>(MaterialR.id.material_minute_text_input)!!.editTexts().single()
                .setText(minute.toString().padStart(2, '0'))
        root.findViewById<View>(MaterialR.id.material_timepicker_ok_button)!!.performClick()
        AppRobot.waitUntil { !dialog.isShowing }
    }

    private fun View.editTexts(): List<EditText> = when {
        this is EditText -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }

    /** Scrolls every scrollable list on screen down by [pixels], as a finger does. */
    fun Activity.scrollDown(pixels: Float = 3000f) {
        fun walk(node: SemanticsNode) {
            if (node.config.contains(SemanticsProperties.VerticalScrollAxisRange)) {
                node.config.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(0f, pixels)
            }
            node.children.forEach { walk(it) }
        }
        composeRoots(window.decorView).forEach { walk(it.semanticsOwner.rootSemanticsNode) }
        AppRobot.waitUntil { true }
    }

    /**
     * Touches the text field that holds [part] with a finger, as read-only fields that open a picker
     * or a [menu] take it.
     */
    fun Activity.touchField(part: String, menu: Boolean = false) = drag({ fieldWithText(part) }, 0.5f, 0.5f, steps = 0, menu)

    /** Drags the element that shows [part] across the screen to its end side, as a finger does. */
    fun Activity.swipeAway(part: String) = drag({ nodeWithText(part) }, 0.1f, 0.9f, steps = 10)

    private fun Activity.fieldWithText(part: String): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? =
                if (node.config.getOrNull(SemanticsProperties.EditableText)?.text?.contains(part) == true) node
                else node.children.firstNotNullOfOrNull { find(it) }
        return composeRoots(window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun Activity.drag(node: () -> SemanticsNode?, from: Float, to: Float, steps: Int, menu: Boolean = false) {
        AppRobot.waitUntil { node() != null }
        val bounds = node()!!.boundsInWindow
        val view = composeRoots(window.decorView).first() as View
        val width = view.width.toFloat()
        val y = (bounds.top + bounds.bottom) / 2
        val x = if (steps == 0) (bounds.left + bounds.right) / 2 else width * from
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x)
        for (step in 1..steps) {
            AppRobot.waitUntil { true }
            send(MotionEvent.ACTION_MOVE, x + (width * to - x) * step / steps)
        }
        send(MotionEvent.ACTION_UP, if (steps == 0) x else width * to)
        if (menu) BodyScreens.settle() else AppRobot.waitUntil { true }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
