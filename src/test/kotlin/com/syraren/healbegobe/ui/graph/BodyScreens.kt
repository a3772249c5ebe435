package com.syraren.healbegobe.ui.graph

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.syncWithWristband
import com.syraren.stubs.wristband.Wristband
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app with a signed-in user, as the health screens meet it, and what the tests read and tap
 * beside AppRobot and GraphRobot: texts in order, text fields, drop-down menus, the floating button.
 */
object BodyScreens {

    /** The app started on this machine, and a user signed in as [GraphRobot.signIn] has one. */
    fun signIn() {
        AppRobot.start()
        GraphRobot.signIn()
    }

    /** The user pairs [wristband] (with its PIN) and the app syncs what it holds; then it goes out of reach. */
    fun syncFrom(wristband: Wristband) {
        val link = installWristband(RuntimeEnvironment.getApplication(), wristband)
        pairWristband(wristband, wristband.pin)
        awaitReady()
        syncWithWristband()
        SyrarenSdk.get().TASKS.stopTasks().andThen(SyrarenSdk.get().GOBE.disconnect()).await()
        link.close()
    }

    /** Waits until the screen shows [texts] one after another. */
    fun Activity.waitForInOrder(vararg texts: String) {
        try {
            // A window that is being taken down may refuse to be read for a moment.
            AppRobot.waitUntil { runCatching { allTexts().containsInOrder(texts.toList()) }.getOrDefault(false) }
        } catch (e: IllegalStateException) {
            throw AssertionError("${texts.toList()} not shown in ${allTexts()}")
        }
    }

    /** The texts of this screen's views and Compose, then those of every window's Compose (its pop-ups). */
    private fun Activity.allTexts() = shownTexts() + textsInWindows()

    private fun List<String>.containsInOrder(wanted: List<String>): Boolean =
            (0..size - wanted.size).any { start -> wanted.indices.all { this[start + it].equals(wanted[it], ignoreCase = true) } }

    /** Types [text] into the Compose text field that holds [current] now (as the user replaces it). */
    fun Activity.typeInto(current: String, text: String) {
        AppRobot.waitUntil { editable(current) != null }
        val field = editable(current)!!
        assertTrue(field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)))
        AppRobot.waitUntil { true }
    }

    private fun Activity.editable(current: String): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? {
            val value = node.config.getOrNull(SemanticsProperties.EditableText)?.text
            if (value == current && node.config.contains(SemanticsActions.SetText)) return node
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        return roots(window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Taps the text [text] in any of the app's windows (a drop-down menu opens in a window of its
     * own), or with [menuBeside] the menu button of the row that shows [menuBeside].
     */
    fun tapInWindows(text: String? = null, menuBeside: String? = null) {
        stepUntil { clickable(text, menuBeside) != null }
        clickable(text, menuBeside)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Moves the slider on screen (a menu's too) to [value], as a drag that ends there does. */
    fun slideTo(value: Float) {
        stepUntil { slider() != null }
        assertTrue(slider()!!.config[SemanticsActions.SetProgress].action!!.invoke(value))
        settle()
    }

    private fun slider(): SemanticsNode? {
        fun find(node: SemanticsNode): SemanticsNode? =
                if (node.config.contains(SemanticsActions.SetProgress)) node
                else node.children.firstNotNullOfOrNull { find(it) }
        return windowRoots().asReversed().firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Runs the main looper task by task until [condition] holds: while a drop-down menu's pop-up
     * is open it asks for frames without end, so the looper never falls idle.
     */
    private fun stepUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + PATIENCE_MS
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting, shown: ${textsInWindows()}" }
            step()
        }
    }

    /** Lets the app take a tap in: fifty looper tasks, as a pop-up that asks for frames allows. */
    fun settle() = repeat(50) { step() }

    private fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        if (looper.isIdle && looper.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(10) else looper.runOneTask()
    }

    /** Taps the screen's floating action button: the button without text lowest at the end. */
    fun Activity.tapFloatingButton() {
        fun buttons(node: SemanticsNode): List<SemanticsNode> =
                listOfNotNull(node.takeIf {
                    it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text) == null
                }) + node.children.flatMap { buttons(it) }
        AppRobot.waitUntil { roots(window.decorView).isNotEmpty() }
        val fab = roots(window.decorView).flatMap { buttons(it.semanticsOwner.rootSemanticsNode) }
                .maxBy { it.boundsInRoot.bottom + it.boundsInRoot.right }
        fab.config[SemanticsActions.OnClick].action!!.invoke()
        AppRobot.waitUntil { true }
    }

    /** Every text of every window, the activity's and its pop-ups'. */
    fun textsInWindows(): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.children.forEach { collect(it) }
        }
        windowRoots().forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
        return texts
    }

    private fun clickable(text: String?, menuBeside: String?): SemanticsNode? {
        fun textsOf(node: SemanticsNode): List<String> =
                node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() + node.children.flatMap { textsOf(it) }
        fun find(node: SemanticsNode): SemanticsNode? {
            node.children.firstNotNullOfOrNull { find(it) }?.let { return it }
            val clickable = node.config.contains(SemanticsActions.OnClick)
            if (text != null && clickable && textsOf(node).any { it.equals(text, ignoreCase = true) }) return node
            if (menuBeside != null && textsOf(node).any { it.equals(menuBeside, ignoreCase = true) }) {
                // The row's own button: a clickable without text of its own.
                return node.children.firstOrNull { it.config.contains(SemanticsActions.OnClick) && textsOf(it).isEmpty() }
            }
            return null
        }
        return windowRoots().asReversed().firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The Compose roots of all windows, the newest last. */
    private fun windowRoots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.toList().filter { it.isShown }.flatMap { roots(it) }
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
