package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

/**
 * Every method is AddToEndSingle, so the latest call of each, including goAddAlarm and onError,
 * replays on reattach.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AlarmsListView : MvpView {
    fun init(alarms: List<UserAlarm>, isErrorStateVisible: Boolean)
    fun onError(message: Int)
    fun goAddAlarm()
    fun tooManyAlarms(maxCount: Int)
    fun setAlarmsUpdatingOnWristbandVisibility(isVisible: Boolean)
}
