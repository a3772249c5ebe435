/*
 * Checks the dashboard's articles card against one English article that is published on the
 * articles backend before the main screen opens. Tapping the article's title starts
 * ArticleActivity with the article's URL. "See all" also starts ArticleActivity; the test builds
 * that activity itself, taps the title in its list and reads the URL its WebView loaded. The robot
 * runs without a wristband, and tearDown stops it after each test.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.syraren.articles.ui.ArticleActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.stubs.server.ArticlesBackend
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The dashboard's articles card shows what the articles server holds, opens one, and "see all" lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenArticlesTest {

    /**
     * With no wristband, the robot installs and pairs nothing and switches the adapter's Bluetooth
     * off.
     */
    private val robot = MainScreenRobot(wristband = null)

    @After
    fun tearDown() = robot.stop()

    @Test
    fun theCardOpensAnArticleAndSeeAllListsThem() {
        val main = robot.start {
            // Runs as the robot's beforeMain: after sign-up, and before the main screen is
            // launched, so the first load of the card already finds the article.
            ArticlesBackend().apply {
                install(StandInServer)
                publish("en", ArticlesBackend.Article(1, "Sleep well", "How to sleep", "https://blog.example/en/sleep-1", null, "sleep", "2024-03-01 10:00:00"))
            }
        }
        // Scrolls to and lays out the card of type 7 so its title is on screen for waitForText and
        // tapText.
        main.card(7)
        main.waitForText("Sleep well")

        val article = main.startedBy { main.tapText("Sleep well") }
        assertEquals(ArticleActivity::class.java.name, article.component!!.className)
        // startsWith rather than equals, so anything the app appends after the published URL does
        // not fail the check.
        assertTrue(article.getStringExtra("article_url")!!.startsWith("https://blog.example/en/sleep-1"))

        // "see all" opens the list of the published articles, and an article tapped there shows its page
        val all = main.startedBy { main.tapText(main.getString(R.string.see_all).uppercase()) }
        assertEquals(ArticleActivity::class.java.name, all.component!!.className)
        // The intent from "see all" is used to build and set up the list activity, because
        // startedBy only records the intent and starts nothing.
        val list = Robolectric.buildActivity(ArticleActivity::class.java, all).setup().get()
        list.tapText("Sleep well")
        // singleOrNull gives null while there are zero or several WebViews, so the wait ends only
        // once exactly one has loaded a URL.
        waitUntil { list.window.decorView.webViews().singleOrNull()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertTrue(shadowOf(list.window.decorView.webViews().single()).lastLoadedUrl.startsWith("https://blog.example/en/sleep-1"))
    }

    /**
     * Collects WebViews depth-first through every ViewGroup child, whether or not they are shown.
     */
    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }
}
