package com.syraren.healbegobe.ui.quickStart

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForScreen
import com.syraren.healbegobe.ui.quickStart.fragments.SearchFragment
import com.syraren.healbegobe.ui.quickStart.fragments.WelcomeFragment
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.stubs.wristband.Wristband
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A user ("Ann") on a phone with Bluetooth, who signs up and reaches the pairing as the app leads
 * there: the body data step of [EnterActivity] opens [QuickStartActivity] in the FULL scenario.
 */
object PairingRobot {
    private val app get() = RuntimeEnvironment.getApplication()
    private var link: Link? = null
    /** The signed-up user's e-mail. */
    var email = ""
        private set

    fun start(wristband: Wristband?, permissionsGranted: Boolean = true, bluetoothOn: Boolean = true, answersAtOnce: Boolean = false): QuickStartActivity {
        AppRobot.start()
        if (permissionsGranted) grantBluetooth()
        link = wristband?.let { installWristband(app, it).apply { this.answersAtOnce = answersAtOnce } }
        setBluetooth(bluetoothOn)
        // The first run starts the SDK; the user signs up with the personal data; the next run
        // asks for the body data, and that step opens the pairing.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        AppRobot.waitUntil { shadowOf(app).nextStartedActivity != null }
        signUp()
        val enter = AppRobot.launch() as EnterActivity
        enter.waitForScreen(R.id.weight_layout)
        enter.findViewById<InputViewWithUnits>(R.id.weight_layout)!!.singleEditText.setText("64")
        enter.findViewById<InputViewWithUnits>(R.id.height_layout)!!.singleEditText.setText("172")
        enter.click(R.id.button)
        return AppRobot.next() as QuickStartActivity
    }

    fun stop() {
        SyrarenSdk.get().GOBE.disconnect().blockingAwait()
        link?.close()
        link = null
        AppRobot.stop()
    }

    private fun signUp() {
        val user = SyrarenSdk.get().USER
        email = "ann-${UUID.randomUUID()}@example.com"
        user.register(email, "secret9").blockingGet()
        user.updateUser(user.getUser().blockingGet().apply {
            userName.firstName = "Ann"
            userName.lastName = "Lee"
            birthDate = YMD(1990, 5, 17)
            sex = 2
            address.countryISOCode = "US"
        }).blockingGet()
    }

    /** From the welcome step, the user searches and taps [wristband] in the list of those found. */
    fun QuickStartActivity.pickTheWristband(wristband: Wristband) {
        val welcome = screen<WelcomeFragment>()
        welcome.waitForText("Welcome, Ann")
        welcome.click(R.id.button)

        val search = screen<SearchFragment>()
        search.waitForText(getString(R.string.searching_devices_nearby))
        search.waitForText(wristband.name)
        val list = search.requireView().findViewById<RecyclerView>(R.id.recycler)!!
        (0 until list.childCount).map { list.getChildAt(it)!! }
            .first { it.findViewById<TextView>(R.id.name)!!.text == wristband.name }
            .performClick()
        until(this, "the connection to start") { supportFragmentManager.findFragmentById(android.R.id.content) !is SearchFragment }
    }

    /** The user allows the Bluetooth permissions in the system dialog. */
    fun grantBluetooth() =
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    /** Bluetooth goes on or off, and the system tells the apps, as the phone does. */
    fun setBluetooth(on: Boolean) {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(on)
        announceBluetooth()
    }

    fun announceBluetooth() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, adapter.state))
        AppRobot.waitUntil { true }
    }

    /** Puts [wristband] within Bluetooth reach. */
    fun bringInReach(wristband: Wristband) {
        link = installWristband(app, wristband)
    }

    /** The phone has an app (settings, mail) that opens [intent]; what the app opened before is left behind. */
    fun installHandler(intent: Intent) {
        while (shadowOf(app).nextStartedActivity != null) Unit
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.handler"; name = "Handler" }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.handler", "Handler"))
    }

    /** The intent of the screen the app opened last (checked, not followed). */
    fun openedIntent(): Intent {
        var intent: Intent? = null
        until(null, "a screen to open") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Waits for the pairing step [F] to be on screen, and returns it. */
    fun QuickStartActivity.describe(): String =
        "${supportFragmentManager.findFragmentById(android.R.id.content)?.javaClass?.simpleName}: ${window.decorView.texts()}"

    /** Waits for [condition]; on timeout tells what [quickStart] shows. */
    fun until(quickStart: QuickStartActivity?, what: String, timeoutMs: Long = PATIENCE_MS, condition: () -> Boolean) {
        try {
            AppRobot.waitUntil(timeoutMs, condition)
        } catch (e: IllegalStateException) {
            throw AssertionError("waited for $what; the screen shows ${quickStart?.describe()}", e)
        }
    }

    inline fun <reified F : Fragment> QuickStartActivity.screen(timeoutMs: Long = PATIENCE_MS): F {
        until(this, F::class.java.simpleName, timeoutMs) {
            (supportFragmentManager.findFragmentById(android.R.id.content) as? F)?.let { it.isResumed && it.view != null } == true
        }
        return supportFragmentManager.findFragmentById(android.R.id.content) as F
    }

    fun Fragment.click(id: Int) {
        AppRobot.waitUntil { requireView().findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
        requireView().findViewById<View>(id)!!.performClick()
    }

    /** Taps the close button of the step's toolbar. */
    fun Fragment.close() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it)!! }.first { it is ImageButton && it.isShown }.performClick()
    }

    /** Types [text] into the field [id], as the keyboard does. */
    fun Fragment.type(id: Int, text: String) {
        AppRobot.waitUntil { requireView().findViewById<View>(id)?.isEnabled == true }
        val view = requireView().findViewById<View>(id)
        val field = (view as? TextInputLayout)?.editText ?: view as TextView
        field.setText(text)
        AppRobot.waitUntil { true }
    }

    fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextInputLayout -> listOfNotNull(editText?.text?.toString(), error?.toString())
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Waits until the step shows a text that contains [part]. */
    fun Fragment.waitForText(part: String, timeoutMs: Long = PATIENCE_MS) =
        until(activity as? QuickStartActivity, "\"$part\"", timeoutMs) { view?.texts().orEmpty().any { it.contains(part, ignoreCase = true) } }

    /** The dialog shown last, once it shows a text that contains [part]. */
    fun dialogShowing(part: String): Dialog {
        AppRobot.waitUntil {
            val dialog = ShadowDialog.getLatestDialog()
            dialog != null && dialog.isShowing && dialog.window!!.decorView.texts().any { it.contains(part, ignoreCase = true) }
        }
        return ShadowDialog.getLatestDialog()
    }

    fun Dialog.press(which: Int) {
        (this as AlertDialog).getButton(which).performClick()
        AppRobot.waitUntil { true }
    }

    /** Types the PIN [first], then, once the step asks to repeat it on a cleared field, [second]. */
    fun Fragment.enterTwice(first: String, second: String) {
        type(R.id.til_pin, first)
        waitForText(getString(R.string.repeat_pin))
        AppRobot.waitUntil { requireView().findViewById<TextInputLayout>(R.id.til_pin)!!.editText!!.text.isEmpty() }
        type(R.id.til_pin, second)
    }
}
