/*
 * Success means the response codes include 0, whatever else they hold.
 */
package com.syraren.healbesdk.serverApi

interface CoreResponse {
    val request: Int?
    val timestamp: Long?
    val responseCode: List<Int>

    val isSuccess: Boolean
        get() = responseCode.contains(0)
}
