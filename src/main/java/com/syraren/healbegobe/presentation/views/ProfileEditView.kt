/*
 * Declares the profile editing screen's view contract. Methods default to AddToEndSingleStrategy,
 * so the latest data and the latest state of each field error or reset message are replayed to a
 * view that attaches later. The toast, the warnings and close use SkipStrategy instead, so they
 * reach only views attached at the moment of the call.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileEditView : MvpView {
    fun updateData(user: SyrarenUser)

    fun updateWeight(userWeight: Double, weightUnits: WeightUnits)

    /**
     * Skipped, so the toast is not shown a second time after a view attaches again.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showErrorToast(throwable: Throwable)

    fun showNameError(error: Int)

    fun showLastNameError(error: Int)

    fun showHeightRangeError(minMax: Pair<Int, Int>, units: HeightUnits, error: Boolean)

    fun showStepRangeError(minMax: Pair<Int, Int>, units: HeightUnits, error: Boolean)

    fun showStepLenEmptyError(error: Boolean)

    fun showHeightEmptyError(error: Boolean)

    fun showBirthDateWristbandWillBeResetMessage(isVisible: Boolean)

    fun showGenderWristbandWillBeResetMessage(isVisible: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showFieldsIncorrectError()

    @StateStrategyType(SkipStrategy::class)
    fun showWristbandResetWarning()

    /**
     * Not queued, so a view that attaches later is not closed by an earlier call.
     */
    @StateStrategyType(SkipStrategy::class)
    fun close()
}
