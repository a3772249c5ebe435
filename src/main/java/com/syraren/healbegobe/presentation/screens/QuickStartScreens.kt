/*
 * Holds the Cicerone destinations of the quick start flow. Fragment screens build a new fragment
 * on each getFragment call and keep no state of their own. Activity screens build an Intent from
 * the Context they are given instead. That Intent opens an app activity, a system settings page or
 * a support email. The chat screen builds neither and offers openChat for the caller to run
 * itself.
 */
package com.syraren.healbegobe.presentation.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbegobe.ui.quickStart.fragments.BluetoothFragment
import com.syraren.healbegobe.ui.quickStart.fragments.BluetoothPermissionsFragment
import com.syraren.healbegobe.ui.quickStart.fragments.ConnectFragment
import com.syraren.healbegobe.ui.quickStart.fragments.EnterPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.FoundNothingFragment
import com.syraren.healbegobe.ui.quickStart.fragments.RestorePinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SearchFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetGoBeNameFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetupPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.WelcomeFragment
import com.syraren.healbegobe.ui.quickStart.fragments.firmware.FirmwareInstallationFragment
import com.syraren.healbegobe.ui.quickStart.fragments.firmware.FirmwareUpdateAvailableFragment
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.intercom.IntercomChat
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * The quick start steps. The navigator compares screens by identity, so the steps are objects;
 * only the screens that carry data are classes.
 */
object QuickStartScreens {
    /**
     * Each step object returns a newly built fragment per call; the objects themselves carry no
     * data.
     */
    object WelcomeScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = WelcomeFragment()
    }

    object BluetoothPermissionsScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = BluetoothPermissionsFragment()
    }

    object BluetoothScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = BluetoothFragment()
    }

    object SearchScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = SearchFragment()
    }

    /**
     * The screen is named NothingFound while the fragment it builds is FoundNothingFragment.
     */
    object NothingFoundScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = FoundNothingFragment()
    }

    object ConnectScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = ConnectFragment()
    }

    object EnterPinScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = EnterPinFragment()
    }

    object SetupPinScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = SetupPinFragment()
    }

    object RestorePinScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = RestorePinFragment()
    }

    object FirmwareUpdateAvailableScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = FirmwareUpdateAvailableFragment()
    }

    object FirmwareInstallationScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = FirmwareInstallationFragment()
    }

    object SetGoBeNameScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = SetGoBeNameFragment()
    }

    /**
     * The onboarding that follows pairing, as its own activity.
     */
    class OnboardingScreen(private val onboardingType: Int) : SupportAppScreen() {
        /**
         * The onboarding type travels as an int extra under the key onboardingType. The receiving
         * activity can only find it under that exact key.
         */
        override fun getActivityIntent(context: Context): Intent =
            Intent(context, MainOnboardingActivity::class.java)
                .putExtra("onboardingType", onboardingType)
    }

    /**
     * The system page of this app, where denied permissions can be granted.
     */
    object AppSettingsScreen : SupportAppScreen() {
        /**
         * The package: URI built from this app's package name makes the system open this app's
         * details page and not some other app's.
         */
        override fun getActivityIntent(context: Context): Intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
    }

    /**
     * Carries no data, so the intent is the same for any Context.
     */
    object LocationSettingsScreen : SupportAppScreen() {
        override fun getActivityIntent(context: Context): Intent =
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }

    /**
     * A letter to support with the user's and the wristband's details.
     */
    class SupportEmailScreen(
        private val captionRes: Int,
        private val firstName: String,
        private val lastName: String,
        private val userEmail: String,
        private val serviceInfo: ServiceInfo,
        private val gobeName: String
    ) : SupportAppScreen() {
        /**
         * The caption is resolved from its string resource only now, with the given Context. The
         * other values are the snapshot captured when this screen was created and are passed to
         * IntentUtils as they are.
         */
        override fun getActivityIntent(context: Context): Intent =
            IntentUtils.getSupportEmailIntent(
                context,
                context.getString(captionRes),
                firstName,
                lastName,
                userEmail,
                serviceInfo,
                gobeName
            )
    }

    /**
     * The support chat. The navigator opens it itself instead of a fragment.
     */
    object SupportIntercomScreen : SupportAppScreen() {
        /**
         * Passes Device.defaultVersionName when starting the chat; the screen itself builds no
         * fragment and no intent.
         */
        fun openChat(intercomChat: IntercomChat) {
            intercomChat.startChat(Device.defaultVersionName)
        }
    }
}
