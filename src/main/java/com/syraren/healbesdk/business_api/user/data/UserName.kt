/*
 * Holds a user's first and last name in nullable serialized fields behind non-null properties that
 * read as "" when unset. The setters trim input and reject it with InvalidParameterException via
 * validateName. The constructor and deserialization store values unchecked, so isValid rechecks
 * both names.
 */
package com.syraren.healbesdk.business_api.user.data

import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserName(
    @SerialName("firstName") private var _firstName: String? = null,
    @SerialName("lastName") private var _lastName: String? = null
) {
    companion object {
        /**
         * Must match the whole string, made only of letters, whitespace, apostrophes, backticks
         * and hyphens: "a-b c'd" passes, while "a2" or "a.b" fails.
         */
        private val NAME_PATTERN_REGEX = "(\\p{javaLetter}|'|`|\\s|-|)+".toRegex()

        @JvmStatic
        fun validateName(name: String): Boolean {
            // isNotBlank rejects "" and "  ", which the regex alone would accept.
            return name.isNotBlank() && NAME_PATTERN_REGEX.matches(name)
        }
    }

    fun isValid(): Boolean {
        return _firstName != null && validateName(_firstName!!) &&
                _lastName != null && validateName(_lastName!!)
    }

    var firstName: String
        get() = _firstName ?: ""
        set(value) {
            // Trims before validating, so " ab " is checked and stored as "ab".
            val trimmedName = value.trim()
            if (!validateName(trimmedName)) {
                throw InvalidParameterException(
                    "Wrong symbols. First name may contain only letters," +
                            " spaces, and symbols \"'\",\"`\",\"-\" and \".\""
                )
            }
            _firstName = trimmedName
        }

    var lastName: String
        get() = _lastName ?: ""
        set(value) {
            val trimmedName = value.trim()
            if (!validateName(trimmedName)) {
                throw InvalidParameterException(
                    "Wrong symbols. Last name may contain only letters," +
                            " spaces, and symbols \"'\",\"`\",\"-\" and \".\""
                )
            }
            _lastName = trimmedName
        }
}
