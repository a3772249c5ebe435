/*
 * Koin factory for StressPresenter, passed to scoped by StressPresenterDefinition, which keeps one
 * instance per scope.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StressPresenterCreator : (Scope, ParametersHolder) -> StressPresenter {
 /**
  * Ignores scope and parameters and builds the presenter with no arguments.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): StressPresenter =  StressPresenter(
  
 )
}
