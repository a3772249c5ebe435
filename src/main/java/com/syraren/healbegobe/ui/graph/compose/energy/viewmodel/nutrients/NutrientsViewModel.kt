/*
 * Declares the contract for the nutrients screen: the caller starts data by passing a daysBack
 * offset.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose

abstract class NutrientsViewModel(
    initialState: NutrientsScreenState
) : BaseViewModelCompose<NutrientsScreenState, NutrientsEvent>(initialState) {


    abstract fun subscribe(daysBack: Int)

    abstract fun onBackClicked()
}
