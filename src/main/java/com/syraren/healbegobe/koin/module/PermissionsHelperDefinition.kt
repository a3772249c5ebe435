/*
 * Creates the single PermissionsHelper around the Android context Koin was started with, so every
 * caller shares one instance while the container lives.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.util.PermissionsHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PermissionsHelperDefinition : Function2<Scope, ParametersHolder, PermissionsHelper> {
    override fun invoke(scope: Scope, params: ParametersHolder): PermissionsHelper {
        return PermissionsHelper(scope.androidContext())
    }
}
