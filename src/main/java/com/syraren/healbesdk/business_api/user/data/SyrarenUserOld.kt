/*
 * Holds a user profile in a serializable form where each part may be null, and converts it into a
 * SyrarenUser. kotlinx.serialization reads and writes the fields, with birthDate going through
 * DateSerializer, and toNew then fills in the parts that are absent.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.serializers.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so serialized input that lacks any key still decodes; gender falls
 * back to 0 rather than null.
 */
@Serializable
data class SyrarenUserOld constructor(
    var userName: UserName? = null,
    var gender: Int = 0,
    @Serializable(with = DateSerializer::class)
    var birthDate: Date? = null,
    var bodyMeasurements: BodyMeasurements? = null,
    var healthMeasurements: HealthMeasurements? = null,
    var address: Address? = null,
    var photoURL: String? = null,
    var userPreferences: UserPreferences? = null,
    var userSettings: UserSettings? = null,
    var userConfig: UserConfig? = null,
    var syrarenPrivateData: SyrarenPrivateData? = null
) {
    /**
     * Converts to SyrarenUser, replacing each null field with a default-constructed object or an
     * empty photo URL. Gender is copied unchanged, and birthDate goes through
     * DateConverter.dateToYMD.
     */
    fun toNew(): SyrarenUser {
        // Arguments are passed by position, so their order must match SyrarenUser's constructor
        // parameters; reordering either side mis-assigns values or stops compiling.
        return SyrarenUser(
            userName ?: UserName(),
            gender,
            DateConverter.dateToYMD(birthDate),
            bodyMeasurements ?: BodyMeasurements(),
            healthMeasurements ?: HealthMeasurements(),
            address ?: Address(),
            photoURL ?: "",
            userPreferences ?: UserPreferences(),
            userSettings ?: UserSettings(),
            userConfig ?: UserConfig(),
            syrarenPrivateData ?: SyrarenPrivateData()
        )
    }
}
