/*
 * Binds one unqualified EnergyDailyPresenter to each scope that appModule keys on EnergyActivity,
 * and reuses it within that scope.
 */
package com.syraren.healbegobe.koin.module

import org.koin.dsl.ScopeDSL

internal object EnergyDailyPresenterScope : Function1<ScopeDSL, Unit> {
    override fun invoke(scopeDsl: ScopeDSL) {
        scopeDsl.scoped(
                qualifier = null,
                definition = EnergyDailyPresenterCreator2
        )
    }
}
