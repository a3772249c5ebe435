/*
 * Koin definition that builds a FirmwareUpdateHasFinishedNotificationWaitress from two scope
 * lookups, the INotificationService and then the AppForegroundDetector, passed positionally in
 * that order.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.FirmwareUpdateHasFinishedNotificationWaitress
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirmwareUpdateHasFinishedNotificationWaitressFactory :
    Function2<Scope, ParametersHolder, FirmwareUpdateHasFinishedNotificationWaitress>
{
    /**
     * Both lookups run on each call, so each dependency needs a definition reachable from this
     * scope. The ParametersHolder is ignored.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): FirmwareUpdateHasFinishedNotificationWaitress =
        FirmwareUpdateHasFinishedNotificationWaitress(scope.get<INotificationService>(),
            scope.get<AppForegroundDetector>())
}
