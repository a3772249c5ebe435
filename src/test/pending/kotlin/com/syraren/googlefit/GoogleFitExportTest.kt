package com.syraren.googlefit

import android.accounts.Account
import android.app.Application
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.startSdkWithWristband
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** G7: the wristband's steps and pulse, once synced, are exported to Google Fit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleFitExportTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val wristband = Wristband(pin = "4321")
    private lateinit var link: Link

    @Before
    fun setUp() {
        link = startSdkWithWristband(wristband)
    }

    @After
    fun tearDown() {
        link.close()
        StandInServer.stop()
    }

    @Test
    fun exportSendsTheSyncedStepsAndPulse() {
        val start = (System.currentTimeMillis() / 1000 - 3600).toInt() / 60 * 60
        wristband.setRecords((0 until 5).map { Wristband.MinuteRecord(start + 60 * it, steps = 10 + it, heartRate = 60 + it) })
        pairWristband(wristband, pin = "4321")
        awaitReady()
        val tasks = SyrarenSdk.get().TASKS
        tasks.startTasks().await()
        tasks.observeSyncState().await { it == SyncState.SYNC_SENSOR }
        tasks.observeSyncState().await { it == SyncState.END }
        // The same account as the other Google Fit tests: Google Sign-In keeps the first one it reads.
        val account = GoogleSignInAccount.fromAccountAndScopes(
            Account("fit-user@example.com", "com.google"), Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_BODY_READ_WRITE
        )
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN)

        GFSyncModule(app, Executor { it.run() }, Schedulers.io()).syncSensor().blockingAwait(20, TimeUnit.SECONDS)

        val request = DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).read(DataType.TYPE_HEART_RATE_BPM)
            .setTimeRange(start.toLong(), start + 3600L, TimeUnit.SECONDS).build()
        val response = Fitness.getHistoryClient(app, account).readData(request).result!!
        assertEquals(60, response.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).dataPoints.sumOf { it.getValue(Field.FIELD_STEPS).asInt() })
        assertEquals(true, response.getDataSet(DataType.TYPE_HEART_RATE_BPM).dataPoints.isNotEmpty())
    }
}
