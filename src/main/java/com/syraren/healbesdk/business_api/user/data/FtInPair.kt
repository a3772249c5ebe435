/*
 * Plain value pair of an integer ft and a float in, both zero by default.
 */
package com.syraren.healbesdk.business_api.user.data

data class FtInPair(
    val ft: Int = 0,
    val `in`: Float = 0f
)
