/*
 * Sets up the application process at launch by starting Koin with six modules, then planting
 * Timber trees, registering the foreground detector, adding the analytics service, loading
 * remote-config defaults and deleting an old database file. The injected fields resolve lazily
 * against the global Koin container, so startKoin must run before any of them, or get(), is used.
 * On low memory the app hides the connection-state notification and clears the drawables cache.
 */
package com.syraren.healbegobe.main

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.syraren.analytics.Analytics
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.di.analyticsModule
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.articles.ArticleDBTree
import com.syraren.articles.ArticleDebugTree
import com.syraren.articles.koin.articleModule
import com.syraren.healbegobe.R
import com.syraren.healbegobe.koin.module.appModule
import com.syraren.healbegobe.koin.module.graphModule
import com.syraren.healbegobe.koin.module.heableSdkModule
import com.syraren.healbegobe.koin.module.quickStartModule
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.migrateNotificationChannels
import com.syraren.healbegobe.main.performance.AppStartTrace
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.AppLifecycleService
import com.syraren.healbegobe.main.service.DisconnectWaitress
import com.syraren.healbegobe.main.util.DrawablesCache
import com.syraren.intercom.IntercomChat
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.qualifier.named
import timber.log.Timber
import java.io.File
import java.util.concurrent.Executor

class App : Application() {

    private val foregroundDetector by inject<AppForegroundDetector>()

    private val notificationService by inject<INotificationService>()

    private val disconnectWaitress by inject<DisconnectWaitress>()

    private val executor by inject<Executor>(named("syraren_app_executor"))

    /**
     * On API 30 and above, asks for at most one historical exit record for this package (pid 0
     * matches any process) and logs it under the ExitReason tag; on older releases, or if the
     * service is missing, nothing is logged.
     */
    private fun logProcessExitReasonsIfCan() {
        if (SDK_INT >= 30) {
            val activityManager = ContextCompat.getSystemService(this, ActivityManager::class.java) ?: return
            val exitReasons = activityManager.getHistoricalProcessExitReasons(packageName, 0, 1)
            exitReasons.firstOrNull()?.let { info ->
                Timber.tag("ExitReason").d("$info\nisLowMemoryKillReportSupported: ${ActivityManager.isLowMemoryKillReportSupported()}")
            }
        }
    }

    @SuppressLint("CheckResult")
    @Suppress("ExpensiveCall")
    override fun onCreate() {
        super.onCreate()

        // FirebaseInitProvider starts Firebase before this on a device; a host that creates the
        // providers after the application (Robolectric) finds it here. The call returns the
        // running app when there is one.
        FirebaseApp.initializeApp(this)

        AppStartTrace.start()

        // The inject delegates above resolve on first access, so reading them before this block
        // would fail for lack of a running container.
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@App)

            modules(
                analyticsModule,
                appModule,
                articleModule,
                graphModule,
                heableSdkModule,
                quickStartModule
            )
        }

        addDetectNonSdkApiUsage()
        startAppStateObserving()
        initLogging()
        initAppLifecycleService()
        initAnalytics()
        initRemoteConfig()
        IntercomChat.init(this)
        // This runs before logProcessExitReasonsIfCan, so a failed delete is already logged
        // through the planted trees.
        clearOldWeightDatabase()
        migrateNotificationChannels(this)

        logProcessExitReasonsIfCan()

        DrawablesCache.setContext(this)

        // Touch the lazy delegate so the waitress is created at startup
        disconnectWaitress
    }

    /**
     * The Koin-provided service is added before APP_LAUNCHED is logged, so it receives the launch
     * event.
     */
    private fun initAnalytics() {
        Analytics.services.add(get<IAnalyticsService>())
        Analytics.logEvent(AnalyticsEvents.APP_LAUNCHED)
    }

    /**
     * Neither returned Task is awaited, so onCreate goes on while defaults load and activation
     * completes.
     */
    private fun initRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.activate()
    }

    override fun onLowMemory() {
        notificationService.notifier.hideConnectionState()
        DrawablesCache.clearCache()
        super.onLowMemory()
    }

    private fun addDetectNonSdkApiUsage() {
    }

    /**
     * Each Timber call is dispatched to every planted tree, so each message reaches all four.
     */
    private fun initLogging() {
        Timber.plant(AppDebugTree())
        Timber.plant(AppDBTree(this))
        Timber.plant(ArticleDebugTree())
        Timber.plant(ArticleDBTree(this))
    }

    private fun startAppStateObserving() {
        // Registering in onCreate lets the detector see lifecycle callbacks from the first
        // activity onward.
        registerActivityLifecycleCallbacks(foregroundDetector)
    }

    /**
     * From API 26 a background service start may throw IllegalStateException, so the service is
     * started only on older releases.
     */
    private fun initAppLifecycleService() {
        if (SDK_INT < 26) {
            startService(Intent(baseContext, AppLifecycleService::class.java))
        }
    }

    /**
     * Any exception is caught and logged so startup continues; the Boolean result of delete is not
     * checked.
     */
    private fun clearOldWeightDatabase() {
        try {
            val dbFile: File = getDatabasePath("weight.db")
            if (dbFile.exists()) {
                dbFile.delete()
            }
        } catch (ex: Exception) {
            Timber.e(ex, "trying to delete old weight database")
        }
    }
}
