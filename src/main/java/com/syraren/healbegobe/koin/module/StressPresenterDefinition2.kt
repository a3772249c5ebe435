package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import org.koin.dsl.ScopeDSL

/** Registers [StressPresenter] as a scoped instance without a qualifier. */
object StressPresenterDefinition2 : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // Each scope gets its own instance, created when first requested.
  scope.scoped<StressPresenter>(null, StressPresenterCreator2)
 }
}
