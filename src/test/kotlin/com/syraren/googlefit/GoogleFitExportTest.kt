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
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.device_api.installWristband
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.shadows.ShadowLooper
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
        // A registered user with the wristband in reach, on a fresh SDK for this test's application.
        StandInServer.start()
        link = installWristband(app, wristband)
        SyrarenSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SyrarenSdk.init(app).toSingleDefault(Unit).awaitOnMain()
        SyrarenSdk.get().USER.register("export-${UUID.randomUUID()}@example.com", "secret4").awaitOnMain()
    }

    /** Waits for the result while running the main looper, on which the SDK scans and connects. */
    private fun <T : Any> Single<T>.awaitOnMain(): T {
        val result = AtomicReference<Result<T>?>()
        val subscription = subscribe({ result.set(Result.success(it)) }, { result.set(Result.failure(it)) })
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        subscription.dispose()
        return result.get()?.getOrThrow() ?: throw AssertionError("nothing came within ${PATIENCE_MS / 1000} seconds")
    }

    private fun <T : Any> Observable<T>.awaitFirst(predicate: (T) -> Boolean): T = filter(predicate).firstOrError().awaitOnMain()

    private fun connectionState(vararg states: ClientState) =
        SyrarenSdk.get().GOBE.observeConnectionState().awaitFirst { it in states }

    @After
    fun tearDown() {
        link.close()
        StandInServer.stop()
    }

    @Test
    fun exportSendsTheSyncedStepsAndPulse() {
        val start = (System.currentTimeMillis() / 1000 - 3600).toInt() / 60 * 60
        wristband.setRecords((0 until 5).map { Wristband.MinuteRecord(start + 60 * it, steps = 10 + it, heartRate = 60 + it) })
        // Paired as the search screen does; the wristband restarts once after its first set-up.
        val gobe = SyrarenSdk.get().GOBE
        val found = gobe.scan().awaitFirst { it.mac == wristband.mac }
        gobe.set(found.copy(pin = "4321")).andThen(gobe.connect()).toSingleDefault(Unit).awaitOnMain()
        if (connectionState(ClientState.READY, ClientState.WAIT_FOR_RESTART) == ClientState.WAIT_FOR_RESTART) {
            connectionState(ClientState.DISCONNECTED)
            gobe.connect().toSingleDefault(Unit).awaitOnMain()
            connectionState(ClientState.READY)
        }
        val tasks = SyrarenSdk.get().TASKS
        tasks.startTasks().toSingleDefault(Unit).awaitOnMain()
        tasks.observeSyncState().awaitFirst { it == SyncState.SYNC_SENSOR }
        tasks.observeSyncState().awaitFirst { it == SyncState.END }
        // The same account as the other Google Fit tests: Google Sign-In keeps the first one it reads.
        val account = GoogleSignInAccount.fromAccountAndScopes(
            Account("fit-user@example.com", "com.google"), Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_BODY_READ_WRITE
        )
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN)

        GFSyncModule(app, Executor { it.run() }, Schedulers.io()).syncSensor().blockingAwait(PATIENCE_MS, TimeUnit.MILLISECONDS)

        val request = DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).read(DataType.TYPE_HEART_RATE_BPM)
            .setTimeRange(start.toLong(), start + 3600L, TimeUnit.SECONDS).build()
        val response = Fitness.getHistoryClient(app, account).readData(request).result!!
        assertEquals(60, response.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).dataPoints.sumOf { it.getValue(Field.FIELD_STEPS).asInt() })
        assertEquals(true, response.getDataSet(DataType.TYPE_HEART_RATE_BPM).dataPoints.isNotEmpty())
    }
}
