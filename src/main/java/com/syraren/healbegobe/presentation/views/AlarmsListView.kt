package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

/**
 * Every method but goAddAlarm is AddToEndSingle, so the latest call of each, including onError,
 * replays on reattach. goAddAlarm runs once, so a reattaching view does not open the add screen again.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AlarmsListView : MvpView {
    fun init(alarms: List<UserAlarm>, isErrorStateVisible: Boolean)
    fun onError(message: Int)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun goAddAlarm()
    fun tooManyAlarms(maxCount: Int)
    fun setAlarmsUpdatingOnWristbandVisibility(isVisible: Boolean)
}
