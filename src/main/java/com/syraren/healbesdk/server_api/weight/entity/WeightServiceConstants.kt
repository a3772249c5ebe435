/*
 * String values for ascending and descending sort order.
 */
package com.syraren.healbesdk.server_api.weight.entity

object WeightServiceConstants {
    const val WEIGHT_ASC_ORDER = "asc"
    const val WEIGHT_DESC_ORDER = "desc"
}
