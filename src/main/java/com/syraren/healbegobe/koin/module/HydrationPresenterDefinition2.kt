package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HydrationPresenter
import org.koin.dsl.ScopeDSL

/** Registers [HydrationPresenter] as a scoped instance without a qualifier. */
object HydrationPresenterDefinition2 : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // Each scope holds one instance, created the first time it is requested.
  scope.scoped<HydrationPresenter>(null, HydrationPresenterCreator2)
 }
}
