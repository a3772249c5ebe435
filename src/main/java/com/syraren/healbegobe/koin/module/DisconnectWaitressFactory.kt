/*
 * Koin definition that builds a DisconnectWaitress and hands it the AppForegroundDetector resolved
 * from the same scope, so that detector must already have a definition there.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.DisconnectWaitress
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DisconnectWaitressFactory : Function2<Scope, ParametersHolder, DisconnectWaitress>
{
    /**
     * Injection parameters go unused.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): DisconnectWaitress = DisconnectWaitress(scope.get<AppForegroundDetector>())
}
