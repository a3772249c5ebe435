/*
 * Holds a serializable user profile whose sex and birth date live in private backing fields
 * serialized as "sex" and "birthDate". Decoding fills those fields through the constructor, so
 * decoded values skip the checks. The public sex, gender and birthDate properties read the fields
 * and validate only on assignment, throwing InvalidParameterException for rejected input. The
 * default sex of 0 matches neither constant.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * [SyrarenUser] will be used every time when you need to work with a user.
 * It is fully serializable.
 */
@Serializable
data class SyrarenUser (
        val userName: UserName = UserName(),
        @SerialName(value = "sex") private var _sex: Int = 0,
        @SerialName(value = "birthDate") private var _birthDate: YMD = YMD(),
        val bodyMeasurements: BodyMeasurements = BodyMeasurements(),
        val healthMeasurements: HealthMeasurements = HealthMeasurements(),
        val address: Address = Address(),
        var photoURL: String = "",
        val userPreferences: UserPreferences = UserPreferences(),
        val userSettings: UserSettings = UserSettings(),
        val userConfig: UserConfig = UserConfig(),
        val syrarenPrivateData: SyrarenPrivateData = SyrarenPrivateData()
) {
    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        const val SEX_MALE = 1
        const val SEX_FEMALE = 2

        /**
         * Check if your int variable is valid
         */
        fun isValidGender(gender: Int): Boolean {
            // Checks against the SEX_ constants, but the GENDER_ constants hold the same values 1
            // and 2, so both sets pass.
            return gender == SEX_MALE || gender == SEX_FEMALE
        }

        /**
         * Check if your int variable is valid
         */
        fun isValidSex(sex: Int): Boolean {
            return sex == SEX_MALE || sex == SEX_FEMALE
        }

        /**
         * Every EMPTY() call returns this one instance, so changing its var properties changes
         * what later callers receive.
         */
        private val EMPTY: SyrarenUser = SyrarenUser()

        @JvmStatic
        fun EMPTY(): SyrarenUser {
            return EMPTY
        }
    }

    var sex: Int
        get() = _sex
        set(value) {
            // For example, 0 or 3 throws and 2 is stored.
            if (!isValidGender(value)) {
                throw InvalidParameterException("Wrong sex value: $value. Use SyrarenUser.SEX_MALE or " +
                                                        "SyrarenUser.SEX_FEMALE constants.")
            }

            _sex = value
        }

    var gender: Int
        get() = sex
        set(value) {
            // Delegates to the sex setter, so gender gets the same check and shares the same
            // field.
            sex = value
        }

    var birthDate: YMD
        get() = _birthDate
        set(value) {
            // A rejected date throws before the assignment, so the previous date is kept.
            if (!ValidatorTool.isValidBirthDate(value)) {
                throw InvalidParameterException("Age must be between 13 and 100 years")
            }
            _birthDate = value
        }

}
