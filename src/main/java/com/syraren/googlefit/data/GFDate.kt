package com.syraren.googlefit.data

import kotlinx.serialization.Serializable

/**
 * A calendar date as the People API gives it; a part it leaves out stays 0 (e.g. a birthday
 * without a year).
 */
@Serializable
data class GFDate(
    val day: Int = 0,
    val month: Int = 0,
    val year: Int = 0
)
