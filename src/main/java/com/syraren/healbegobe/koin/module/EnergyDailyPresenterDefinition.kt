package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import org.koin.dsl.ScopeDSL

/** Registers [EnergyDailyPresenter] as a scoped instance without a qualifier. */
object EnergyDailyPresenterDefinition : (ScopeDSL) -> Unit {
 override fun invoke(scope: ScopeDSL) {
  // Koin runs the creator lazily, once per scope, on first lookup.
  scope.scoped<EnergyDailyPresenter>(null, EnergyDailyPresenterCreator)
 }
}
