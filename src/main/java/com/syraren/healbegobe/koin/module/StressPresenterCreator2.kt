/*
 * Koin factory for StressPresenter used by StressPresenterDefinition2; it builds the same way as
 * StressPresenterCreator.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StressPresenterCreator2 : (Scope, ParametersHolder) -> StressPresenter {
 /**
  * Scope and parameters go unused; each call makes a new presenter.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): StressPresenter =  StressPresenter(
  
 )
}
