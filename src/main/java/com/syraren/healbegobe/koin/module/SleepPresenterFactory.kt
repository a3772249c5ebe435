/*
 * Koin definition producing a new SleepPresenter on each call; SleepPresenterScopeDefinition uses
 * it as its scoped definition.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SleepPresenterFactory : Function2<Scope, ParametersHolder, SleepPresenter>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): SleepPresenter = SleepPresenter()
}
