/*
 * Provides the shared base for the app's screens: it checks that SyrarenSdk is ready, records the
 * device language and reports which screen opened. If the SDK is not ready it sends the user to
 * SplashActivity and finishes the screen. While the screen is resumed it listens for permission
 * events from the injected PermissionsRationale and PermissionsRequester, answers them through the
 * platform permission APIs, and watches the user session so it can jump to EnterActivity when the
 * user is no longer authorized. On configuration changes it reapplies the locale and, when the
 * language differs from the stored one, pushes the new locale to the SDK on the injected
 * scheduler. Observers and subscriptions are added in onResume or onCreate and released in onPause
 * or onDestroy.
 */
package com.syraren.healbegobe.ui.common.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.LocaleManager
import com.syraren.healbegobe.main.util.PermissionsRationale
import com.syraren.healbegobe.main.util.PermissionsRequester
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.gobepage.GoBePageActivity
import com.syraren.healbegobe.ui.graph.energy.EnergyActivity
import com.syraren.healbegobe.ui.graph.hydration.HydrationActivity
import com.syraren.healbegobe.ui.graph.pulse.HeartActivity
import com.syraren.healbegobe.ui.graph.sleep.activity.SleepActivity
import com.syraren.healbegobe.ui.graph.stress.StressActivity
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.User
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.MvpAppCompatActivity
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * A generic activity class with basic utility methods
 */
abstract class BaseActivity : MvpAppCompatActivity() {

    /**
     * Set only when SyrarenSdk.get() returns without throwing. onStart reads it to send the user
     * back through the splash screen.
     */
    var sdkInitialized = false
        /**
         * Written only in onCreate, so subclasses and outside callers can read the flag but cannot
         * change it.
         */
        private set

    /**
     * These three Koin dependencies resolve lazily on first use.
     */
    protected val permissionsRationale: PermissionsRationale by inject()
    protected val permissionsRequester: PermissionsRequester by inject()
    protected val scheduler: Scheduler by inject()
    /**
     * Resolved lazily through Koin the first time it is read, which happens on the background
     * scheduler in the locale work.
     */
    protected val storage: SyrarenLocalStore by lazy { get() }

    /**
     * Handed to SplashActivity.start so the splash screen knows which screen asked for it;
     * subclasses may override it, and the type allows null.
     */
    protected open val activityClass: Class<out Activity>?
        get() = javaClass

    private val user: User by inject()
    /**
     * Replaced on every onResume and disposed on every onPause, so the session check runs only
     * while the screen is in front.
     */
    var userSessionDisposable: Disposable? = null
        private set

    private var updateLocaleDisposable: Disposable? = null
    private var updateUserLocaleDisposable: Disposable? = null

    /**
     * Collect requested permissions and provide permission result when the request is completed.
     */
    private val requestedPermissions = mutableMapOf<Int, String>()

    /**
     * Combines the package-relative class name with the identity hash, so two live instances of
     * the same activity normally get different ids.
     */
    open val scopeId: String
        get() = "${localClassName}@${System.identityHashCode(this)}"

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate %s", javaClass.simpleName)

        // SyrarenSdk.get() throws IllegalStateException before the SDK is set up; only a call that
        // returns sets the flag.
        try {
            SyrarenSdk.get()
            sdkInitialized = true
        } catch (e: IllegalStateException) {
            Timber.e(e, "SyrarenSdk did not initialized yet!")
            SplashActivity.start(this, activityClass)
            // finish() does not stop this method, so the locale and analytics steps below still
            // run, and onStart checks the flag again.
            finish()
        }

        // Runs off the main thread on the injected scheduler and stores the current language only
        // the first time, while nothing has been saved yet. It later serves as the baseline that
        // onConfigurationChanged compares against.
        updateLocaleDisposable = Completable.fromAction {
                if (storage.previousLanguage.isEmpty()) {
                    val currentLanguage = ConfigurationCompat.getLocales(resources.configuration)[0]?.language
                    storage.savePreviousLanguage(currentLanguage)
                }
            }
            .subscribeOn(scheduler)
            .subscribe({
                Timber.d("locale ok")
            }, {
                Timber.e(it, "locale not ok")
            })

        logStartScreen()

