/*
 * Makes SkipStrategy the default for every method, so calls are not replayed. Only init and
 * setProgressVisibility override this and keep their latest call for views that attach later.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

@StateStrategyType(value = SkipStrategy::class)
interface AlarmView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun init(alarm: UserAlarm)
    fun close()
    /**
     * Both parameters default to true, so calling it with no arguments asks for both indicators to
     * be visible.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setProgressVisibility(updateVisible: Boolean = true, removeVisible: Boolean = true)
    fun foundDisabledDuplicates()
    fun foundDuplicates()
}
