/*
 * Supplies BloodPressurePresenter's view state, returning a new BloodPressureView$$State on each
 * getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`BloodPressureView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BloodPressurePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BloodPressureView$$State`()
    }
}
