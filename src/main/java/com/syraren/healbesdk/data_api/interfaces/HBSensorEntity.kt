package com.syraren.healbesdk.data_api.interfaces

interface HBSensorEntity {
    /**
     * The timestamp is an Int here, whereas DatabaseEntity uses a Long recordTimestamp.
     */
    val timestamp: Int
    val totalRecords: Long
    val recordIndex: Long
    val entryRecsCount: Int


}

/**
 * Verify that some float value is greater than 0.00001f
 * If this is true - return current float, otherwise return 0.0f
 */
fun Float.verifyFloat(): Float = if (this > 0.00001f) {
    this
} else {
    // Negatives, NaN, zero and anything up to 0.00001f inclusive end here.
    0.0f
}
