/*
 * Derives a sample's duration from its timestamps in a chosen unit.
 */
package com.syraren.healbesdk.business_api.healthdata.data

import java.util.concurrent.TimeUnit

/**
 * Timestamps are read as seconds and convert truncates, so start 10 and end 100 give 1 in MINUTES.
 */
fun SampleData.getSampleDuration(units: TimeUnit = TimeUnit.SECONDS): Long =
    units.convert(timestampEnd - timestampStart, TimeUnit.SECONDS)
