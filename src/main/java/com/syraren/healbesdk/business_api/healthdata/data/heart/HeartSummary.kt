/*
 * Groups heart rate averages by period with the overall highest and lowest rates.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

data class HeartSummary(
    val averages: Map<AverageType, AverageSummary>,
    val maxHr: Int,
    val minHr: Int
)
