/*
 * Contract with one operation, clearSleepCache, left to implementers.
 */
package com.syraren.healbesdk.business_api

interface HealthDataDelegate {
    fun clearSleepCache()
}
