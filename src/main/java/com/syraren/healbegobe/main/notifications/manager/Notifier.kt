/*
 * Turns charging and firmware-update events into notification bundles and hands them to the
 * dispatcher. Hiding the connection state is passed on to the dispatcher's removal of
 * wristband-state notifications, so this class holds no state beyond the app context and the
 * dispatcher.
 */
package com.syraren.healbegobe.main.notifications.manager

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.types.ChargingHasFinishedNotificationBundle
import com.syraren.healbegobe.main.notifications.types.FirmwareUpdateHasFinishedNotificationBundle

class Notifier(private val mAppContext: Context, private val mDispatcher: INotifyDispatcher) : INotifier {

    override fun hideConnectionState() {
        mDispatcher.hideWristbandStateNotifications()
    }

    override fun showChargingHasFinished(wristbandName: String) {
        // A null or blank name falls back to a string resource, so the bundle never receives an
        // empty device name; for example, "  " becomes the resource text.
        val name = wristbandName.fixWristbandName(mAppContext)
        val bundle = ChargingHasFinishedNotificationBundle(mAppContext, name)
        mDispatcher.dispatch(bundle)
    }

    override fun showFirmwareUpdateHasFinished(success: Boolean) {
        val bundle = FirmwareUpdateHasFinishedNotificationBundle(mAppContext, success)
        mDispatcher.dispatch(bundle)
    }

    private fun String?.fixWristbandName(context: Context): String {
        return if (this == null || this.isBlank()) context.getString(R.string.syraren_gobe) else this
    }

}
