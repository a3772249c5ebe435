/*
 * Supplies a new RestorePasswordView$$State as the view state behind RestorePasswordPresenter's
 * view commands.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`RestorePasswordView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RestorePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

	override fun getViewState(): MvpViewState<out MvpView> {
		return `RestorePasswordView$$State`()
	}
}
