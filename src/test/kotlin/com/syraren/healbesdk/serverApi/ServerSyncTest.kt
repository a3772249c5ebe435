package com.syraren.healbesdk.serverApi

import android.app.Application
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.stubs.SdkOnStandIn
import com.syraren.stubs.SdkOnStandIn.filledIn
import com.syraren.stubs.server.StandInServer
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SDK's uploads through SyrarenSdk.TASKS, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerSyncTest {

    @get:Rule
    val standIn = SdkOnStandIn.Rule("fay@example.com")
    private val sdk get() = standIn.sdk

    /** No screen test reads the uploaded records from the server (ServiceInformationTest sends the logs). */
    @Test
    fun periodicDataLeftByAWristbandSyncGoesToTheServer() {
        val now = System.currentTimeMillis() / 1000
        // What a wristband sync leaves in the database: summaries not sent yet.
        Completable.fromAction { DataStorage.db.shortSummaryDao().upsert(listOf(ShortSummary().apply {
            recordIndex = 7
            recordTimestamp = now - 600
            timestampStart = now - 660
            sensorId = "0000000000000042"
            steps = 42
            recordCount = 1
        })) }.subscribeOn(Schedulers.io()).blockingAwait()

        // A valid user starts the SDK's tasks, whose server sync sends what is not synced.
        sdk.USER.updateUser(sdk.USER.getUser().blockingGet().filledIn()).blockingGet()

        val account = StandInServer.backend.account("fay@example.com")!!
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (account.records[40].isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(200)
        val record = account.records[40]!!.single()
        assertEquals("7", record["rec_id"]!!.jsonPrimitive.content)
        assertEquals("0000000000000042", record["sensor_id"]!!.jsonPrimitive.content)
    }
}
