package com.syraren.healbegobe.ui.graph

import android.app.Activity
import android.content.Context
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
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.YMD
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app with a signed-in user, as the health screens meet it: the launcher has started the SDK,
 * and a user with a profile is registered. The screen a test opens is then started the way the
 * dashboard starts it.
 */
object BodyScreens {

    fun signIn(weightKg: Float = 80f) {
        AppRobot.start()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash screen opens the teaser once the SDK runs; the test takes over from there.
        AppRobot.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null }
        val sdk = SyrarenSdk.get()
        sdk.USER.register("body-${System.nanoTime()}@example.com", "secret9").blockingGet()
        val user = sdk.USER.getUser().blockingGet().apply {
            userName.firstName = "Ida"
            userName.lastName = "Berg"
            birthDate = YMD(1988, 3, 2)
            sex = 2
            address.countryISOCode = "SE"
            bodyMeasurements.weightKG = weightKg
            bodyMeasurements.heightCM = 171f
        }
        sdk.USER.updateUser(user).blockingGet()
    }

    /** Runs [start] (the screen's own start, as the dashboard calls it) and opens the screen it starts. */
    fun open(start: (Context) -> Unit): Activity {
        // A bare activity stands for the dashboard that starts the screen.
        start(Robolectric.buildActivity(Activity::class.java).setup().get())
        return AppRobot.next()
    }

    /** Waits until the screen shows [texts] one after another. */
    fun Activity.waitForInOrder(vararg texts: String) {
        try {
            AppRobot.waitUntil { allTexts().containsInOrder(texts.toList()) }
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
        AppRobot.waitUntil { clickable(text, menuBeside) != null }
        clickable(text, menuBeside)!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppRobot.waitUntil { true }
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
