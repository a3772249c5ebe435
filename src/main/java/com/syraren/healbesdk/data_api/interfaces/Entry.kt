/*
 * Exposes a Long record index and an Int record count.
 */
package com.syraren.healbesdk.data_api.interfaces

interface Entry {
    val recordIndex: Long
    val recordCount: Int
}
