/*
 * Supplies a new ConnectView$$State as the view state for ConnectPresenter, which holds view
 * commands and replays them to attached views.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`ConnectView$$State`

class `ConnectPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ConnectView$$State`()
}
