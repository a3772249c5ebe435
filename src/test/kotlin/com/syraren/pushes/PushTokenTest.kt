package com.syraren.pushes

import com.syraren.healbegobe.ui.profile.SignedUpUser
import com.syraren.healbegobe.ui.splash.AppRobot
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The token Firebase gives the app's messaging service reaches the server with the signed-in user's phone. */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun aNewTokenIsSavedForTheUser() {
        SignedUpUser.openMainScreen()

        // The service is built and created as Android would, then given the token directly, as
        // Firebase does on a token refresh.
        Robolectric.buildService(SyrarenFirebaseMessagingService::class.java).create().get().onNewToken("token-1")

        AppRobot.waitUntil { SignedUpUser.account.phones.map { it.jsonObject["uuid"]!!.jsonPrimitive.content } == listOf("FCM_token:token-1") }
    }
}
