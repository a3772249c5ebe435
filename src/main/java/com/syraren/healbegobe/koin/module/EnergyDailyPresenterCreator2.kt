/*
 * Builds a new EnergyDailyPresenter with no dependencies; EnergyDailyPresenterScope registers it
 * as scoped, so each EnergyActivity scope creates one on first request.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EnergyDailyPresenterCreator2 :
    Function2<Scope, ParametersHolder, EnergyDailyPresenter> {
    override fun invoke(scope: Scope, params: ParametersHolder): EnergyDailyPresenter {
        return EnergyDailyPresenter()
    }
}
