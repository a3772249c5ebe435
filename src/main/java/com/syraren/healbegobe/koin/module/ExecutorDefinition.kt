package com.syraren.healbegobe.koin.module

import com.syraren.healbesdk.business_api.util.DefaultThreadFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExecutorDefinition : Function2<Scope, ParametersHolder, Executor> {
    override fun invoke(scope: Scope, params: ParametersHolder): Executor {
        // Holds at most five threads named with the syraren-thread- prefix, and extra tasks wait in
        // an unbounded queue.
        return Executors.newFixedThreadPool(
                5,
                DefaultThreadFactory("syraren-thread-")
        )
    }
}
