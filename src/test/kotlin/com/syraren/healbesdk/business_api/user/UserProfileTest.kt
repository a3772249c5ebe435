/*
 * Fills in the user's profile, switches weight units to pounds and turns the vibration signal off,
 * then sends it through SyrarenSdk.USER. The test reads the profile back from the SDK and then
 * polls the backend account until the background user sync has uploaded it. The SdkOnStandIn rule
 * gives each test the SDK it uses, signed in as the given e-mail, and the backend account the test
 * inspects.
 */
package com.syraren.healbesdk.business_api.user

import android.app.Application
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.device_api.PATIENCE_MS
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
import org.robolectric.annotation.Config

/** The profile jobs through SyrarenSdk.USER, as the profile and settings screens call them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileTest {

    /**
     * The get: target puts the annotation on the getter, so JUnit sees a public rule. JUnit makes
     * a new instance of the class for every test, so every test gets its own rule.
     */
    @get:Rule
    val standIn = SdkOnStandIn.Rule("eve@example.com")
    /**
     * This is a getter, not a stored value, so every use reads the rule's current sdk.
     */
    private val sdk get() = standIn.sdk

    /** The units' and notifications' server names, which no screen test reads from the server. */
    @Test
    fun filledProfileWithUnitsAndNotificationsIsKeptAndSentToTheServer() {
        val user = sdk.USER.getUser().blockingGet().filledIn().apply {
            userSettings.unitSettings.weightUnits = WeightUnits.LBS
            userSettings.wristNotificationsSettings.isVibroSignal = false
        }
        // Once filledIn has completed the profile, updateUser reports VALID_NEW_USER for it.
        assertEquals(SyrarenSessionState.VALID_NEW_USER, sdk.USER.updateUser(user).blockingGet())

        val stored = sdk.USER.getUser().blockingGet()
        assertEquals(WeightUnits.LBS, stored.userSettings.unitSettings.weightUnits)
        assertFalse(stored.userSettings.wristNotificationsSettings.isVibroSignal)

        // The user sync task sends the profile within its period.
        val account = StandInServer.backend.account("eve@example.com")!!
        // The upload runs in the background, so this loop checks every 200 ms until firstname
        // appears or PATIENCE_MS has passed. On a timeout, the !! below throws instead of giving
        // an assertion message.
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (account.userInfo["firstname"] == null && System.currentTimeMillis() < deadline) Thread.sleep(200)
        assertEquals("Eve", account.userInfo["firstname"]!!.jsonPrimitive.content)
        // The weight units arrive nested under preferences as the string lbs.
        assertEquals("lbs", account.userInfo["preferences"]!!.jsonObject["weight_unit"]!!.jsonPrimitive.content)
    }
}
