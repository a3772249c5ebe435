/*
 * Supplies Moxy with view state for GoBePagePresenter: each getViewState call returns a new
 * `GoBePageView$$State` instance.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`GoBePageView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GoBePagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GoBePageView$$State`()
    }

}
