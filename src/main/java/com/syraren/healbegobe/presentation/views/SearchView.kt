/*
 * Declares the calls a search presenter makes on its screen, each annotated with the Moxy strategy
 * used by the state class. All use SkipStrategy, so views attaching later do not receive them,
 * except warnUserPermission, whose AddToEndSingleStrategy keeps the latest call queued for replay.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

interface SearchView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun warnUserPermission()

    /**
     * The consumer receives whether location is allowed; because of SkipStrategy it reaches only
     * views attached at call time.
     */
    @StateStrategyType(SkipStrategy::class)
    fun requestLocation(consumer: (allowed: Boolean) -> Unit)

    @StateStrategyType(SkipStrategy::class)
    fun error()

    @StateStrategyType(SkipStrategy::class)
    fun clearDevices()

    @StateStrategyType(SkipStrategy::class)
    fun goNothingFound()

    @StateStrategyType(SkipStrategy::class)
    fun goConnect()

    @StateStrategyType(SkipStrategy::class)
    fun addDevice(device: SyrarenDevice)

    @StateStrategyType(SkipStrategy::class)
    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showProgress()

    @StateStrategyType(SkipStrategy::class)
    fun setSaved(device: SyrarenDevice)
}
