/*
 * Declares one command that passes dashboard settings to the view. Its SingleStateStrategy clears
 * Moxy's queue before storing the command.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.main.userdata.storage.entity.DashboardSettings
import moxy.MvpView
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SingleStateStrategy::class)
interface DashboardSettingsView : MvpView {

    fun setDashboardSettings(settings: DashboardSettings)
}
