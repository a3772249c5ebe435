/*
 * High-level wristband events, each turned into a notification that is shown or hidden.
 */
package com.syraren.healbegobe.main.notifications.manager

interface INotifier {

    fun showChargingHasFinished(wristbandName: String)

    fun showFirmwareUpdateHasFinished(success: Boolean)

    fun hideConnectionState()
}
