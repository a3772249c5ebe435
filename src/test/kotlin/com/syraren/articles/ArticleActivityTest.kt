package com.syraren.articles

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.syraren.articles.ui.ArticleActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C13: an article opened from the card shows its page. */
@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {

    // App starts Koin with the articles' module.
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }

    @Test
    fun anArticleOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ArticleActivity::class.java)
            .putExtra("article_url", "https://blog.example/en/sleep-1")
            .putExtra("article_title", "Sleep well")

        val activity = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.window.decorView.webViews().single()
        assertEquals("https://blog.example/en/sleep-1", shadowOf(page).lastLoadedUrl)
    }
}
