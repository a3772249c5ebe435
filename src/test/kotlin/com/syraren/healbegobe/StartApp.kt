/*
 * The app's real start path runs as a test. The splash's started intent is turned into the
 * activity class it names, and that activity is set up with the same intent. visibleTexts walks
 * the classic view tree and any Compose semantics to print what each screen shows. The finally
 * block clears the SDK, Koin and server whether the run returns early, succeeds or throws.
 */
package com.syraren.healbegobe

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.syraren.healbegobe.main.StartHelpers
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.stubs.server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the server stand-in, lets
 * Robolectric build App from the manifest, launches the launcher SplashActivity, follows it to
 * the first screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StartHelpers.startServer()
        try {
            StartHelpers.goOnline()
            // setup() carries the activity through create, start and resume.
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            println("Splash screen: ${visibleTexts(splash)}")
            val next = StartHelpers.nextStartedActivity(splash)
            // No next intent means the splash stayed put; the early return still runs the finally
            // block.
            if (next == null) {
                println("The splash screen opened no other screen.")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<Activity>
            val first = Robolectric.buildActivity(screen, next).setup().get()
            StartHelpers.nextStartedActivity(first, seconds = 2)
            println("First screen: ${screen.simpleName}")
            visibleTexts(first).forEach { println("  $it") }
        } finally {
            StartHelpers.forgetSdkAndKoin()
            StandInServer.stop()
        }
    }

    private fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.visibility != View.VISIBLE) return
            // Compose content has no TextViews, so its texts are read from the semantics tree.
            // Starting at the unmerged root reports each text node separately.
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, texts)
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        // A node may carry several text pieces; each blank one is dropped.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) texts += it.text }
        node.children.forEach { collect(it, texts) }
    }
}
