/*
 * Hands out Crashlytics; appModule registers it as a factory, so each lookup calls getInstance,
 * which returns the default app's shared object.
 */
package com.syraren.healbegobe.koin.module

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CrashlyticsDefinition : Function2<Scope, ParametersHolder, FirebaseCrashlytics> {
    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }
}
