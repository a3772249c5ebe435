package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep

/**
 * A map whose lists are all empty counts as empty.
 */
private fun isSleepMapEmpty(sleeps: Map<Int, List<Sleep>>) = sleeps.run {
    when {
        isEmpty() || isEmpty() -> true
        else -> sleeps.all { it.value.isEmpty() }
    }
}

private const val TAG = "SleepDataCaching"
