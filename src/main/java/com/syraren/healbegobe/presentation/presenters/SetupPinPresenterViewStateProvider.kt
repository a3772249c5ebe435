/*
 * Supplies the presenter with a fresh PinSetupView$$State, which serves as the view state that
 * records commands sent to the view.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`PinSetupView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SetupPinPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PinSetupView$$State`()
    }
}
