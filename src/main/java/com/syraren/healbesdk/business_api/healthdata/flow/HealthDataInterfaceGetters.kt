/*
 * Exposes one shared, lazily built NeuroDataFlow through an extension property on HealthData.
 */
package com.syraren.healbesdk.business_api.healthdata.flow

import com.syraren.healbesdk.business_api.healthdata.HealthData
import com.syraren.healbesdk.business_api.healthdata.internal.NeuroDataImplementationFlow
import com.syraren.healbesdk.business_api.healthdata.internal.SleepDataImplementation
import kotlin.LazyThreadSafetyMode

/**
 * SYNCHRONIZED mode makes concurrent first reads build a single instance around a fresh
 * SleepDataImplementation.
 */
private val neuroDataInstance: Lazy<NeuroDataImplementationFlow> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NeuroDataImplementationFlow(SleepDataImplementation())
}

/**
 * The receiver is never read, so every HealthData gets the same instance.
 */
val HealthData.neuroDataFlow: NeuroDataFlow
    get() = neuroDataInstance.value
