/*
 * Supplies the Moxy view state for WearingStatusPresenter, building a new
 * WearingStatusMvpView$$State on every getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.graph.`WearingStatusMvpView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WearingStatusPresenter$$ViewStateProvider` : ViewStateProvider() {
	
	override fun getViewState(): MvpViewState<out MvpView?> {
		return `WearingStatusMvpView$$State`()
	}
}
