/*
 * A step count recorded over one sample span.
 */
package com.syraren.healbesdk.business_api.healthdata.data

data class StepsData(
    val steps: Int,
    override val timestampStart: Long,
    override val timestampEnd: Long
) : SampleData
