package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import org.koin.dsl.ScopeDSL

/** Registers [HeartPresenter] as a scoped instance without a qualifier. */
object HeartPresenterDefinition2 : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // Instance is created lazily and shared within a single scope.
  scope.scoped<HeartPresenter>(null, HeartPresenterCreator2)
 }
}
