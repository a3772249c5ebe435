package com.syraren.healbegobe.ui.mainscreen

import com.syraren.articles.ui.ArticleActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.stubs.server.ArticlesBackend
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** C13: the dashboard's articles card shows what the articles server holds, opens one, and "see all" opens the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenArticlesTest {

    private val robot = MainScreenRobot(wristband = null)

    @After
    fun tearDown() = robot.stop()

    @Test
    fun theCardOpensAnArticleAndSeeAllOpensTheList() {
        val main = robot.start {
            ArticlesBackend().apply {
                install(StandInServer)
                publish("en", ArticlesBackend.Article(1, "Sleep well", "How to sleep", "https://blog.example/en/sleep-1", null, "sleep", "2024-03-01 10:00:00"))
            }
        }
        main.card(7)
        main.waitForText("Sleep well")

        val article = main.startedBy { main.tapText("Sleep well") }
        assertEquals(ArticleActivity::class.java.name, article.component!!.className)
        assertTrue(article.getStringExtra("article_url")!!.startsWith("https://blog.example/en/sleep-1"))

        // "see all" opens the list: the articles screen without an article
        val all = main.startedBy { main.tapText(main.getString(R.string.see_all).uppercase()) }
        assertEquals(ArticleActivity::class.java.name, all.component!!.className)
        assertEquals(null, all.getStringExtra("article_url"))
    }
}
