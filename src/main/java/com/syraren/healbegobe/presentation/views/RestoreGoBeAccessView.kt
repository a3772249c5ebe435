/*
 * Declares the calls a presenter makes on the access-restore screen. The interface-wide annotation
 * makes every method keep only its latest call for replay.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RestoreGoBeAccessView : MvpView {

    fun showProgress()
    fun hideProgress()

    fun setButtonEnabled(enabled: Boolean)
    fun showPukError(error: Boolean)
    fun pinRestored()
    fun showGoBeError()
    fun showNetError()
    fun pukSentInfo()

    fun restoreState(puk: String?)
}
