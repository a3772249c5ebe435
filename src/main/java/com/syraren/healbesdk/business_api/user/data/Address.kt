/*
 * Holds a serializable location whose country code sits in a private field stored under the
 * "countryISOCode" key, so reads pass straight through while every write is checked.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Address (
    @SerialName("countryISOCode")
    private var _countryISOCode : String? = null,
    var city: String? = null,
    var region: String? = null
) {
    var countryISOCode
        get() = _countryISOCode
        set(value) {
            // A null assignment throws rather than clearing the code, and an invalid code leaves
            // the previous value in place.
            val code = value ?: throw NullPointerException("countryISOCode")
            if (ValidatorTool.isCountryISOCode(code)) {
                _countryISOCode = code
            } else throw InvalidParameterException("Wrong ISO Code \"$code\"")
        }
}
