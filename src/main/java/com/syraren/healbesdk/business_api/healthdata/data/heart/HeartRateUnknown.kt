/*
 * Placeholder current heart rate for when no reading exists. Its zero rate makes isValid false.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

object HeartRateUnknown : CurrentHeartRate {
    override val heartRate: Int = 0
    override val timestamp: Long = 0
    override val relevanceDurationInSeconds: Long = 0

}
