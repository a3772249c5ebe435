/*
 * Creates a fresh PermissionsRequester with no dependencies; appModule registers it as a factory,
 * so each lookup gets its own instance.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.util.PermissionsRequester
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PermissionsRequesterDefinition :
    Function2<Scope, ParametersHolder, PermissionsRequester> {
    override fun invoke(scope: Scope, params: ParametersHolder): PermissionsRequester {
        return PermissionsRequester()
    }
}
