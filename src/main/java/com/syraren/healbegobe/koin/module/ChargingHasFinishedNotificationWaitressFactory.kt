/*
 * Koin definition that builds a ChargingHasFinishedNotificationWaitress from the
 * INotificationService found in the resolving scope. Resolution fails if that service has no
 * definition visible from there.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.service.ChargingHasFinishedNotificationWaitress
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChargingHasFinishedNotificationWaitressFactory :
    Function2<Scope, ParametersHolder, ChargingHasFinishedNotificationWaitress>
{
    /**
     * Parameters passed at injection time are not read.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ChargingHasFinishedNotificationWaitress =
        ChargingHasFinishedNotificationWaitress(scope.get<INotificationService>())
}
