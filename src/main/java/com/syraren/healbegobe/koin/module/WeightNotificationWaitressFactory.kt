/*
 * Koin definition that builds a WeightNotificationWaitress from the INotificationService in the
 * resolving scope. Injection parameters are not read.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.service.WeightNotificationWaitress
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeightNotificationWaitressFactory : Function2<Scope, ParametersHolder, WeightNotificationWaitress>
{
    /**
     * Throws at resolution if the scope cannot supply an INotificationService.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): WeightNotificationWaitress = WeightNotificationWaitress(scope.get<INotificationService>())
}
