/*
 * Koin definition that wraps the scope's WeightRouter in a Cicerone, so the navigation holder it
 * creates drives that same router rather than a new one.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.terrakok.cicerone.Cicerone

internal object WeightCiceroneFactory : Function2<Scope, ParametersHolder, Cicerone<WeightRouter>>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): Cicerone<WeightRouter> = Cicerone.create(scope.get<WeightRouter>())
}
