package com.syraren.healbesdk.business_api.user

import android.app.Application
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.serverApi.exceptions.ResponseCode
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeException
import com.syraren.stubs.SdkOnStandIn
import com.syraren.stubs.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account jobs through SyrarenSdk.USER, as the sign-in screens call them, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSessionTest {

    @get:Rule
    val standIn = SdkOnStandIn.Rule()
    private val sdk get() = standIn.sdk

    @Test
    fun freshInstallHasNoSession() {
        assertEquals(SyrarenSessionState.USER_NOT_AUTHORIZED, sdk.USER.prepareSession().blockingGet())
    }

    @Test
    fun registeredSessionIsKeptAcrossRestart() {
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, sdk.USER.register("ann@example.com", "secret1").blockingGet())
        assertTrue(StandInServer.backend.account("ann@example.com") != null)

        val restarted = SdkOnStandIn.restartSdk()
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, restarted.USER.prepareSession().blockingGet())
        assertEquals("ann@example.com", restarted.USER.getUserEmail().blockingGet())
    }

    @Test
    fun loginChecksThePasswordAndLogoutEndsTheSession() {
        sdk.USER.register("bob@example.com", "secret2").blockingGet()
        sdk.USER.logout().blockingAwait()
        assertEquals(SyrarenSessionState.USER_NOT_AUTHORIZED, sdk.USER.getSessionState())
        assertEquals("", sdk.USER.authData.blockingGet().accessId)

        val refused = runCatching { sdk.USER.login("bob@example.com", "wrong").blockingGet() }.exceptionOrNull()
        assertEquals(listOf(ResponseCode.LoginOrPasswordIsWrong), (refused as ServerWrongCodeException).codes)
        assertEquals(SyrarenSessionState.USER_NOT_AUTHORIZED, sdk.USER.getSessionState())

        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, sdk.USER.login("bob@example.com", "secret2").blockingGet())
        assertTrue(sdk.USER.authData.blockingGet().accessId.isNotEmpty())
    }

    @Test
    fun passwordResetAndConfirmationMailAreAskedOfTheServer() {
        sdk.USER.register("cid@example.com", "secret3").blockingGet()
        sdk.USER.resetPassword("cid@example.com").blockingAwait()
        sdk.USER.resendEmailConfirmation().blockingAwait()

        val account = StandInServer.backend.account("cid@example.com")!!
        assertEquals(1, account.passwordResets)
        assertEquals(1, account.confirmationRequests)
        val unknown = runCatching { sdk.USER.resetPassword("nobody@example.com").blockingAwait() }.exceptionOrNull()
        assertEquals(listOf(ResponseCode.UserNotExists), (unknown as ServerWrongCodeException).codes)
    }
}
