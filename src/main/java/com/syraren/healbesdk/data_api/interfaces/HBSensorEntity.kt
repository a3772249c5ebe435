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
