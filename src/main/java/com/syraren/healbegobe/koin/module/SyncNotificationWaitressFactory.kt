/*
 * Koin definition that builds a SyncNotificationWaitress around the INotificationService resolved
 * from the calling scope, ignoring injection parameters.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.service.SyncNotificationWaitress
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyncNotificationWaitressFactory : Function2<Scope, ParametersHolder, SyncNotificationWaitress>
{
    /**
     * Resolution fails here if INotificationService has no definition visible to this scope.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): SyncNotificationWaitress = SyncNotificationWaitress(scope.get<INotificationService>())
}
