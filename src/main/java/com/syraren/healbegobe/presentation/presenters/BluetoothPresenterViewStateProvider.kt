/*
 * Moxy ViewStateProvider whose getViewState builds a new BluetoothView$$State on every call, so
 * callers never share one view state.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`BluetoothView$$State`

open class `BluetoothPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `BluetoothView$$State`()
    }

}
