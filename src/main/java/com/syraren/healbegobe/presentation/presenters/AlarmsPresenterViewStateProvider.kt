/*
 * Moxy ViewStateProvider whose getViewState builds a new AlarmsView$$State on every call, so
 * callers never share one view state.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`AlarmsView$$State`

open class `AlarmsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AlarmsView$$State`()
    }

}
