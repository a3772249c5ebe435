/*
 * Supplies a new RestoreGoBeAccessView$$State as the view state for RestoreGoBeAccessPresenter,
 * holding and replaying its view commands.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`RestoreGoBeAccessView$$State`

class `RestoreGoBeAccessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RestoreGoBeAccessView$$State`()
}
