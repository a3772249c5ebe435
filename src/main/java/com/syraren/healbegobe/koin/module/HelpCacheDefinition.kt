/*
 * Builds the single HelpCache from the Android context and the unqualified Scheduler, which
 * appModule supplies through AppSchedulerDefinition on the shared five-thread pool.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.userdata.help.HelpCache
import io.reactivex.Scheduler
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HelpCacheDefinition : Function2<Scope, ParametersHolder, HelpCache> {
    override fun invoke(scope: Scope, params: ParametersHolder): HelpCache {
        return HelpCache(
            scope.androidContext(),
            scope.get<Scheduler>()
        )
    }
}
