package com.syraren.healbegobe.ui.enter

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.text.style.ClickableSpan
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.YMD
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The enter screens as the user meets them once the teaser was seen. */
internal object EnterHelpers {

    /** First run: the splash starts the SDK and shows the teaser; the user goes on to the start screen. */
    fun enter(): EnterActivity {
        AppRobot.launch()
        return AppRobot.launchInto()
    }

    /** The next screen the app asks to open, without opening it. */
    fun nextStarted(): Intent {
        var started: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** An account made on this phone earlier, as far as [personal] and [body] data go. */
    fun signUp(email: String, password: String, personal: Boolean = false, body: Boolean = false) {
        AppRobot.launch()
        val user = SyrarenSdk.get().USER
        user.register(email, password).blockingGet()
        if (!personal) return
        user.updateUser(user.getUser().blockingGet().apply {
            userName.firstName = "Eva"
            userName.lastName = "Berg"
            birthDate = YMD(1990, 4, 12)
            sex = 2
            address.countryISOCode = "SE"
            if (body) {
                bodyMeasurements.heightCM = 170f
                bodyMeasurements.weightKG = 60f
            }
        }).blockingGet()
    }

    /** Waits until the screen holds only the page with [id]: the one before has slid out. */
    fun Activity.waitForScreen(id: Int) = waitUntil {
        val content = findViewById<ViewGroup>(android.R.id.content)!!
        content.childCount == 1 && content.getChildAt(0)?.findViewById<View>(id) != null
    }

    /** Waits for the sign-in/up page whose header reads [text]. */
    fun Activity.waitForHeader(text: Int) {
        waitForScreen(R.id.header)
        waitUntil { findViewById<TextView>(R.id.header)!!.text.toString() == getString(text) }
    }

    /** Taps the link that a text view shows. */
    fun TextView.tapLink() = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).single().onClick(this)

    /** Opens the drop-down of [id], scrolls to the entry that reads [entry] and taps it. */
    fun Activity.choose(id: Int, entry: String) {
        val field = findViewById<AutoCompleteTextView>(id)!!
        val position = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == entry }
        field.showDropDown()
        val popup = ReflectionHelpers.getField<ListPopupWindow>(field, "mPopup")
        waitUntil { popup.listView != null }
        popup.listView!!.setSelection(position)
        waitUntil { popup.listView!!.run { position in firstVisiblePosition until firstVisiblePosition + childCount } }
        popup.performItemClick(position)
    }

    /** Accepts the date that the open date picker with [tag] suggests. */
    fun FragmentActivity.confirmDatePicker(tag: String) {
        waitUntil { (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        val picker = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button)!!.performClick()
    }
}
