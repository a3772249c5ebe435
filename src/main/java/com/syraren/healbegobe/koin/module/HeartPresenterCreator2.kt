/*
 * Koin factory for HeartPresenter used by HeartPresenterDefinition2; it builds the same way as
 * HeartPresenterCreator.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HeartPresenterCreator2 : (Scope, ParametersHolder) -> HeartPresenter {
 /**
  * Scope and parameters go unused; each call makes a new presenter.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): HeartPresenter =  HeartPresenter(
  
 )
}
