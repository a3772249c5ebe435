/*
 * Adapts HealthDataCompose.toCurrentStressState into an RxJava Function, so a StressData stream
 * can be mapped to the current StressState. The object holds no state of its own and can be reused
 * in any chain.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose
import io.reactivex.functions.Function

internal object CurrentStressStateMapper :
  Function<StressData, StressState> {

  override fun apply(data: StressData): StressState {
    return HealthDataCompose.toCurrentStressState(data)
  }
}
