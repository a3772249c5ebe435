/*
 * Gives Moxy a new EnableBluetoothView$$State instance as the view state through which
 * EnableBluetoothPresenter's view commands pass.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`EnableBluetoothView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `EnableBluetoothPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EnableBluetoothView$$State`()
}
