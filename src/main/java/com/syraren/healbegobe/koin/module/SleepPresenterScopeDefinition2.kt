/*
 * Same scoped registration of SleepPresenter as SleepPresenterScopeDefinition, but built by
 * SleepPresenterFactory2, giving one presenter per scope instance this block is applied to.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import org.koin.dsl.ScopeDSL

internal object SleepPresenterScopeDefinition2 : Function1<ScopeDSL, Unit>
{
    override operator fun invoke(scope: ScopeDSL): Unit
    {
        scope.scoped<SleepPresenter>(definition = SleepPresenterFactory2)
    }
}
