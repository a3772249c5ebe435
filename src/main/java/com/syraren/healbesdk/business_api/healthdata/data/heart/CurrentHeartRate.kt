/*
 * A latest heart rate value that can judge whether it is still fresh enough to use.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

import com.syraren.healbesdk.utils.dateutil.currentTimestamp

interface CurrentHeartRate {
    val heartRate: Int
    val timestamp: Long
    val relevanceDurationInSeconds: Long
    /**
     * Needs a nonzero rate and an age no greater than the window. With a window of 600, an age of
     * 600 passes and 601 fails.
     */
    val isValid: Boolean
        get() = heartRate != 0 && currentTimestamp - timestamp <= relevanceDurationInSeconds
}
