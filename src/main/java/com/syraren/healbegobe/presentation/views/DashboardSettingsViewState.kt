/*
 * Forwards setDashboardSettings to attached views through a Moxy command. SingleStateStrategy
 * leaves that command as the only one queued, so a reattached view gets only the newest settings.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.main.userdata.storage.entity.DashboardSettings
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SingleStateStrategy

class `DashboardSettingsView$$State` : MvpViewState<DashboardSettingsView>(), DashboardSettingsView {

    override fun setDashboardSettings(settings: DashboardSettings) =
        SetDashboardSettingsCommand(settings).run {
            // This runs first so the settings are stored even when no view is attached yet.
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.setDashboardSettings(settings) }
            viewCommands.afterApply(this)
        }

    /**
     * The settings reference is held here until the next call clears the queue and stores a new
     * command.
     */
    inner class SetDashboardSettingsCommand(val dashboardSettings: DashboardSettings): ViewCommand<DashboardSettingsView>("setDashboardSettings", SingleStateStrategy::class.java){
        override fun apply(view: DashboardSettingsView) = view.setDashboardSettings(dashboardSettings)
    }
}
