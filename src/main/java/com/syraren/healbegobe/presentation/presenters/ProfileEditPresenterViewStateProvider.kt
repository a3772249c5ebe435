/*
 * Gives Moxy a new ProfileEditView$$State instance, which the presenter's viewState commands pass
 * through.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`ProfileEditView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfileEditPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ProfileEditView$$State`()
}
