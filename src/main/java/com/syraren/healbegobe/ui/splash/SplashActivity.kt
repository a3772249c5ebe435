/*
 * Launch screen that shows the app version, records locale user properties, registers a Bluetooth
 * state receiver and starts a Remote Config fetch in onCreate, then acts as the SplashView for
 * SplashPresenter. Its initSdk builds the SDK configuration from Remote Config values, initializes
 * the SDK, then adds log upload strategies and sets up Google Fit side by side, and finally hands
 * control to the presenter through checkState. The presenter picks a destination by calling one of
 * the go methods. An optional activity class passed through start is kept in aClass and opened
 * above MainActivity after authorization.
 */
package com.syraren.healbegobe.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.syraren.analytics.Analytics
import com.syraren.analytics.backgroudSenders.IBackgroundSender
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.articles.data.ArticleLocalStore
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.SplashScreenBinding
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.BluetoothBroadcastReceiver
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.presentation.presenters.SplashPresenter
import com.syraren.healbegobe.presentation.views.SplashView
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepCacheConfiguration
import com.syraren.healbesdk.business_api.tools.AdditionalLogFilesStrategy
import com.syraren.healbesdk.business_api.util.createKeyValueFile
import com.syraren.pushes.Pushes
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.io.File
import java.io.IOException
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Intent extra key holding the canonical class name that start writes and onCreate reads back.
 */
private const val AUTHORIZED_CLASS_EXTRA = "com.syraren.healbegobe.ui.splash.SplashActivity.AUTHORIZED_CLASS_EXTRA"

class SplashActivity : MvpAppCompatActivity(), SplashView {

    private lateinit var binding: SplashScreenBinding

    @InjectPresenter
    internal lateinit var presenter: SplashPresenter

    /**
     * Subscription of the whole initialization chain built in initSdk.
     */
    private var initSdkSub: Disposable? = null

    private val backgroundSenders by inject<IBackgroundSender>()
    private val crashlytics by inject<FirebaseCrashlytics>()
    private val storage by inject<SyrarenLocalStore>()
    private val articleLocalStore by inject<ArticleLocalStore>()

    /**
     * Activity class to open after MainActivity; null when no extra was given or the name could
     * not be resolved.
     */
    private var aClass: Class<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Start timestamp used to log how many milliseconds view setup took.
        val time = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The screen stays on while the splash is shown; onDestroy clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        try {
            val className = intent.getStringExtra(AUTHORIZED_CLASS_EXTRA)
            // If Class.forName throws ClassNotFoundException, aClass falls back to null and
            // goAuthorized opens only MainActivity.
            aClass = if (className != null) Class.forName(className) else null
        } catch (e: ClassNotFoundException) {
            aClass = null
        }

        binding.version.text = Device.getVersionName(this)
        Timber.v("setView %s", System.currentTimeMillis() - time)
        updateAnalytics()
        // Registered on the application context, so the registration is not bound to this activity
        // instance.
        applicationContext.registerReceiver(BluetoothBroadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // The fetch is asynchronous; initSdk reads whatever Remote Config has active at that
        // moment, which may still be defaults if the fetch has not finished.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    private fun updateAnalytics() {
        val locale = resources.configuration.getCurrentLocale()
        // Empty parts are skipped; for a locale with language en and no country, only
        // DEVICE_LANGUAGE is set.
        if (locale.country.isNotEmpty()) {
            Analytics.setUserProperty(AnalyticsUserProperties.LOCALE_COUNTRY, locale.country)
        }
        if (locale.language.isNotEmpty()) {
            Analytics.setUserProperty(AnalyticsUserProperties.DEVICE_LANGUAGE, locale.language)
        }
    }

    override fun goAuthorized() {
        // Every go method finishes the splash after starting the next screen, so back never
        // returns to it.
        MainActivity.start(this)
        finish()
        // open the requested activity on top of MainActivity
        val cls = aClass
        // Skipped when the requested class is MainActivity itself, which was just started, so no
        // second copy opens.
        if (cls != null && MainActivity::class.java != cls) {
            startActivity(Intent(this, cls))
        }
    }

