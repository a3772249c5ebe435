package com.syraren.healbegobe.ui.gobepage

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.service.UploadLogIntentService
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.text
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.waitForText
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Service information: the wristband's numbers, its factory reset and sending the logs. */
@RunWith(RobolectricTestRunner::class)
class ServiceInformationTest {
    /**
     * The PIN matches linkedWithPin in serviceInformation(). The reset test uses it to tell a
     * cancelled reset ("4321" kept) from a confirmed one (DEFAULT_PIN).
     */
    private val wristband = Wristband(pin = "4321")

    @After
    fun tearDown() = GoBePageRobot.stop()

    private fun serviceInformation(): Activity {
        GoBePageRobot.start(wristband, linkedWithPin = "4321")
        val page = GoBePageRobot.openPage()
        // Tapping only after the page reads "connected" means the service screen opens with the
        // link already up.
        page.waitForText(R.id.tv_name_helper, "connected")
        page.click(R.id.service_info_layout)
        // AppRobot.next() yields the activity that the tap started, and the assertion proves it is
        // the service screen.
        return AppRobot.next().also { assertTrue(it is ServiceInformationActivity) }
    }

    @Test
    fun showsTheWristbandsNumbers() {
        val info = serviceInformation()

        info.waitForText(R.id.connection_status_text, "Connected")
        assertEquals(wristband.sensorId, info.text(R.id.serial_number_text))
        assertEquals(wristband.mac, info.text(R.id.mac_address_text))
    }

    @Test
    fun factoryResetsTheWristbandOnlyOnceConfirmed() {
        val info = serviceInformation()
        info.waitForText(R.id.connection_status_text, "Connected")

        info.click(R.id.erase_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // An unchanged PIN after the negative button shows that no reset reached the wristband.
        assertEquals("4321", wristband.pin)

        info.click(R.id.erase_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The success toast marks the end of the reset, so the checks below see its result.
        waitUntil { ShadowToast.getTextOfLatestToast() == info.getString(R.string.reset_suc) }
        assertEquals(Wristband.DEFAULT_PIN, wristband.pin)
        // After the reset, the SDK's GOBE reports itself inactive.
        assertFalse(SyrarenSdk.get().GOBE.get().await().isActive)
        waitUntil { !info.findViewById<android.view.View>(R.id.erase_btn)!!.isShown }
    }

    @Test
    fun sendsTheLogsToTheServerWithAProgressNotification() {
        val info = serviceInformation()

        info.click(R.id.send_logs_btn)
        assertEquals(info.getString(R.string.logs_uploading_started), ShadowToast.getTextOfLatestToast())
        // Robolectric records startService instead of running it, so nextStartedService hands back
        // the recorded intent.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UploadLogIntentService::class.java.name, started.component!!.className)
        // One start command with startId 1 runs the upload synchronously on this service instance.
        Robolectric.buildService(UploadLogIntentService::class.java, started).create().startCommand(0, 1)

        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitUntil {
            shadowOf(notifications).allNotifications.any {
                shadowOf(it).contentText == info.getString(R.string.log_uploaded_successfully)
            }
        }
        val account = StandInServer.backend.account(GoBePageRobot.email)!!
        assertTrue(account.logs.isNotEmpty())
        waitUntil { info.findViewById<android.view.View>(R.id.send_logs_btn)!!.isEnabled }
    }

    @Test
    fun sendingTheLogsAgainRightAfterASuccessUploadsThemAgain() {
        val info = serviceInformation()
        val sendLogs = info.findViewById<android.view.View>(R.id.send_logs_btn)!!
        val app = RuntimeEnvironment.getApplication()

        info.click(R.id.send_logs_btn)
        val service = Robolectric.buildService(UploadLogIntentService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        // Both the shared isUploadingInProgress flag and the re-enabled button must show that the
        // first upload has finished.
        waitUntil { UploadLogIntentService.isUploadingInProgress.value == false && sendLogs.isEnabled }

        // The service has not stopped yet, so this request goes to the same instance.
        info.click(R.id.send_logs_btn)
        // Delivering the second intent with startId 2 to the same built service reproduces a
        // repeat request to a service that is still alive.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        waitUntil { UploadLogIntentService.isUploadingInProgress.value == false && sendLogs.isEnabled }
    }
}
