/*
 * Koin definition that binds INotificationService to a NotificationService built on the Android
 * Context taken from the scope.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.notifications.manager.NotificationService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationServiceFactory :
    Function2<Scope, ParametersHolder, INotificationService>
{
    /**
     * androidContext() resolves only when Koin was started with an Android context registered;
     * otherwise this call throws.
     */
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): INotificationService = NotificationService(scope.androidContext())
}
