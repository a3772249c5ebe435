/*
 * Carries one anxiety level reading together with the time span it covers, as a SampleData.
 * toString prints both timestamps through toLogString for logging.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.utils.dateutil.toLogString

data class AnxietyData(
        val anxietyLevel: Int,
        override val timestampStart: Long,
        override val timestampEnd: Long
) : SampleData {

    override fun toString() =
            "AnxietyData(anxietyLevel=$anxietyLevel, timestampStart=${timestampStart.toLogString()}, timestampEnd=${timestampEnd.toLogString()})"
}
