package com.syraren.healbegobe.main

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.stubs.server.StandInServer
import io.intercom.android.sdk.Intercom
import io.reactivex.subjects.BehaviorSubject
import java.net.BindException
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import timber.log.Timber

/**
 * What a start under Robolectric shares between tests of one class loader: the SDK singleton, Koin
 * and the planted log trees outlive the application they were made for, so each test drops them.
 */
internal object StartHelpers {

    fun forgetSdkAndKoin() {
        freshProcess()
        stopKoin()
        Timber.uprootAll()
    }

    /**
     * The next test's App starts as in a new process: the SDK, Intercom and the SDK's connection
     * checker that the last application set up are dropped, so that App's waitress waits for the
     * SDK the splash starts and App sets up Intercom for itself. Called after each test, and before
     * the first of a class that needs it.
     */
    @JvmStatic
    fun freshProcess() {
        SyrarenSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        @Suppress("UNCHECKED_CAST")
        (SyrarenSdk::class.java.getDeclaredField("initialized").apply { isAccessible = true }.get(null) as BehaviorSubject<Boolean>).onNext(false)
        Intercom::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ConnectionTool.deinit()
    }

    /** The server stand-in; its port may still be held for a moment by another test process. */
    fun startServer() {
        val deadline = System.currentTimeMillis() + 3 * 60 * 1000L
        while (true) {
            try {
                StandInServer.start()
                return
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    /** The phone's default network reaches the internet, so the SDK's connection checks pass. */
    fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Runs the main looper while the SDK's threads work, until an activity asks to start the
     * next one, for at most [seconds].
     */
    fun nextStartedActivity(from: Activity, seconds: Int = (PATIENCE_MS / 1000).toInt()): Intent? {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            (shadowOf(from).nextStartedActivity ?: application.nextStartedActivity)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
