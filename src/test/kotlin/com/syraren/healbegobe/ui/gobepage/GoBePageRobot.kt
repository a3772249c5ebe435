package com.syraren.healbegobe.ui.gobepage

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.Address
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.awaitState
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.stubs.wristband.Wristband
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * The wristband page as the user reaches it: the app started by a signed-up user, [Wristband] in
 * reach (and linked with a PIN, as pairing leaves it), the main screen's wristband header tapped.
 */
internal object GoBePageRobot {
    private var link: Link? = null
    /** The signed-up user's e-mail. */
    var email = ""
        private set
    private val app get() = RuntimeEnvironment.getApplication()

    fun start(wristband: Wristband, linkedWithPin: String?) {
        AppRobot.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        link = installWristband(app, wristband)
        AppRobot.launch()
        setBluetooth(on = true)
        forgetEarlierAppsWristbandState()
        signUp()
        if (linkedWithPin != null) {
            pairWristband(wristband, linkedWithPin)
            // With its own PIN the wristband gets ready (the ones asking for a PIN wait on the page).
            if (linkedWithPin == wristband.pin && linkedWithPin != Wristband.DEFAULT_PIN) connectUntilReady()
        }
    }

    fun stop() {
        runCatching { SyrarenSdk.get().TASKS.stopTasks().andThen(SyrarenSdk.get().GOBE.disconnect()).await() }
        link?.close()
        link = null
        AppRobot.stop()
        Timber.uprootAll()
    }

    /**
     * Waits for READY. The stand-in drops its link a moment after it restarts, and that drop can
     * reach the connection made again meanwhile; then it is connected once more, as the page's
     * buttons would.
     */
    private fun connectUntilReady() {
        val gobe = SyrarenSdk.get().GOBE
        repeat(2) {
            try {
                awaitReady()
                return
            } catch (e: AssertionError) {
                gobe.disconnect().await()
                awaitState(ClientState.DISCONNECTED)
                gobe.connect().await()
            }
        }
        awaitReady()
    }

    /** Splash, main screen, a tap on the wristband header: the wristband page. */
    fun openPage(): Activity {
        val main = AppRobot.launch()
        assertTrue(main is MainActivity)
        // The header's own layout takes the tap.
        waitUntil { main.findViewById<View>(R.id.sensor_view)?.isShown == true }
        (main.findViewById<android.view.ViewGroup>(R.id.sensor_view)!!).getChildAt(0).performClick()
        return AppRobot.next().also { assertTrue(it is GoBePageActivity) }
    }

    /** The adapter switched on or off, as the system announces it. */
    fun setBluetooth(on: Boolean) {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(on)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    fun Activity.waitForText(id: Int, text: String) = try {
        waitUntil { findViewById<TextView>(id)?.let { it.isShown && it.text.toString().equals(text, true) } == true }
    } catch (e: IllegalStateException) {
        throw AssertionError("\"$text\" not shown; the screen shows ${AppRobot.run { shownTexts() }}", e)
    }

    /** The view [id] of the dialog [tag] that the activity shows, once it is there. */
    fun Activity.dialogView(tag: String, id: Int): View {
        var view: View? = null
        waitUntil {
            val dialog = (this as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
            view = dialog?.view?.findViewById(id)
            view != null
        }
        return view!!
    }

    /** The Intent the app started last, without opening it. */
    fun startedIntent(): Intent {
        var intent: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun signUp() {
        val sdk = SyrarenSdk.get()
        email = "band-${System.nanoTime()}@example.com"
        sdk.USER.register(email, "secret9").await()
        val user = sdk.USER.getUser().await()
                .copy(userName = UserName("Ida", "Berg"), address = Address("SE"), bodyMeasurements = BodyMeasurements(171f, 64f))
                .apply { sex = SyrarenUser.SEX_FEMALE; birthDate = YMD(1988, 3, 2) }
        sdk.USER.updateUser(user).await()
    }

    /**
     * The page's state stream is made once a process, from the SDK of its time; under Robolectric
     * each test's app has a new SDK in the same class loader, so the stream is made again here.
     */
    private fun forgetEarlierAppsWristbandState() {
        val lazy = WristbandStateInfo::class.java.getDeclaredField("observeWristbandState\$delegate")
                .apply { isAccessible = true }.get(null) as Lazy<*>
        if (!lazy.isInitialized()) return
        val make = WristbandStateInfo::class.java.getDeclaredMethod("observeWristbandState_delegate\$lambda\$0")
                .apply { isAccessible = true }
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, make.invoke(null))
    }
}
