package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import org.koin.dsl.ScopeDSL

/** Registers [HeartPresenter] as a scoped instance without a qualifier. */
object HeartPresenterDefinition : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // One presenter per scope, built on its first lookup.
  scope.scoped<HeartPresenter>(null, HeartPresenterCreator)
 }
}
