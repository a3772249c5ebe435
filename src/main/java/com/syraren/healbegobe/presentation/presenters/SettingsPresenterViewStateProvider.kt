package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`SettingsView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider"
open class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new state object is returned on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsView$$State`()
    }
}
