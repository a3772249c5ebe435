package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import org.koin.dsl.ScopeDSL

/** Registers [StressPresenter] as a scoped instance without a qualifier. */
object StressPresenterDefinition : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // The creator runs on first lookup in a scope, then is reused.
  scope.scoped<StressPresenter>(null, StressPresenterCreator)
 }
}
