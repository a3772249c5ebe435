package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and fills
 * missing ones with null or 0.
 */
@Serializable
data class SyrarenUserJava(
    private val userName: UserName? = null,
    private var gender: Int = 0,
    private var birthDate: YMD? = null,
    private val bodyMeasurements: BodyMeasurements? = null,
    private val healthMeasurements: HealthMeasurements? = null,
    private val address: Address? = null,
    private var photoURL: String? = null,
    private val userPreferences: UserPreferences? = null,
    private val userSettings: UserSettings? = null,
    private val userConfig: UserConfig? = null,
    private val syrarenPrivateData: SyrarenPrivateDataJson? = null
) {
    /**
     * Converts to SyrarenUser, which takes no nulls: each absent part becomes its
     * default-constructed value, a null photoURL becomes an empty string, and syrarenPrivateData
     * goes through its own toNew.
     */
    fun toNew() = SyrarenUser(
        userName ?: UserName(),
        gender,
        birthDate ?: YMD(),
        bodyMeasurements ?: BodyMeasurements(),
        healthMeasurements ?: HealthMeasurements(),
        address ?: Address(),
        photoURL ?: "",
        userPreferences ?: UserPreferences(),
        userSettings ?: UserSettings(),
        userConfig ?: UserConfig(),
        syrarenPrivateData?.toNew() ?: SyrarenPrivateData(),
    )
}
