package com.syraren.healbesdk.business_api.user

import android.app.Application
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.serverApi.user.entity.Token
import com.syraren.stubs.SdkOnStandIn
import com.syraren.stubs.SdkOnStandIn.filledIn
import com.syraren.stubs.server.StandInServer
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The profile jobs through SyrarenSdk.USER, as the profile and settings screens call them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileTest {

    @get:Rule
    val standIn = SdkOnStandIn.Rule("eve@example.com")
    private val sdk get() = standIn.sdk

    @Test
    fun filledProfileWithUnitsAndNotificationsIsKeptAndSentToTheServer() {
        val user = sdk.USER.getUser().blockingGet().filledIn().apply {
            userSettings.unitSettings.weightUnits = WeightUnits.LBS
            userSettings.wristNotificationsSettings.isVibroSignal = false
        }
        assertEquals(SyrarenSessionState.VALID_NEW_USER, sdk.USER.updateUser(user).blockingGet())

        val stored = sdk.USER.getUser().blockingGet()
        assertEquals(WeightUnits.LBS, stored.userSettings.unitSettings.weightUnits)
        assertFalse(stored.userSettings.wristNotificationsSettings.isVibroSignal)

        // The user sync task sends the profile within its period.
        val account = StandInServer.backend.account("eve@example.com")!!
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (account.userInfo["firstname"] == null && System.currentTimeMillis() < deadline) Thread.sleep(200)
        assertEquals("Eve", account.userInfo["firstname"]!!.jsonPrimitive.content)
        assertEquals("lbs", account.userInfo["preferences"]!!.jsonObject["weight_unit"]!!.jsonPrimitive.content)
    }

    @Test
    fun avatarIsUploadedAndReadBackFromItsAddress() {
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "me.png").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }

        val url = sdk.USER.updateAvatar(picture.path).blockingGet()

        assertEquals(url, sdk.USER.getUser().blockingGet().photoURL)
        assertEquals(picture.readBytes().toList(), URL(url).readBytes().toList())
    }

    @Test
    fun pushTokenIsSentWithThePhone() {
        sdk.USER.addToken(Token("fcm", "token-1")).blockingAwait()

        val phone = StandInServer.backend.account("eve@example.com")!!.phones.single().jsonObject
        assertEquals("fcm:token-1", phone["uuid"]!!.jsonPrimitive.content)
    }
}
