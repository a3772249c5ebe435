/*
 * Consumer that writes each removed HDWeight to the Timber debug log; a null weight is logged as
 * "null".
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.functions.Consumer
import timber.log.Timber

internal object LogRemovedWeight: Consumer<HDWeight?> {
  override fun accept(weight: HDWeight?) {
    Timber.d("removing weight: $weight")
  }
}
