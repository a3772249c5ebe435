/*
 * Marks a sample that covers a span between two timestamps.
 */
package com.syraren.healbesdk.business_api.healthdata.data

interface SampleData {
    val timestampStart: Long
    val timestampEnd: Long
}
