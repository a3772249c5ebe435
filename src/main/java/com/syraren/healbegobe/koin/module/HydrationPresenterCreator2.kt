/*
 * Koin factory for HydrationPresenter used by HydrationPresenterDefinition2; it builds the same
 * way as HydrationPresenterCreator.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HydrationPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HydrationPresenterCreator2 : (Scope, ParametersHolder) -> HydrationPresenter {
 /**
  * Scope and parameters go unused; each call makes a new presenter.
  */
 override fun invoke(scope: Scope, parameters: ParametersHolder): HydrationPresenter =  HydrationPresenter(
  
 )
}
