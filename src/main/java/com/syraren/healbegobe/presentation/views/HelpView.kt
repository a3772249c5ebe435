/*
 * Declares the help screen's commands. AddToEndSingleStrategy keeps the latest call of each and
 * replays it to a reattached view.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface HelpView : MvpView {

    fun showProgress(show: Boolean)

    fun loaded(html: String)

    fun showLoadingProblem(show: Boolean)
}
