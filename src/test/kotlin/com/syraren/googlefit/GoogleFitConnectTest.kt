package com.syraren.googlefit

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.googlefit.activities.GFPermissionsActivity
import com.syraren.googlefit.activities.GFSignInActivity
import com.syraren.googlefit.data.GFWeight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.models.healthdata.Source
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** G5, G6 and A7: Google Fit signs in and asks for Fit access before it syncs weights or reads the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [GoogleFitConnectTest.PlayServicesInstalled::class],
    instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"]
)
class GoogleFitConnectTest {

    /** The phone has Google Play services. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesInstalled {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun connectingAsksForWeightAccessAndSendsTheWeights() {
        val account = Account("fit${System.nanoTime()}@example.com", "com.google")
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.fromAccount(account), GoogleSignInOptions.DEFAULT_SIGN_IN)
        SyrarenSdk.init(app).blockingAwait()
        DataStorage.initDatabase(app)
        SyrarenSdk.get().HEALTH_DATA.addWeight(GFWeight(1_700_000_000, 80.25, Source.SYRAREN, lastUpdate = 1_700_000_100_000), 2).blockingAwait()

        assertEquals(GoogleFit.InitResult.OK, GoogleFit.init(app, "web-client").blockingGet())
        val enabling = GoogleFit.get().enableSyncWeight().test()

        // The account is signed in already, so the sign-in screen closes at once.
        Robolectric.buildActivity(GFSignInActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Google's access screen: the user allows weights.
        val permissions = Robolectric.buildActivity(GFPermissionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val asked = shadowOf(permissions).nextStartedActivityForResult
        val granted = GoogleSignInAccount.fromAccountAndScopes(account, Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_BODY_READ)
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(granted, GoogleSignInOptions.DEFAULT_SIGN_IN)
        shadowOf(permissions).receiveResult(asked.intent, Activity.RESULT_OK, Intent())

        while (enabling.completions() == 0L && enabling.errorCount() == 0) shadowOf(Looper.getMainLooper()).idle()
        enabling.assertComplete()
        val request = DataReadRequest.Builder().read(DataType.TYPE_WEIGHT).setTimeRange(1, 2_000_000_000, TimeUnit.SECONDS).build()
        val inFit = Fitness.getHistoryClient(app, GoogleSignIn.getLastSignedInAccount(app)!!).readData(request).result!!.getDataSet(DataType.TYPE_WEIGHT).dataPoints
        assertEquals(listOf(1_700_000_000L to 80.25f), inFit.map { it.getTimestamp(TimeUnit.SECONDS) to it.getValue(Field.FIELD_WEIGHT).asFloat() })
    }

    @Test
    fun thePersonalDataPrefillAsksForProfileAccessAndReadsFit() {
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(
            GoogleSignInAccount.fromAccount(Account("prefill${System.nanoTime()}@example.com", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN
        )
        // Google Sign-In keeps the account it first read, so the scale writes for that one.
        val signedIn = GoogleSignIn.getLastSignedInAccount(app)!!
        val scale = DataSource.Builder().setAppPackageName("com.example.scale").setDataType(DataType.TYPE_HEIGHT)
            .setType(DataSource.TYPE_RAW).build()
        Fitness.getHistoryClient(app, signedIn).insertData(DataSet.builder(scale)
            .add(DataPoint.builder(scale).setTimestamp(1_760_000_000, TimeUnit.SECONDS).setField(Field.FIELD_HEIGHT, 1.82f).build()).build())

        assertEquals(GoogleFit.InitResult.OK, GoogleFit.init(app, "web-client").blockingGet())
        val profile = GoogleFit.get().googleFitUser.test()
        Robolectric.buildActivity(GFSignInActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val permissions = Robolectric.buildActivity(GFPermissionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(permissions).receiveResult(shadowOf(permissions).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())

        while (profile.valueCount() == 0 && profile.errorCount() == 0) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(182, profile.values().single().height)
    }
}
