/*
 * Holds a Gson-mapped person profile and reduces it to two values: the first birthday entry
 * becomes a GFDate, and the first gender entry becomes an integer code.
 */
package com.syraren.googlefit.data.model

import com.google.gson.annotations.SerializedName
import com.syraren.googlefit.data.GFDate
import java.util.Arrays

private const val FEMALE = "female"

class GFPerson {

    @SerializedName("birthdays")
    private val birthdays: Array<DateContainer>? = null

    @SerializedName("genders")
    private val genders: Array<Gender>? = null

    val birthDate: GFDate?
        get() = birthdays?.firstOrNull()?.date?.let { GFDate(it.day, it.month, it.year) }

    val gender: Int
        get() = if (genders?.firstOrNull()?.value == FEMALE) 2 else 1

    override fun toString(): String {
        return "GFPerson(" +
                "rawBirthDate=${Arrays.toString(birthdays)}, " +
                "birthDate=$birthDate, "+
                "rawGender=${Arrays.toString(genders)}, " +
                "gender=$gender" +
                ")"
    }

    private class Date {
        val day: Int = 0
        val month: Int = 0
        val year: Int = 0
    }

    private class Gender {
        val value: String? = null
    }

    private class DateContainer {
        internal var date: Date? = null
    }
}
