/*
 * Adapts HealthDataCompose.toCurrentStressLevel into an RxJava Function, so a stream of StressData
 * can be mapped to the current stress level as a Float.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose
import io.reactivex.functions.Function

internal object CurrentStressLevelMapper : Function<StressData, Float> {

  override fun apply(data: StressData): Float {
    return HealthDataCompose.toCurrentStressLevel(data)
  }
}
