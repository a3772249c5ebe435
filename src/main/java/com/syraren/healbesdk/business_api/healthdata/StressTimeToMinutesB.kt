/*
 * Same integer division by 60 as the A variant. For example, 119 becomes 1, and negative values
 * round toward zero.
 */
package com.syraren.healbesdk.business_api.healthdata

import io.reactivex.functions.Function

internal object StressTimeToMinutesB : Function<Int, Int> {
    override fun apply(it: Int): Int {
        return it / 60
    }
}
