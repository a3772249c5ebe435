/*
 * Declares the calls a presenter makes to drive the settings screen: unit choices, the
 * notification switch and time window, fast sync, Google Fit options and progress, error messages,
 * and the Play Store and bug-report actions. SettingsView$$State implements this interface,
 * records each call and passes it on to the attached views.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * This default applies to every method without its own annotation: the state class keeps only the
 * latest call of each method and replays it to a view that attaches later.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsView : BlockScreenView {

    fun setWeightUnits(weightUnits: WeightUnits)

    fun setHeightUnits(heightUnits: HeightUnits)

    fun setDistanceUnits(distanceUnits: DistanceUnits)

    fun setVolumeUnits(volumeUnits: VolumeUnits)

    fun enableNotifications(notificationsEnabled: Boolean)

    fun setNotificationTime(notificationStart: Int, notificationEnd: Int)

    fun setFastSync(isEnabled: Boolean)

    fun showUnknownErrorMessage()

    fun showGoogleFitSettings(isGoogleFitSyncEnabled: Boolean, isExportSensorData: Boolean, isSyncWeightData: Boolean)

    fun showGoogleFitProgress(show: Boolean)

    fun onGooglePlayServicesNotAvailableError()

    fun openPlayStore()

    /**
     * SkipStrategy overrides the default, so a bug report is never stored: only views attached at
     * call time get it, and it is not repeated on reattach.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun reportBug(name: String, lastName: String, email: String, serviceInfo: ServiceInfo, gobeName: String)

    fun connectGoogleFit(isUserRequested: Boolean)

    fun showGoogleFitAuthException()

}
