/*
 * Nullable profile fields; gender defaults to OTHER, every other field to null.
 */
package com.syraren.googlefit.data

data class GFProfileData(
    val name: String? = null,
    val lastName: String? = null,
    val gender: GFGender? = GFGender.OTHER,
    val birthDate: GFDate? = null,
    val height: Int? = null,
    val weight: Float? = null
)
