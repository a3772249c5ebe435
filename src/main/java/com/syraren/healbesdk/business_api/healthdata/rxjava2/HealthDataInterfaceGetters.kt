/*
 * Exposes process-wide sleep and neuro implementations as extension properties on HealthData; the
 * receiver is ignored, so every HealthData shares the same lazily created instances.
 */
@file:JvmName("HealthDataInterfaceGetters")

package com.syraren.healbesdk.business_api.healthdata.rxjava2

import com.syraren.healbesdk.business_api.healthdata.HealthData
import com.syraren.healbesdk.business_api.healthdata.internal.NeuroDataImplementationFlow
import com.syraren.healbesdk.business_api.healthdata.internal.SleepDataImplementation

private val sleepDataInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SleepDataImplementation() }
val HealthData.sleepData: SleepData
    get() = sleepDataInstance

/**
 * Creating the neuro instance also forces creation of sleepDataInstance, which it wraps.
 */
private val neuroDataInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NeuroImplementation(
        NeuroDataImplementationFlow(
            sleepDataInstance
        )
    )
}
internal val HealthData.neuro: Neuro
    get() = neuroDataInstance
