/*
 * Consumer that writes each weight passed to it to the Timber debug log, as a side-effect step in
 * a chain.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import io.reactivex.functions.Consumer
import timber.log.Timber

internal object LogAddedWeight : Consumer<DbWeight> {

  override fun accept(weight: DbWeight?) {
    Timber.d("adding weight: $weight")


  }
}
