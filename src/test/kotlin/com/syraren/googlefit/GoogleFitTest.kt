package com.syraren.googlefit

import com.syraren.healbegobe.main.StartHelpers
import android.accounts.Account
import android.app.Application
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.googlefit.data.GFWeight
import com.syraren.googlefit.storage.GFStorage
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.TasksUtils
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.models.healthdata.Source
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Weights and the profile go between the app and Google Fit (its stand-in store). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleFitTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }
    private lateinit var account: GoogleSignInAccount

    @Before
    fun signIn() {
        // Google Sign-In keeps the account it first reads for the whole test process, so every
        // test signs in with the same one and keeps to a time window of its own in Fit.
        account = GoogleSignInAccount.fromAccountAndScopes(
            Account("fit-user@example.com", "com.google"), Fitness.SCOPE_BODY_READ_WRITE, Scope("profile")
        )
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN)
        SyrarenSdk.init(app).blockingAwait()
        DataStorage.initDatabase(app)
    }

    @After fun tearDown() = StartHelpers.freshProcess()

    private fun insertFromScale(type: DataType, field: Field, seconds: Long, value: Float) {
        val scale = DataSource.Builder().setAppPackageName("com.example.scale").setDataType(type)
            .setType(DataSource.TYPE_RAW).build()
        val point = DataPoint.builder(scale).setTimestamp(seconds, TimeUnit.SECONDS).setField(field, value).build()
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(scale).add(point).build())
    }

    private fun weightsInFit(): Map<Long, Float> {
        val request = DataReadRequest.Builder().read(DataType.TYPE_WEIGHT)
            .setTimeRange(1_699_000_000, 1_701_000_000, TimeUnit.SECONDS).build()
        return Fitness.getHistoryClient(app, account).readData(request).result!!
            .getDataSet(DataType.TYPE_WEIGHT).dataPoints
            .associate { it.getTimestamp(TimeUnit.SECONDS) to it.getValue(Field.FIELD_WEIGHT).asFloat() }
    }

    /** The branch no screen test reaches: another app's weight in Fit comes into the app (GoogleFitScreensTest sends the app's). */
    @Test
    fun weightSyncSendsTheAppsWeightsAndTakesTheScalesOnes() {
        val healthData = SyrarenSdk.get().HEALTH_DATA
        healthData.addWeight(GFWeight(1_700_000_000, 80.25, Source.SYRAREN, lastUpdate = 1_700_000_100_000), 2).blockingAwait()
        insertFromScale(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, 1_700_086_400, 79.5f)

        GFSyncModule(app, direct, Schedulers.io()).syncWeight(GFStorage(app)).blockingAwait(PATIENCE_MS, TimeUnit.MILLISECONDS)

        assertEquals(mapOf(1_700_000_000L to 80.25f, 1_700_086_400L to 79.5f), weightsInFit())
        val stored = healthData.observeWeightsNonDeleted().blockingFirst()
        assertEquals(
            listOf(1_700_000_000L to Source.SYRAREN, 1_700_086_400L to Source.GOOGLE_FIT),
            stored.filter { it.measurementTime < 1_701_000_000 }.map { it.measurementTime to it.source }.sortedBy { it.first }
        )

        // A weight entered in Fit afterwards, dated before the newest one taken, is taken on the next sync.
        insertFromScale(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, 1_700_043_200, 79.75f)
        GFSyncModule(app, direct, Schedulers.io()).syncWeight(GFStorage(app)).blockingAwait(10, TimeUnit.SECONDS)
        assertTrue(healthData.observeWeightsNonDeleted().blockingFirst().any { it.measurementTime == 1_700_043_200L && it.source == Source.GOOGLE_FIT })
    }

    /** The rule no screen test reaches: of several heights in Fit the latest is taken (GoogleFitScreensTest reads one). */
    @Test
    fun theProfilePrefillTakesTheLatestHeightAndWeightFromFit() {
        insertFromScale(DataType.TYPE_HEIGHT, Field.FIELD_HEIGHT, 1_740_000_000, 1.70f)
        insertFromScale(DataType.TYPE_HEIGHT, Field.FIELD_HEIGHT, 1_750_000_000, 1.759f)
        insertFromScale(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, 1_750_000_000, 72.5f)

        val observer = GFProfileModule(app, Schedulers.io()).getGoogleFitProfileData().test()
        // Google Fit answers on the main thread, as it does in the app.
        while (observer.valueCount() == 0 && observer.errorCount() == 0) shadowOf(Looper.getMainLooper()).idle()
        val profile = observer.values().single()

        assertEquals(175, profile.height)
        assertEquals(72.5f, profile.weight)
    }

    /** The rule no screen test reaches: of the app's steps, the one another app already holds in Fit is left out and the others go in once. */
    @Test
    fun stepsThatAnotherAppHoldsAreLeftOutAndTheOthersSentOnce() {
        val ours = TasksUtils.createDataSource(app, DataType.TYPE_STEP_COUNT_DELTA)
        val band = DataSource.Builder().setAppPackageName("com.example.band").setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_RAW).build()
        fun steps(source: DataSource, end: Long) =
            DataPoint.builder(source).setTimeInterval(end - 300, end, TimeUnit.SECONDS).setField(Field.FIELD_STEPS, 100).build()
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(band).add(steps(band, 1_720_000_300)).build())

        assertTrue(GFDataPointsUploader<Long>(direct, Fitness.getHistoryClient(app, account))
            .upload(DataType.TYPE_STEP_COUNT_DELTA, ours, { Observable.just(1_720_000_300L, 1_720_000_600L, 1_720_000_900L) }) { steps(ours, it) }
            .blockingAwait(PATIENCE_MS, TimeUnit.MILLISECONDS))

        val request = DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA)
            .setTimeRange(1_719_000_000, 1_721_000_000, TimeUnit.SECONDS).build()
        val inFit = Fitness.getHistoryClient(app, account).readData(request).result!!.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).dataPoints
        assertEquals(
            listOf(1_720_000_300L to "com.example.band", 1_720_000_600L to app.packageName, 1_720_000_900L to app.packageName),
            inFit.map { it.getTimestamp(TimeUnit.SECONDS) to it.originalDataSource.appPackageName }.sortedBy { it.first }
        )
    }
}
