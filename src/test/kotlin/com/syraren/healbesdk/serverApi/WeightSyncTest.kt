package com.syraren.healbesdk.serverApi

import android.app.Application
import com.syraren.healbesdk.BuildConfig
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.serverApi.internal.requests.WeightPayload
import com.syraren.healbesdk.serverApi.weight.WeightBulk
import com.syraren.stubs.SdkOnStandIn
import com.syraren.stubs.server.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Weight sync both ways through SyrarenSdk.TASKS, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeightSyncTest {

    @get:Rule
    val standIn = SdkOnStandIn.Rule("fay@example.com", "secret6")
    private val sdk get() = standIn.sdk

    @Test
    fun weightsGoUpAndComeDownOnSync() {
        val now = System.currentTimeMillis() / 1000
        // Another phone of the same account has put a weight on the server.
        val otherPhone = InMemoryAccessProvider()
        val other = ServerClient(otherPhone, Dispatchers.IO).apply {
            endpoint = BuildConfig.ENDPOINT
            weightEndpoint = BuildConfig.WEIGHT_ENDPOINT
        }
        runBlocking {
            // authUser returns the access id, and saving it in otherPhone makes the upload that
            // follows carry it.
            otherPhone.saveAccessId(other.userService.authUser("fay@example.com", "secret6"))
            other.weight.upload(WeightBulk(listOf(WeightPayload(80.0, now - 3600)), emptyMap()))
        }
        sdk.HEALTH_DATA.addWeight(WeightPayload(72.5, now)).blockingAwait()

        // blockingAwait with a timeout returns false instead of throwing when the sync has not
        // completed within PATIENCE_MS.
        assertTrue("weight sync did not finish", sdk.TASKS.syncWeight().blockingAwait(PATIENCE_MS, java.util.concurrent.TimeUnit.MILLISECONDS))

        val onServer = StandInServer.backend.account("fay@example.com")!!.weights.map { it.item["weight"]!!.jsonPrimitive.content.toDouble() }
        assertEquals(setOf(80.0, 72.5), onServer.toSet())
        val local = sdk.HEALTH_DATA.observeWeightsNonDeleted().blockingFirst().map { it.weight }
        assertEquals(setOf(80.0, 72.5), local.toSet())
    }
}
