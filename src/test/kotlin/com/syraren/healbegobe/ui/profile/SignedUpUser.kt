package com.syraren.healbegobe.ui.profile

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.stubs.server.SdkBackend
import com.syraren.stubs.server.StandInServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A user who has signed up and filled in the profile, back at the app's start: the main screen. */
internal object SignedUpUser {
    const val EMAIL = "ida@example.com"

    fun openMainScreen(): MainActivity {
        AppRobot.launch() // the first run: the teaser
        val sdk = SyrarenSdk.get()
        sdk.USER.register(EMAIL, "secret9").blockingGet()
        val user = sdk.USER.getUser().blockingGet()
        user.userName.apply { firstName = "Ida"; lastName = "Berg" }
        user.address.apply { countryISOCode = "SE"; city = "Lund" }
        user.bodyMeasurements.apply { weightKG = 64f; heightCM = 171f }
        user.birthDate = YMD(1988, 3, 2)
        user.sex = 2
        sdk.USER.updateUser(user).blockingGet()
        return AppRobot.launch() as MainActivity
    }

    /** The main screen with one tab of the bottom navigation opened, once the tab shows [view]. */
    fun openTab(tab: Int, view: Int): MainActivity = openMainScreen().apply {
        click(tab)
        AppRobot.waitUntil { findViewById<View>(view)?.isShown == true }
    }

    val account: SdkBackend.Account get() = StandInServer.backend.account(EMAIL)!!

    /** Puts another app on the phone: an activity of [component] ("package/class") that answers [filter]. */
    fun installApp(component: String, filter: IntentFilter) {
        val name = ComponentName.unflattenFromString(component)!!
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(name)
            addIntentFilterForActivity(name, filter)
        }
    }

    /** Taps an item of the toolbar's menu. */
    fun Activity.tapMenu(item: Int) {
        AppRobot.waitUntil { findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(item) != null }
        findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(item, 0)
    }
}
