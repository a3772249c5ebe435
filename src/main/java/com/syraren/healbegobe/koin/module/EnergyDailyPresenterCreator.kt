/*
 * Koin factory for EnergyDailyPresenter, registered as scoped by EnergyDailyPresenterDefinition,
 * so Koin caches one instance per scope.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EnergyDailyPresenterCreator : (Scope, ParametersHolder) -> EnergyDailyPresenter {
 /**
  * Scope and parameters go unused; the presenter takes no arguments.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): EnergyDailyPresenter =  EnergyDailyPresenter(
  
 )
}
