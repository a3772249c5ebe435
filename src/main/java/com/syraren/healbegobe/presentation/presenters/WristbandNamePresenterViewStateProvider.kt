/*
 * Supplies the Moxy view state for WristbandNamePresenter, building a new WristbandNameView$$State
 * on every getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`WristbandNameView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WristbandNamePresenter$$ViewStateProvider` : ViewStateProvider() {
	
	override fun getViewState(): MvpViewState<out MvpView?> {
		return `WristbandNameView$$State`()
	}
}
