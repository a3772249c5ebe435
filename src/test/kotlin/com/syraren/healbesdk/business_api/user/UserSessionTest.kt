package com.syraren.healbesdk.business_api.user

import android.app.Application
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.util.AlarmsUtils
import com.syraren.healbesdk.data_api.db.models.Alarm
import com.syraren.healbesdk.serverApi.exceptions.ResponseCode
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeException
import com.syraren.stubs.SdkOnStandIn
import com.syraren.stubs.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /** No screen test restarts the SDK: the session is read back from what it stored. */
    @Test
    fun registeredSessionIsKeptAcrossRestart() {
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, sdk.USER.register("ann@example.com", "secret1").blockingGet())
        assertTrue(StandInServer.backend.account("ann@example.com") != null)

        val restarted = SdkOnStandIn.restartSdk()
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, restarted.USER.prepareSession().blockingGet())
        assertEquals("ann@example.com", restarted.USER.getUserEmail().blockingGet())
    }

    /** An error path no screen test reaches: a reset for an e-mail the server does not know. */
    @Test
    fun aPasswordResetForAnUnknownEmailIsRefused() {
        val unknown = runCatching { sdk.USER.resetPassword("nobody@example.com").blockingAwait() }.exceptionOrNull()
        assertEquals(listOf(ResponseCode.UserNotExists), (unknown as ServerWrongCodeException).codes)
    }

    /**
     * The alarms in a server response, compared with the stored ones when a session is read back:
     * the second alarm moved onto the first one's time on another phone is a change.
     */
    @Test
    fun anAlarmMovedOntoAnotherAlarmsTimeCountsAsAChange() {
        val stored = listOf(Alarm(0, 80, 7 * 60, 0x80000000L), Alarm(1, 80, 8 * 60, 0x80000000L))
        val fromServer = listOf(Alarm(0, 80, 7 * 60, 0x80000000L), Alarm(1, 80, 7 * 60, 0x80000000L))

        assertFalse(AlarmsUtils.isAlarmsEquals(stored, fromServer))
    }
}
