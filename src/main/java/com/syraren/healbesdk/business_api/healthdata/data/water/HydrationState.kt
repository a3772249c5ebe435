/*
 * Lists the hydration states, from no data through calculating to low or normal.
 */
package com.syraren.healbesdk.business_api.healthdata.data.water

enum class HydrationState {
    NO_DATA,

    CALCULATING,

    LOW,

    NORMAL
}
