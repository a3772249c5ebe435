/*
 * Checks one weight against ValidatorTool.WEIGHT_EDGES at call time. It emits the weight unchanged
 * if it is in range, and otherwise an IllegalArgumentException error Single.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Single
import java.util.concurrent.Callable

internal class ValidateWeightCallable(private val weight: HDWeight) : Callable<Single<HDWeight>> {
  override fun call(): Single<HDWeight> {
    // The error Single is built on every call, even for a valid weight, but it only fails once it
    // is returned and subscribed.
    val error = Single.error<HDWeight>(IllegalArgumentException("weight (${weight.weight}) must be between 30.0 AND 150.0"))

    return if (ValidatorTool.isNumberInEdges(weight.weight, ValidatorTool.WEIGHT_EDGES)) Single.just(weight)
    else error
  }

}
