/*
 * Supplies a new ServiceInformationView$$State as the view state behind
 * ServiceInformationPresenter's view commands.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`ServiceInformationView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ServiceInformationPresenter$$ViewStateProvider` : ViewStateProvider() {

	override fun getViewState(): MvpViewState<out MvpView> {
		return `ServiceInformationView$$State`()
	}
}
