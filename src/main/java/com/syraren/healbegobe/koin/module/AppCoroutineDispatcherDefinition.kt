/*
 * Turns the executor bound as syraren_app_executor into a coroutine dispatcher, which appModule
 * registers as a single.
 */
package com.syraren.healbegobe.koin.module

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AppCoroutineDispatcherDefinition : Function2<Scope, ParametersHolder, CoroutineDispatcher> {
    override fun invoke(scope: Scope, params: ParametersHolder): CoroutineDispatcher {
        // Coroutines on this dispatcher share the five pool threads with the RxJava Scheduler
        // built from the same executor.
        return scope.get<Executor>(named("syraren_app_executor")).asCoroutineDispatcher()
    }
}