        // The window is drawn edge to edge, so subclasses must apply system bar insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    private fun logStartScreen() {
        // Matching uses simple class names. A subclass that is not listed reports no screen, and
        // any class with the same simple name as a listed one would be reported as that screen.
        val currentActivityClassName = this.javaClass.simpleName
        when {
            (currentActivityClassName == MainActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.DASHBOARD)
            }
            (currentActivityClassName == EnergyActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.ENERGY)
            }
            (currentActivityClassName == HydrationActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.WATER)
            }
            (currentActivityClassName == HeartActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.HEART)
            }
            (currentActivityClassName == StressActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.STRESS)
            }
            (currentActivityClassName == SleepActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.SLEEP)
            }
            (currentActivityClassName == WeightActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.WEIGHT)
            }
            (currentActivityClassName == GoBePageActivity::class.java.simpleName) -> {
                Analytics.setCurrentScreen(currentActivityClassName, AnalyticsScreens.WRISTBAND)
            }
        }
    }

    override fun onStart() {
        // Repeats the redirect from onCreate and returns before super.onStart.
        if (!sdkInitialized) {
            Timber.e("SyrarenSdk did not initialized yet!")
            SplashActivity.start(this, activityClass)
            finish()
            return
        }
        super.onStart()
    }

    @SuppressLint("LogNotTimber")
    override fun onResume() {
        super.onResume()
        Timber.d("resumed")
        Log.d("navigationCheck", this.javaClass.simpleName + " isTaskRoot: " + isTaskRoot)
        // Both observers are tied to this activity's lifecycle and removed in onPause, so only the
        // resumed screen handles permission events.
        permissionsRationale.rationalePermissions.observe(this, permissionsRationaleObserver)
        permissionsRequester.requestedPermissions.observe(this, permissionsRequesterObserver)

        // EnterActivity is opened with SESSION_EXPIRED set, and Enter is excluded (the old welcome
        // screen, excluded too, stays out of the build). Without this, the screen would react to
        // the same unauthorized state and redirect to itself again.
        val sessionExpired = intent.getBooleanExtra("SESSION_EXPIRED", false)
        // Skips the session watch on EnterActivity itself and on any screen opened with
        // SESSION_EXPIRED set to true.
        if (this !is EnterActivity && sessionExpired.not()) {
            // Only USER_NOT_AUTHORIZED states get past the filter. The redirect is switched to the
            // main thread because it starts an activity and finishes this one.
            userSessionDisposable = user.observeSessionState()
                .filter { it == SyrarenSessionState.USER_NOT_AUTHORIZED }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val enterIntent = Intent(this, EnterActivity::class.java)
                    // The flag makes the opened EnterActivity skip this same session watch in its
                    // own onResume.
                    enterIntent.putExtra("SESSION_EXPIRED", true)
                    startActivity(
                        enterIntent,
                        ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
                    )
                    finish()
                }, { Timber.e(it) })
        }

    }

    override fun onPause() {
        permissionsRationale.rationalePermissions.removeObserver(permissionsRationaleObserver)
        permissionsRequester.requestedPermissions.removeObserver(permissionsRequesterObserver)

        // Ends the session subscription so a paused screen never redirects.
        userSessionDisposable?.dispose()

        super.onPause()
    }

    /**
     * Provide permissions rationale result when the system dialog is shown.
     * It should be called on UI thread and prevent UI block because of [shouldShowRequestPermissionRationale] result.
     */
    private val permissionsRationaleObserver =
        Observer<Event<String>> {
            // Events whose content comes back null are ignored. Otherwise the platform rationale
            // answer is passed back to PermissionsRationale for that permission.
            it.contentIfNotHandled?.let { permission ->
                val result = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                permissionsRationale.onRationaleResult(permission, result)
            }
        }

    /**
     * Request permissions first.
     */
    private val permissionsRequesterObserver =
        Observer<Event<String>> {
            // The request code comes from the companion counter shared by every BaseActivity: the
            // first request gets 0 and the next gets 1. The code is mapped to the permission so
            // onRequestPermissionsResult can match the answer.
            it.contentIfNotHandled?.let { permission ->
                val requestCode = permissionsRequestCode++
                requestedPermissions[requestCode] = permission
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            }
        }

    /**
     * Get permissions request result, and pass it to corresponding [PermissionsRequester]
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // remove both looks up and clears the entry, so each request code is answered once. Codes
        // this class did not issue go to super so other handlers can take them.
        val permission = requestedPermissions.remove(requestCode)
        if (permission != null) {
            val index = permissions.indexOf(permission)
            // If the permission is missing from the result arrays, for example when they come back
            // empty, index is -1 and the result is false rather than an out-of-range read.
            val result = (index >= 0 && grantResults[index] == PERMISSION_GRANTED)
            permissionsRequester.onRequestResult(permission, result)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @SuppressLint("CheckResult")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // If the new configuration has no first locale, the language falls back to this context's
        // current locale.
        val language = ConfigurationCompat.getLocales(newConfig)[0]?.language
            ?: this.currentLocale.language
        LocaleManager.onAttach(this, language)

        // defer reads the stored language when the stream is subscribed, which happens on the
        // scheduler thread. The language is saved only after the SDK update completes, so a failed
        // update leaves the old value and the next configuration change tries again.
        updateUserLocaleDisposable = Completable.defer {
                val previousLanguage = storage.previousLanguage
                Timber.d("previous locale = %s, new locale = %s", previousLanguage, language)

                if (language != previousLanguage) {
                    SyrarenSdk.get().USER.updateLocaleSettings()
                        .doOnComplete {
                            storage.savePreviousLanguage(language)
                            Timber.d("locale settings update successfully")
                        }
                        .doOnError { Timber.e(it, "locale settings update failed")}
                } else {
                    // When the language has not changed, nothing is sent to the SDK.
                    Completable.complete()
                }
            }
            .subscribeOn(scheduler)
            .subscribe({
                Timber.d("locale ok")
            }, {
                Timber.e(it, "locale not ok")
            })
        // Analytics properties are refreshed on every configuration change, even when the language
        // is unchanged.
        updateAnalytics(newConfig)
    }

    private fun updateAnalytics(newConfig: Configuration) {
        val currentLocale = newConfig.getCurrentLocale()

        val country = currentLocale.country
        // Each property is set only when the locale supplies a non-empty value, so blank country
        // or language values never reach analytics.
        if (!country.isNullOrEmpty()) {
            Analytics.setUserProperty(AnalyticsUserProperties.LOCALE_COUNTRY, country)
        }

        val language = currentLocale.language
        if (!language.isNullOrEmpty()) {
            Analytics.setUserProperty(AnalyticsUserProperties.DEVICE_LANGUAGE, language)
        }

    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)

        // Forces the decor view to measure and lay out again for the new window size.
        window.decorView.refresh()
    }

    private fun View.refresh() {
        // Measures with UNSPECIFIED in both directions, then redraws and requests a new layout
        // pass.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        invalidate()
        requestLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the locale subscriptions when the screen is destroyed.
        updateLocaleDisposable?.dispose()
        updateUserLocaleDisposable?.dispose()
    }

    companion object {

        /**
         * Lives in the companion object and is never reset, so request codes keep growing across
         * all screens for the life of the process.
         */
        private var permissionsRequestCode = 0
    }
}
