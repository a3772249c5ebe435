package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HydrationPresenter
import org.koin.dsl.ScopeDSL

/** Registers [HydrationPresenter] as a scoped instance without a qualifier. */
object HydrationPresenterDefinition : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // Koin invokes the creator once per scope, on first lookup.
  scope.scoped<HydrationPresenter>(null, HydrationPresenterCreator)
 }
}
