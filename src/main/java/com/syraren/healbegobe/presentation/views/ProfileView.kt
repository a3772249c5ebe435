/*
 * Declares the profile screen's view contract; every method uses AddToEndStrategy, so each call is
 * queued and replayed in order to a view that attaches later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndStrategy::class)
interface ProfileView : MvpView {
    fun startLogoutActivity()
    fun updateData(user: SyrarenUser)
    fun loadImage(imagePath: String)
    fun startLoadingAvatar()
    fun stopLoadingAvatar()
    fun showNetworkConnectionError()
    fun updateWeight(userWeight: Double, weightUnits: WeightUnits)
}
