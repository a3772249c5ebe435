/*
 * Robolectric tests drive ArticlesManager against an ArticlesBackend installed into a
 * StandInServer. setUp starts the server, marks the active network as having validated internet
 * and initializes the SDK. Each test builds managers from a new ArticleNetwork and an
 * ArticleLocalStore on the same application, so a later manager in a test sees what an earlier one
 * stored. tearDown stops the server and resets process state.
 */
package com.syraren.articles

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import com.syraren.articles.data.ArticleLocalStore
import com.syraren.articles.data.ArticleNetwork
import com.syraren.articles.data.ArticlesDownloadingError
import com.syraren.articles.data.ArticlesManager
import com.syraren.healbegobe.main.StartHelpers
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.stubs.server.ArticlesBackend
import com.syraren.stubs.server.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The articles the dashboard card and the list show come from the articles server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticlesTest {

    private val backend = ArticlesBackend()

    @Before
    fun setUp() {
        // Articles published to the backend later are served by this freshly started server.
        backend.install(StandInServer.start())
        // The phone is online, so the manager asks the server.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The three capabilities are attached to whatever network is currently active, so a check
        // of the active network finds internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // The call blocks until the SDK is initialized, so every test starts with it ready.
        SyrarenSdk.init(RuntimeEnvironment.getApplication()).blockingAwait()
    }

    @After
    fun tearDown() {
        StandInServer.stop()
        // The SDK started here on a plain application must not be the next test's app's SDK.
        StartHelpers.freshProcess()
    }

    private fun manager(): ArticlesManager {
        val context = RuntimeEnvironment.getApplication()
        return ArticlesManager(ArticleNetwork(ArticleNetwork.createArticlesService()), ArticleLocalStore(context))
    }

    /**
     * The URL already has a query (ref=blog), so the test can tell whether the app's tag is added
     * to the query or replaces it.
     */
    private fun article(id: Int, date: String) = ArticlesBackend.Article(
        id, "Sleep well $id", "How to sleep", "https://blog.example/en/sleep-$id?ref=blog", null, "sleep", date
    )

    @Test
    fun articlesAreLoadedNewestFirstAndTaggedForTheApp() = runBlocking {
        backend.publish("en", article(1, "2024-03-01 10:00:00"))
        backend.publish("en", article(2, "2024-04-02 09:30:00"))
        // This is the newest article, but in "de", so it must not show up in the "en" list.
        backend.publish("de", article(3, "2024-05-01 10:00:00"))

        val manager = manager()
        manager.updateArticles("en", force = true)

        val articles = manager.articles.value
        // Id 2 (2024-04-02) comes before id 1 (2024-03-01), and id 3 is missing because of its
        // language.
        assertEquals(listOf(2, 1), articles.map { it.id })
        val url = Uri.parse(articles.first().url)
        assertEquals("blog", url.getQueryParameter("ref"))
        // utm_source=android_app is added while ref=blog stays.
        assertEquals("android_app", url.getQueryParameter("utm_source"))
        // A fresh manager shows the stored list before it asks the server again.
        assertEquals(listOf(2, 1), manager().articles.value.map { it.id })
    }

    @Test
    fun aServerThatIsDownGivesAnErrorAndKeepsTheStoredArticles() = runBlocking {
        backend.publish("en", article(1, "2024-03-01 10:00:00"))
        manager().updateArticles("en", force = true)
        // The first update has stored article 1, so once the server stops only the local store can
        // supply it.
        StandInServer.stop()

        val manager = manager()
        manager.updateArticles("en", force = true)

        // getContentIfNotHandled hands the error out once; the failed request maps to UNKNOWN.
        assertEquals(ArticlesDownloadingError.UNKNOWN, manager.errors.value.getContentIfNotHandled())
        assertEquals(listOf(1), manager.articles.value.map { it.id })
        // The downloading flag must drop back to false after a failure, not only after success.
        assertEquals(false, manager.isDownloading.value)
    }
}
