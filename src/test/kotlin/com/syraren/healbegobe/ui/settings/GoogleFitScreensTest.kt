/*
 * Checks the app's Google Fit paths under Robolectric without Google's real screens. A shadow
 * reports Play services as present, and the signed-in account is written straight into Google
 * Sign-In's Storage. followGoogle acts for the user on each screen the app starts. Each test first
 * seeds data, either app data to be sent to Fit or Fit data for the app to read. It then taps
 * through the app and polls with inFit or the UI until the data has crossed over. AppRobot starts
 * and stops the app around every test.
 */
package com.syraren.healbegobe.ui.settings

import android.Manifest
import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.googlefit.activities.GFPermissionsActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.enter.EnterHelpers
import com.syraren.healbegobe.ui.enter.EnterHelpers.choose
import com.syraren.healbegobe.ui.enter.EnterHelpers.confirmDatePicker
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForScreen
import com.syraren.healbegobe.ui.profile.SignedUpUser
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.healbesdk.business_api.healthdata.write
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.helper.PerMealFlags
import com.syraren.healbesdk.models.healthdata.Source
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The personal data filled in from Google Fit, and Google Fit connected in the settings,
 * then its weight sync and its sensor data export switched on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [GoogleFitScreensTest.PlayServicesInstalled::class],
    instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"]
)
/**
 * instrumentedPackages names GoogleApiAvailability so Robolectric instruments that class and the
 * PlayServicesInstalled shadow applies to it.
 */
class GoogleFitScreensTest {

