/*
 * Supplies the view state for FirmwareUpdatePresenter: each getViewState call returns a new
 * FirmwareUpdateView$$State instance.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`FirmwareUpdateView$$State`

class `FirmwareUpdatePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `FirmwareUpdateView$$State`()
    }

}
