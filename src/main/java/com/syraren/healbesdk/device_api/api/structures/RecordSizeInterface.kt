/*
 * Gives a record's size bounds and the length of one record starting at an offset.
 */
package com.syraren.healbesdk.device_api.api.structures

interface RecordSizeInterface {
    val minSize: Int
    val maxSize: Int
    fun getRecordSize(bytes: ByteArray, offset: Int = 0): Int
}
