/*
 * Creates the single SyrarenLocalStore from the Android context Koin was started with; every
 * injection shares it until the Koin container stops.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyrarenLocalStoreDefinition : Function2<Scope, ParametersHolder, SyrarenLocalStore> {
    override fun invoke(scope: Scope, params: ParametersHolder): SyrarenLocalStore {
        return SyrarenLocalStore(scope.androidContext())
    }
}
