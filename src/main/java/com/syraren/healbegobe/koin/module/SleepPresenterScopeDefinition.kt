/*
 * Scope declaration block that registers SleepPresenter as scoped. Within one Koin scope instance,
 * SleepPresenterFactory runs once and its result is reused.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import org.koin.dsl.ScopeDSL

internal object SleepPresenterScopeDefinition : Function1<ScopeDSL, Unit>
{
    override operator fun invoke(scope: ScopeDSL): Unit
    {
        scope.scoped<SleepPresenter>(definition = SleepPresenterFactory)
    }
}
