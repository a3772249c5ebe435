package com.syraren.stubs

import com.syraren.healbegobe.main.StartHelpers
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.stubs.server.StandInServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The SDK as the app starts it (SyrarenSdk.init on the application), talking to the server
 * stand-in on 127.0.0.1.
 */
object SdkOnStandIn {

    fun start(): SyrarenSdk {
        // A fresh server: what an earlier test left running holds its own accounts.
        StandInServer.stop()
        StandInServer.start()
        goOnline()
        return restartSdk()
    }

    /** The phone's default network reaches the internet, so the SDK's connection checks pass. */
    private fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * A new SDK instance on the same application storage, as when the app is started again. The
     * singleton outlives a test in Robolectric's class loader, so it is dropped first.
     */
    fun restartSdk(): SyrarenSdk {
        // The old instance's tasks end with it, as when the app's process ends.
        runCatching { SyrarenSdk.get().TASKS.stopTasks().blockingAwait(10, TimeUnit.SECONDS) }
        SyrarenSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The connection checker, kept for the whole process, must watch this test's application.
        ConnectionTool.deinit()
        Timber.uprootAll()
        SyrarenSdk.init(RuntimeEnvironment.getApplication()).blockingAwait()
        return SyrarenSdk.get()
    }

    fun stop() {
        StandInServer.stop()
        StartHelpers.freshProcess()
    }

    /** The personal data and body parameters the sign-up screens ask for, which make the user valid. */
    fun SyrarenUser.filledIn(): SyrarenUser = apply {
        userName.firstName = "Eve"
        userName.lastName = "Stone"
        birthDate = YMD(1990, 5, 17)
        sex = SyrarenUser.SEX_FEMALE
        address.countryISOCode = "DE"
        bodyMeasurements.weightKG = 61f
        bodyMeasurements.heightCM = 168f
    }

    /** Per test: the stand-in and a fresh SDK, with [email] signed up when given; the stand-in closes after. */
    class Rule(private val email: String? = null, private val password: String = "secret1") : ExternalResource() {
        lateinit var sdk: SyrarenSdk
            private set

        override fun before() {
            sdk = start()
            email?.let { sdk.USER.register(it, password).blockingGet() }
        }

        override fun after() {
            stop()
        }
    }
}
