/*
 * Declares the entry flow's view commands. One-off navigation events use SkipStrategy, while
 * setState is kept for replay.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SkipStrategy::class)
interface EnterView : MvpView {

    enum class EnterState {
        START, LOGIN, SIGN_UP, FILLING_PERSONAL_DATA, FILLING_HEALTH_DATA, RESTORE_PASSWORD
    }

    /**
     * SingleStateStrategy clears the queue and keeps only the latest setState, so a reattached
     * view restores the current step.
     */
    @StateStrategyType(value = SingleStateStrategy::class)
    fun setState(state: EnterState, back: Boolean)

    fun goStart()

    fun goMain()

    fun exit()

    fun alarmLogout()
}
