/*
 * Returns a new PermissionsRationale on each lookup, because appModule registers it as a factory;
 * it takes no injected dependencies.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.util.PermissionsRationale
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PermissionsRationaleDefinition :
    Function2<Scope, ParametersHolder, PermissionsRationale> {
    override fun invoke(scope: Scope, params: ParametersHolder): PermissionsRationale {
        return PermissionsRationale()
    }
}
