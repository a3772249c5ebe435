package com.syraren.healbesdk.serverApi

import android.app.Application
import com.syraren.healbesdk.BuildConfig
import com.syraren.healbesdk.serverApi.internal.KtorDataService
import com.syraren.stubs.server.StandInServer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SDK's server client against the stand-in at BuildConfig.ENDPOINT. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerClientTest {

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() {
        StandInServer.stop()
    }

    /**
     * Aims both the main and weight endpoints at the build-config addresses; the client reads and
     * writes its access id through the given provider, which is how the tests inspect it.
     */
    private fun serverClient(access: InMemoryAccessProvider) = ServerClient(access, Dispatchers.IO).apply {
        endpoint = BuildConfig.ENDPOINT
        weightEndpoint = BuildConfig.WEIGHT_ENDPOINT
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLogsTheClientOut() = runBlocking {
        val access = InMemoryAccessProvider()
        val client = serverClient(access)
        access.saveAccessId(client.userService.registerUser("dan@example.com", "secret4"))
        assertEquals(listOf(0), client.userService.downloadUserInfo().responseCode)

        access.accessId = "expired"
        assertEquals(listOf(30), client.dataService.uploadEvents(emptyList(), false).responseCode)
        assertEquals("", access.accessId)
    }

    /** Each upload builds its own client on the shared engine; it must neither stay behind nor stop the engine. */
    @Test
    fun repeatedUploadsLeaveNoClientsOnTheSharedEngine() = runBlocking {
        val access = InMemoryAccessProvider()
        val client = serverClient(access)
        access.saveAccessId(client.userService.registerUser("eve@example.com", "secret5"))
        assertEquals(listOf(0), client.dataService.uploadEvents(emptyList(), false).responseCode)
        // Children of the engine's Job are the clients built on it; taking the snapshot after a
        // first upload means only the next three uploads' clients count as new.
        val engineJob = (client.dataService as KtorDataService).ktorClient.engine.coroutineContext[Job]!!
        val clientsBefore = engineJob.children.toSet()

        repeat(3) {
            assertEquals(listOf(0), client.dataService.uploadEvents(emptyList(), false).responseCode)
        }

        // A client's job ends once its request's own coroutines end, which may be just after the call returns.
        val uploadClients = engineJob.children.filter { it is CompletableJob && it !in clientsBefore }.toList()
        // withTimeoutOrNull returns null on timeout instead of throwing, so a job still running
        // after five seconds is caught by the next assertion.
        withTimeoutOrNull(5_000) { uploadClients.forEach { it.join() } }
        assertEquals(emptyList<Job>(), uploadClients.filter { it.isActive })
        assertEquals(listOf(0), client.userService.downloadUserInfo().responseCode)
    }
}
