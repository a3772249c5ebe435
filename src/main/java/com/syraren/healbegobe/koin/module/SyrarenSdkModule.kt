/*
 * Exposes four parts of the SyrarenSdk instance as Koin singletons, each resolved once when first
 * injected.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbesdk.business_api.SyrarenSdk
import org.koin.dsl.module

val heableSdkModule = module {

    single { SyrarenSdk.get().ALARMS }

    single { SyrarenSdk.get().GOBE }

    single { SyrarenSdk.get().TASKS }

    single { SyrarenSdk.get().USER }

}
