/*
 * Creates the single GooglePlayServicesUtils from the Android context Koin was started with;
 * resolving it fails if no context was given at startup.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.googlefit.util.GooglePlayServicesUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GooglePlayServicesUtilsDefinition :
    Function2<Scope, ParametersHolder, GooglePlayServicesUtils> {
    override fun invoke(scope: Scope, params: ParametersHolder): GooglePlayServicesUtils {
        return GooglePlayServicesUtils(scope.androidContext())
    }
}
