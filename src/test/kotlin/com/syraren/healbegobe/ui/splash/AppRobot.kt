package com.syraren.healbegobe.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.main.StartHelpers
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.stubs.server.StandInServer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app as the user meets it on this machine: the server stand-in on 127.0.0.1, the phone online,
 * and each activity the app starts opened in turn, as the system would.
 */
object AppRobot {

    /** What reached the threads' last handler since [start]: on a phone, each would have ended the app. */
    val uncaught = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

    fun start() {
        // Crashlytics' handler would end the test JVM: what reaches the last handler is kept, and
        // [stop] fails the test on it.
        uncaught.clear()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> uncaught += e; System.err.println("uncaught in ${t.name}: $e") }
        SyrarenSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Compose's UI dispatcher is kept for the process; the callbacks it had posted went with the last test's
        // looper, and while its flags say they are pending it runs nothing (no recomposition) until they are cleared
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")
            .forEach { compose.javaClass.getDeclaredField(it).apply { isAccessible = true }.setBoolean(compose, false) }
        StandInServer.start()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Stops the stand-in and Koin; fails if anything reached the threads' last handler meanwhile. */
    fun stop() {
        val seen = uncaught.toList()
        StandInServer.stop()
        stopKoin()
        StartHelpers.freshProcess()
        if (seen.isNotEmpty()) {
            throw AssertionError("on a phone the app would have ended: $seen", seen.first()).apply { seen.drop(1).forEach(::addSuppressed) }
        }
    }

    /** Runs the main looper until [condition] holds, while the app's background work goes on. */
    fun waitUntil(timeoutMs: Long = PATIENCE_MS, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Taps the launcher icon: the splash screen, until it opens the next screen. */
    fun launch(): Activity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return next()
    }

    /** Opens [A] as the app would after the current screens (drops what they started before). */
    inline fun <reified A : Activity> launchInto(): A {
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return Robolectric.buildActivity(A::class.java).setup().get()
    }

    /** Opens the activity the app started last, waiting for it to be started. */
    fun next(): Activity {
        var intent: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        val started = intent!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, started).setup().get()
    }

    fun Activity.click(id: Int) {
        waitUntil { findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
        findViewById<View>(id)!!.performClick()
    }

    fun Activity.type(id: Int, text: String) {
        waitUntil { findViewById<View>(id) != null }
        when (val view = findViewById<View>(id)) {
            is TextInputLayout -> view.editText!!.setText(text)
            else -> (view as TextView).text = text
        }
    }

    /** Taps the Compose element that shows [text] (as the user reads it). */
    fun Activity.tapText(text: String) {
        waitUntil { composeClickable(text) != null }
        composeClickable(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Every text the screen shows now: its text views and its Compose texts, in order. */
    fun Activity.shownTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.children.forEach { collect(it) }
        }
        fun walk(view: View) {
            if (view is TextView && view.isShown) texts += view.text.toString()
            if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(window.decorView)
        return texts
    }

    /** Waits until the screen shows a text that contains [part]. */
    fun Activity.waitForText(part: String) = waitUntil { shownTexts().any { it.contains(part, ignoreCase = true) } }

    /** The Compose element that shows [text] and takes a click. */
    fun Activity.composeClickable(text: String): SemanticsNode? {
        val root = composeRoot(window.decorView) ?: return null
        fun find(node: SemanticsNode): SemanticsNode? {
            val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
            if (texts.any { it.equals(text, ignoreCase = true) } && node.config.contains(SemanticsActions.OnClick)) return node
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        return find(root.semanticsOwner.rootSemanticsNode)
    }

    fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }
}
