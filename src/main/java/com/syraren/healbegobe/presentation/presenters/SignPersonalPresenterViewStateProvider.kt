/*
 * Gives Moxy a new `SignPersonalView$$State` as the view state that buffers commands for
 * SignPersonalPresenter's view.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`SignPersonalView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignPersonalPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignPersonalView$$State`()
    }
}