    override fun goEnter() {
        // Fade animations replace the default transition for the move to EnterActivity.
        startActivity(
            Intent(this, EnterActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
        )
        finish()
    }

    override fun goTeaser() {
        MainOnboardingActivity.start(this, 0)
        finish()
    }

    override fun goSecondPartOnboarding() {
        MainOnboardingActivity.start(this, 1)
        finish()
    }

    @SuppressLint("CheckResult")
    override fun initSdk() {
        // The local trace covers only SyrarenSdk.init and is stopped in doOnComplete, so it stays
        // running if init fails.
        val trace = Firebase.performance.newTrace("sdk_initialization");
        presenter.fullInitSdkStrace.start()
        trace.start()

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Both values come from Remote Config; the Long is narrowed to Int for setBleTransport.
        val (hasHBSystemEventEx2, bleTransportType) =
            remoteConfig.getBoolean("shouldCheckHBSystemEventEx2Support") to
            remoteConfig.getLong("bleTransport").toInt()

        val config = SyrarenSdk.Configuration.Builder()
          .setSleepCacheConfiguration(SleepCacheConfiguration(true))
          .setShouldCheckHBSystemEventEx2Support(hasHBSystemEventEx2)
          .setBleTransport(bleTransportType)
          .build()

        // Order: SDK init, then the background senders, then both post-init tasks merged.
        // mergeDelayError lets one task run even if the other fails and reports an error only
        // after both finish. doOnError sends the error to Crashlytics and onErrorComplete turns it
        // into completion, so onAppInitialized runs whether or not initialization succeeded. If
        // SyrarenSdk.init itself fails, the background senders and the andThen part are skipped.
        initSdkSub = SyrarenSdk.init(applicationContext, config)
            .doOnComplete { trace.stop(); backgroundSenders.run() } // start background senders once the SDK is initialized
            .andThen(
                Completable.mergeDelayError(
                    listOf(
                        decorateWithOnError {
                            // SyrarenSdk.get is only reached here after init has completed,
                            // because andThen subscribes to the merge after the init Completable
                            // ends.
                            SyrarenSdk.get().addAddLogsStrategy(syrarenDataStoreUploadingStrategy())
                            SyrarenSdk.get().addAddLogsStrategy(articleLocalStore.articleStorageUploadingStrategy())
                        },
                        decorateWithOnError { initGoogleFit() },
                    )
                )
            )
            .doOnError { logError(it) }
            .onErrorComplete()
            .subscribe({ onAppInitialized() })
            { Timber.e(it) }
    }

    private fun onAppInitialized() {
        // checkState runs before Pushes.init, so a failing Pushes.init is only logged and comes
        // after the presenter has been told to continue.
        presenter.checkState()
        try {
            Pushes.init(applicationContext)
        } catch(e: Exception) {
            Timber.e(e)
        }
    }

    private fun logError(e: Throwable) {
        // Reached for the chain's final error, after decorateWithOnError has already written each
        // task's own error to Timber.
        crashlytics.recordException(e)
        Timber.e(e)
    }

    private fun decorateWithOnError(action: Action): Completable {
        // An exception thrown by the action is logged at its source and still passed on as an
        // error to the merge.
        return Completable.fromAction(action).doOnError { Timber.e(it) }
    }

    @SuppressLint("RxDefaultScheduler", "RxLeakedSubscription", "CheckResult")
    private fun initGoogleFit() {
        val enableExportSensorData = storage.isGoogleFitExportSensorData()
        val enableSyncWeightData = storage.isGoogleFitSyncWeightData()
        // Returns without touching Google Fit when neither export nor weight sync is enabled in
        // storage.
        if (!enableExportSensorData && !enableSyncWeightData) return

        val webClientId = getString(R.string.default_web_client_id)
        // Errors inside these callbacks are handled here and do not reach the Completable that
        // called initGoogleFit.
        GoogleFit.init(this, webClientId)
            .subscribe({
                if (it == GoogleFit.InitResult.OK) {
                    if (enableExportSensorData) {
                        val isBodySensorsPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED
                        // ACTIVITY_RECOGNITION is a runtime permission only from API 29 (Q); below
                        // that it counts as granted, so on API 28 only BODY_SENSORS decides.
                        val isActivityRecognitionPermissionGranted =
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED

                        if (isBodySensorsPermissionGranted && isActivityRecognitionPermissionGranted) {
                            GoogleFit.get().enableExportHealthDataSilently().subscribe({
                            }, {
                                // A failed silent enable clears the stored flag, so later calls of
                                // initGoogleFit skip export.
                                storage.saveGoogleFitExportSensorData(false)
                                Timber.e(it)
                            })
                        } else {
                            Timber.d("permission ACTIVITY_RECOGNITION has been revoked")
                            // Missing either permission also turns export off in storage.
                            storage.saveGoogleFitExportSensorData(false)
                        }
                    }
                    if (enableSyncWeightData) {
                        GoogleFit.get().enableSyncWeightSilently().subscribe({}, {
                            // As with export, a failure turns weight sync off in storage.
                            storage.saveGoogleFitSyncWeightData(false)
                            Timber.e(it)
                        })
                    }

                    // Add logs strategy for GoogleFit
                    try {
                        // A failure here is logged and does not undo the export or weight setup
                        // above.
                        val fitStrategy = GoogleFit.get().googleFitDataStorageUploadingStrategy()
                        SyrarenSdk.get().addAddLogsStrategy(fitStrategy)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                } else if (it == GoogleFit.InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE) {
                        // Without Play services all three Google Fit settings are cleared and
                        // GoogleFit is deinitialized; any other InitResult besides OK is ignored.
                        storage.saveGoogleFitSyncEnabled(false)
                        storage.saveGoogleFitExportSensorData(false)
                        storage.saveGoogleFitSyncWeightData(false)
                        GoogleFit.deinit()
                    }
            }) {
                Timber.e(it)
            }
    }

    private fun syrarenDataStoreUploadingStrategy(): AdditionalLogFilesStrategy =
        SyrarenDataStoreUploadingStrategy(applicationContext)

    /**
     * Log attachment strategy that exports the SyrarenLocalStore key-value storage as one file.
     */
    class SyrarenDataStoreUploadingStrategy(private val context: Context) : AdditionalLogFilesStrategy,
        KoinComponent {
        private val storage by inject<SyrarenLocalStore>()

        override fun prepareFiles(): List<File> {
            Timber.d("preparing Syraren data storage for logs")
            val result: MutableList<File?> = mutableListOf()
            try {
                // storage.storage is destructured into the storage name and its shared
                // preferences, which createKeyValueFile writes into a file.
                val (storageName, sharedPreferences) = storage.storage
                Timber.d("before adding file $storageName")
                val kVFile = createKeyValueFile(context, storageName, sharedPreferences, true)
                result.add(kVFile)
                Timber.d("add Syraren data storage file")
            } catch (e: IOException) {
                Timber.e(e)
            }
            // On IOException the list is empty; filterNotNull also drops a null file returned by
            // createKeyValueFile.
            return result.filterNotNull()
        }

        // all instances are treated as the same strategy
        override fun equals(other: Any?): Boolean = other is SyrarenDataStoreUploadingStrategy

        // A constant hash keeps hashCode consistent with equals.
        override fun hashCode(): Int = 0

        override fun toString(): String = "SyrarenDataStoreUploadingStrategy()"
    }

    companion object {
        /**
         * A null cls, or one with no canonical name such as an anonymous or local class, adds no
         * extra, so the splash later opens only MainActivity.
         */
        fun start(context: Context, cls: Class<out Activity?>?) {
            val intent = Intent(context, SplashActivity::class.java)
            cls?.let {
                it.canonicalName?.let {
                    name -> intent.putExtra(AUTHORIZED_CLASS_EXTRA, name)
                }
            }
            context.startActivity(intent, null)
        }
    }
}