    /** The phone has Google Play services. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesInstalled {
        /**
         * Both overloads are shadowed, so either form of the availability check gets SUCCESS.
         */
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }

    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    /**
     * A getter, so the current test's application is fetched on each use rather than kept from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    // Google Sign-In keeps the account it first reads for the test process: the other Google Fit tests' one.
    private val account = Account("fit-user@example.com", "com.google")

    @Test
    fun connectingSyncsTheWeightsAndExportsTheMeals() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        // A weigh-in the server has stamped, as a weight sync leaves it.
        SyrarenSdk.get().HEALTH_DATA.addWeight(DbWeight(66.5, 1_650_000_000, lastUpdate = 1_650_000_100_000, source = Source.SYRAREN)).blockingAwait()
        // noon is midnight(1) plus 43 200 seconds. The meal runs from noon to noon + 1800, half an
        // hour, which the later read window of noon ± 3600 covers.
        val noon = midnight(1) + 12 * 3600
        write {
            perMealDao().upsert(listOf(PerMeal().apply {
                recordIndex = 1; recordTimestamp = noon + 1800; sensorId = "GOBE"
                timestampStart = noon; timestampEnd = noon + 1800
                mealFlags = PerMealFlags.FLAG_MEAL_PROCESSING_FINISHED
                energyIn = 600f; fatIn = 20f; carbohydratesIn = 70f; proteinIn = 30f
            }))
        }
        // The account is stored before the button is tapped, so the sign-in the app starts finds
        // it. At this point it has no scopes, and followGoogle stores it again with the granted
        // ones.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.fromAccount(account), GoogleSignInOptions.DEFAULT_SIGN_IN)
        // Both runtime permissions are granted up front, so no system permission prompt comes into
        // play.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.BODY_SENSORS)

        main.click(R.id.google_fit_button)
        // The Fit settings section must be shown before its switches can be tapped.
        AppRobot.waitUntil { main.findViewById<View>(R.id.google_fit_settings)!!.isShown }

        main.click(R.id.sync_profile_data_switch)
        // The weight's timestamp of 1_650_000_000 lies inside the 1_649_000_000..1_651_000_000
        // window. Exactly one point there means the weight was written to Fit once.
        followGoogle(Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_BODY_READ) { inFit(DataType.TYPE_WEIGHT, 1_649_000_000, 1_651_000_000) == 1 }

        main.click(R.id.export_sensors_data_switch)
        // The sleep scopes have no Fitness constant, so they are built from their scope strings.
        val sleep = listOf("read", "write").map { Scope("https://www.googleapis.com/auth/fitness.sleep.$it") }
        // The export asks for more than the weight sync did: body, activity, nutrition and sleep,
        // each read and write. The account is saved with all of them when the permissions screen
        // is answered.
        followGoogle(Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_BODY_READ, Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_ACTIVITY_READ,
            Fitness.SCOPE_NUTRITION_READ_WRITE, Fitness.SCOPE_NUTRITION_READ, *sleep.toTypedArray()) {
            inFit(DataType.TYPE_NUTRITION, noon - 3600, noon + 3600) == 1
        }
    }

    @Test
    fun thePersonalDataScreenTakesTheHeightAndWeightFromFit() {
        // A raw height source belonging to another package, so the height the app gets can only
        // have come from Fit.
        val scale = DataSource.Builder().setAppPackageName("com.example.scale").setDataType(DataType.TYPE_HEIGHT).setType(DataSource.TYPE_RAW).build()
        // Fit holds the height in metres; the user is later expected to have 182 cm, which is 1.82
        // × 100.
        Fitness.getHistoryClient(app, GoogleSignInAccount.fromAccount(account)).insertData(DataSet.builder(scale)
            .add(DataPoint.builder(scale).setTimestamp(1_770_000_000, TimeUnit.SECONDS).setField(Field.FIELD_HEIGHT, 1.82f).build()).build())
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.fromAccount(account), GoogleSignInOptions.DEFAULT_SIGN_IN)
        EnterHelpers.signUp("eva@example.com", "abcd5")
        // After signUp the launch goes through the splash screen, and the screen it leads to is
        // expected to be EnterActivity.
        val enter = AppRobot.launch() as EnterActivity
        enter.waitForScreen(R.id.first_name)

        enter.click(R.id.google_button)
        // Only body read is asked here; the step is done once the Fit button is no longer shown.
        followGoogle(Fitness.SCOPE_BODY_READ) { !enter.findViewById<View>(R.id.google_fit_btn)!!.isShown }
        enter.type(R.id.first_name, "Eva")
        enter.type(R.id.second_name, "Berg")
        enter.choose(R.id.sex, "Female")
        enter.click(R.id.birth_date)
        enter.confirmDatePicker("sign_personal_fragment_date_picker")
        enter.choose(R.id.country, "Sweden")
        enter.click(R.id.button)

        enter.waitForScreen(R.id.weight_layout)
        // No height is typed in the form, so the 182 cm must come from the Fit data point.
        assertEquals(182f, SyrarenSdk.get().USER.getUser().blockingGet().bodyMeasurements.heightCM)
    }

    /**
     * Opens Google's screens as the app starts them, until [done]: the sign-in closes for the
     * signed-in account, and the user allows the Fit access asked for, here [scopes].
     */
    private fun followGoogle(vararg scopes: Scope, done: () -> Boolean) = AppRobot.waitUntil {
        // Each poll opens at most one started activity, and only one from the app's own package.
        // Activities of other packages are taken off the queue and dropped.
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let { intent ->
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Only GFPermissionsActivity is answered. If, after setup, it has started an activity
            // for a result, the account is saved again with the scopes, and that result comes back
            // RESULT_OK with an empty Intent.
            val asked = if (screen is GFPermissionsActivity) shadowOf(screen).nextStartedActivityForResult else null
            if (asked != null) {
                Storage.getInstance(app).saveDefaultGoogleSignInAccount(
                    GoogleSignInAccount.fromAccountAndScopes(account, scopes.first(), *scopes.drop(1).toTypedArray()), GoogleSignInOptions.DEFAULT_SIGN_IN)
                shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
            }
        }
        // done is checked after every poll, whether or not a screen was opened.
        done()
    }

    private fun inFit(type: DataType, from: Long, to: Long): Int {
        // The time range is given in seconds, matching the seeded timestamps.
        val request = DataReadRequest.Builder().read(type).setTimeRange(from, to, TimeUnit.SECONDS).build()
        // Counts the points of the type in the range, reading the Task's result directly rather
        // than waiting on it.
        return Fitness.getHistoryClient(app, GoogleSignInAccount.fromAccount(account)).readData(request).result!!.getDataSet(type).dataPoints.size
    }
}
