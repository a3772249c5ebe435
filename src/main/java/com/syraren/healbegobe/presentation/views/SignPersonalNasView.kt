/*
 * Declares what a presenter can tell the nickname and birth date screen to do. Most calls default
 * to SkipStrategy, while progress, error and info calls use AddToEndSingleStrategy, so the latest
 * of each is replayed to a view that attaches later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.presenters.SignPersonalNasPresenter

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface SignPersonalNasView : MvpView {

    fun showNicknameError(pError: Boolean)

    fun showNicknameEmptyError(pError: Boolean)

    /**
     * Overloaded with the Boolean variant below, and both are dropped when no view is attached.
     */
    fun showBirthDateError()

    fun showBirthDateError(pError: Boolean)

    fun goForward()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressState(pShow: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onErrorOccurred()

    fun setNextEnabled(pEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setInfo(pInfo: SignPersonalNasPresenter.Personal)

}
