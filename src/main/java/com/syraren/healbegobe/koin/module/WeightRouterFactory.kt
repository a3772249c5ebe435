/*
 * Koin definition that creates a new WeightRouter with no dependencies. WeightCiceroneFactory
 * looks a WeightRouter up from the scope to build its Cicerone.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeightRouterFactory : Function2<Scope, ParametersHolder, WeightRouter>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): WeightRouter = WeightRouter()
}
