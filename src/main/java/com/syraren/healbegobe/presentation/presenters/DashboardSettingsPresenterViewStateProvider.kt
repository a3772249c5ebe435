/*
 * Supplies DashboardSettingsPresenter's view state, returning a new DashboardSettingsView$$State
 * on each getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`DashboardSettingsView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DashboardSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DashboardSettingsView$$State`()
    }
}
