/*
 * Direction of change carried by each NeuroData sample; EMPTY uses STABLE.
 */
package com.syraren.healbesdk.business_api.healthdata.data.neuroactivity

enum class NeuroTrend {
    GOES_DOWN, GOES_UP, STABLE
}
