/*
 * Divides an Int by 60 with truncation. For example, 150 becomes 2, and any value from 0 to 59
 * gives 0.
 */
package com.syraren.healbesdk.business_api.healthdata

import io.reactivex.functions.Function

internal object StressTimeToMinutesA : Function<Int, Int> {
    override fun apply(it: Int): Int {
        return it / 60
    }
}
