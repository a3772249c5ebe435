package com.syraren.intercom

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** C14 and B13: a signed-in user's support chat opens Intercom's messenger. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IntercomChatTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        StandInServer.stop()
    }

    @Test
    fun theChatOpensIntercomsMessengerForTheSignedInUser() {
        StandInServer.start()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        SyrarenSdk.init(app).blockingAwait()
        SyrarenSdk.get().USER.register("chat@example.com", "secret7").blockingGet()

        IntercomChat.init(app)
        IntercomChat.get().signIn("1.0")

        // Signing in runs in the background; the messenger opens once Intercom knows the user.
        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (opened == null && System.currentTimeMillis() < deadline) {
            IntercomChat.get().startChat("1.0")
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            if (opened == null) Thread.sleep(100)
        }
        assertEquals("io.intercom.android.sdk.m5.IntercomRootActivity", opened?.component?.className)
    }
}
