/*
 * Supplies this presenter's view-state object, returning a new SignPersonalNasView$$State on each
 * call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`SignPersonalNasView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignPersonalNasPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignPersonalNasView$$State`()
    }
}
