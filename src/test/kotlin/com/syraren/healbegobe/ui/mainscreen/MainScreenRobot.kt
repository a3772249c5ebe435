package com.syraren.healbegobe.ui.mainscreen

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardAdapter
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.business_api.user.data.Address
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.syncWithWristband
import com.syraren.stubs.wristband.Wristband
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The main screen as a signed-up user reaches it: the app started from its launcher, the user's
 * account made through the SDK, the wristband (if any) paired and synced, then the launcher again.
 */
class MainScreenRobot(private val wristband: Wristband? = Wristband(pin = "2468")) {

    val app = RuntimeEnvironment.getApplication()
    private var link: Link? = null
    val email = "dash-${UUID.randomUUID()}@example.com"

    /** Starts the app up to its main screen; [beforeMain] runs once the user is signed up (and paired). */
    fun start(beforeMain: () -> Unit = {}): MainActivity {
        AppRobot.start()
        ConnectionTool.deinit()
        // granted while pairing, on the pairing screens
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        forgetWristbandState()
        wristband?.let { link = installWristband(app, it) }
        setBluetooth(wristband != null)
        AppRobot.launch()
        val sdk = SyrarenSdk.get()
        sdk.USER.register(email, "secret9").blockingGet()
        // the personal data and measurements of the sign-up screens
        val user = sdk.USER.getUser().blockingGet()
            .copy(userName = UserName("Ida", "Berg"), address = Address("SE"), bodyMeasurements = BodyMeasurements(171f, 64f))
        sdk.USER.updateUser(user.apply { sex = SyrarenUser.SEX_FEMALE; birthDate = YMD(1988, 3, 2) }).blockingGet()
        wristband?.let {
            pairWristband(it, it.pin)
            awaitReady()
            syncWithWristband()
        }
        beforeMain()
        while (shadowOf(app).nextStartedActivity != null) Unit
        return AppRobot.launch() as MainActivity
    }

    fun stop() {
        // the SDK's task threads are shared by the process: this test's tasks end with it
        SyrarenSdk.get().TASKS.stopTasks().andThen(SyrarenSdk.get().GOBE.disconnect())
            .blockingAwait(10, TimeUnit.SECONDS)
        link?.close()
        AppRobot.stop()
    }

    /** The adapter's Bluetooth switch, as the system announces it to the app. */
    fun setBluetooth(on: Boolean) {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(on)
        announceBluetooth()
    }

    fun announceBluetooth() {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, if (adapter.isEnabled) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
    }

    /** The header's state chain is kept for the process; each test's app has its own SDK to watch. */
    private fun forgetWristbandState() {
        val lazy = WristbandStateInfo::class.java.getDeclaredField("observeWristbandState\$delegate")
            .apply { isAccessible = true }.get(null)
        val build = WristbandStateInfo::class.java.getDeclaredMethod("observeWristbandState_delegate\$lambda\$0")
            .apply { isAccessible = true }
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
            .set(lazy, { build.invoke(null) })
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getDeclaredField("INSTANCE").get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
    }
}

/** The dashboard's list. */
val Activity.dashboard: RecyclerView get() = findViewById<RecyclerView>(R.id.dash_content)!!

/** The card of [type] (and [day]) as the user scrolls to it, once the dashboard shows it. */
fun Activity.card(type: Int, day: Int = 0): View {
    var view: View? = null
    waitUntil {
        val adapter = dashboard.adapter as DashboardAdapter
        val position = adapter.content.indexOfFirst { it.type == type && it.day == day }
        if (position >= 0) {
            dashboard.scrollToPosition(position)
            dashboard.measure(View.MeasureSpec.makeMeasureSpec(dashboard.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dashboard.height, View.MeasureSpec.EXACTLY))
            dashboard.layout(dashboard.left, dashboard.top, dashboard.right, dashboard.bottom)
        }
        view = dashboard.findViewHolderForAdapterPosition(position)?.itemView
        view != null
    }
    return view!!
}

/** The texts this view and the views in it show. */
fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Runs the main looper until the card of [type] (and [day]) shows [text]; returns that card. */
fun Activity.cardShowing(type: Int, day: Int = 0, text: String): View {
    val end = System.currentTimeMillis() + PATIENCE_MS
    while (true) {
        val card = card(type, day)
        val shown = card.texts()
        if (shown.any { it.contains(text) }) return card
        if (System.currentTimeMillis() > end) throw AssertionError("card $type/$day shows $shown, not \"$text\"")
        waitUntil { true }
        Thread.sleep(50)
    }
}

/** What [action] (a tap) asks the system to start. */
fun Activity.startedBy(action: () -> Unit): Intent {
    while (shadowOf(application).nextStartedActivity != null) Unit
    action()
    var intent: Intent? = null
    try {
        waitUntil { shadowOf(application).nextStartedActivity?.also { intent = it } != null }
    } catch (e: IllegalStateException) {
        throw AssertionError("nothing started; the toast says: ${ShadowToast.getTextOfLatestToast()}")
    }
    return intent!!
}
