/*
 * Second Koin definition producing a new SleepPresenter on each call. Its body matches
 * SleepPresenterFactory, and SleepPresenterScopeDefinition2 uses it.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SleepPresenterFactory2 : Function2<Scope, ParametersHolder, SleepPresenter>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): SleepPresenter = SleepPresenter()
}
