/*
 * Order values for weight fetches, ascending or descending.
 */
package com.syraren.healbesdk.serverApi.weight

object WeightServiceConstants {
    const val WEIGHT_ASC_ORDER = "asc"
    const val WEIGHT_DESC_ORDER = "desc"
}
