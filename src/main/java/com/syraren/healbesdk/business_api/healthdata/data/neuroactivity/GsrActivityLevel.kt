/*
 * Four levels, from lowest to highest, that NeuroData derives from its score.
 */
package com.syraren.healbesdk.business_api.healthdata.data.neuroactivity

enum class GsrActivityLevel {
    CALMNESS, EFFICACY, TENSION, OVERLOAD
}
