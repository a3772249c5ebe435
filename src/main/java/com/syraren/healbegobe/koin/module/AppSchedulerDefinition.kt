/*
 * Wraps the same syraren_app_executor pool in an RxJava Scheduler, so Rx work and coroutines on
 * the app dispatcher compete for its five threads.
 */
package com.syraren.healbegobe.koin.module

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AppSchedulerDefinition : Function2<Scope, ParametersHolder, Scheduler> {
    override fun invoke(scope: Scope, params: ParametersHolder): Scheduler {
        return Schedulers.from(scope.get<Executor>(named("syraren_app_executor")))
    }
}
