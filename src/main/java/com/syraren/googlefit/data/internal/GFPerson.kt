/*
 * Holds a deserialized person record and reduces its birthday and gender lists to single values by
 * taking the first entry of each. Raw gender strings are mapped to GFGender by comparing them,
 * ignoring case, with each constant's value.
 */
package com.syraren.googlefit.data.internal

import com.syraren.googlefit.data.GFDate
import com.syraren.googlefit.data.GFGender
import kotlinx.serialization.Serializable

@Serializable
internal class GFPerson {

    private var birthdays: List<DateContainer>? = null
    private var genders: List<Gender>? = null

    /**
     * Null when the list is absent, empty, or its first entry has no date.
     */
    internal val birthDate: GFDate?
        get() = birthdays?.firstOrNull()?.date

    /**
     * Later gender entries are ignored, and an entry without a value gives null rather than OTHER.
     */
    internal val gFGender: GFGender?
        get() = genders?.firstOrNull()?.value?.let { toGFGender(it) }

    // Unrecognized values fall back to OTHER
    private fun toGFGender(s: String): GFGender {
        val gender = GFGender.MALE
        return when {
            // A string matching MALE's value in any letter case still yields MALE.
            s.equals(gender.value, ignoreCase = true) -> gender
            GFGender.FEMALE.value.equals(s, ignoreCase = true) -> GFGender.FEMALE
            GFGender.OTHER.value.equals(s, ignoreCase = true) -> GFGender.OTHER
            else -> GFGender.OTHER
        }
    }

    /**
     * Raw lists appear beside the mapped values, and a null list prints as "null".
     */
    override fun toString(): String {
        return "GFPerson(" +
                "rawBirthDate=" + birthdays?.joinToString(prefix = "[", postfix = "]") +
                ", birthDate=" + birthDate +
                ", rawGender=" + genders?.joinToString(prefix = "[", postfix = "]") +
                ", gender=" + gFGender +
                ")"
    }

    @Serializable
    private data class DateContainer(
        var date: GFDate? = null
    )

    @Serializable
    private data class Gender(
        val value: String? = null,
        val formattedValue: String? = null
    )
}
