/*
 * Koin factory for HeartPresenter, passed to scoped by HeartPresenterDefinition, which keeps one
 * instance per scope.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HeartPresenterCreator : (Scope, ParametersHolder) -> HeartPresenter {
 /**
  * Ignores scope and parameters and builds the presenter with no arguments.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): HeartPresenter =  HeartPresenter(
  
 )
}
