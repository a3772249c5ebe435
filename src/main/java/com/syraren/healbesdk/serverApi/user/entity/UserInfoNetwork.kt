/*
 * Holds a user's profile, such as account, name, location, body measurements, birth date,
 * preferences, modules and address, as one kotlinx.serialization data class whose JSON keys are
 * set by @SerialName rather than by property names. The sex and preferences fields are read and
 * written through their own custom serializers, SexSerializer and
 * UserPreferencesNetworkSerializer. The primary constructor lists properties in serialized order,
 * and a secondary constructor lets callers build a profile from the core fields only.
 */
package com.syraren.healbesdk.serverApi.user.entity

import com.syraren.healbesdk.serverApi.serializers.SexSerializer
import com.syraren.healbesdk.serverApi.serializers.UserPreferencesNetworkSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The twelve properties from email through stepLength, and also preferences and modules, have no
 * default, so decoding needs their keys; the later ones fall back to their defaults when a key is
 * absent. The secondary constructor passes exactly those same defaults in order, for example 0 for
 * normal_Ps, "" for postalcode, null for hash and 0 for user_weight_src_id, so an object built
 * either way compares equal when the shared fields match.
 */
@Serializable
data class UserInfoNetwork(
    @SerialName("account")
    val email: String?,
    @SerialName("firstname")
    val firstName: String?,
    @SerialName("lastname")
    val lastName: String?,
    @SerialName("CountryISOCode")
    val isoCode: String?,
    @SerialName("region")
    val region: String?,
    @SerialName("city")
    val city: String?,
    @Serializable(with = SexSerializer::class)
    @SerialName("sex")
    val sex: SexNetwork,
    @SerialName("weight")
    val weight: Float,
    @SerialName("height")
    val height: Float,
    @SerialName("b_day")
    val bDay: Int,
    @SerialName("b_month")
    val bMonth: Int,
    @SerialName("b_year")
    val bYear: Int,
    @SerialName("step_length")
    val stepLength: Float,
    @Serializable(with = UserPreferencesNetworkSerializer::class)
    @SerialName("preferences")
    val preferences: UserPreferencesNetwork?,
    @SerialName("modules")
    val modules: ModulesNetwork?,
    @SerialName("avatar_url")
    val avatarUrl: String? = "",
    @SerialName("wristband_paired")
    val wristbandPaired: Boolean = false,
    @SerialName("normal_Ps")
    val pressureSystolic: Int = 0,
    @SerialName("normal_Pd")
    val pressureDiastolic: Int = 0,
    @SerialName("armlength")
    val armLength: Float = 0f,
    @SerialName("hr_while_standing")
    val heartRate: Int = 0,
    @SerialName("AdministrativeArea")
    val administrativeArea: String = "",
    @SerialName("postalcode")
    val postalCode: String = "",
    @SerialName("street_address_1")
    val streetAddress1: String = "",
    @SerialName("street_address_2")
    val streetAddress2: String = "",
    @SerialName("access_token_expired_at")
    val tokenExpiredDate: String? = null,

    @SerialName("hash")
    val hash: String? = null,

    @SerialName("user_weight_src_id")
    val userWeightSrcId: Int = 0
) {
    // Shorter form: sex comes fourth, city before region; the remaining fields get their defaults
    constructor(
        email: String?,
        firstName: String?,
        lastName: String?,
        sex: SexNetwork,
        isoCode: String?,
        weight: Float,
        height: Float,
        bDay: Int,
        bMonth: Int,
        bYear: Int,
        stepLength: Float,
        preferences: UserPreferencesNetwork?,
        modules: ModulesNetwork?,
        city: String?,
        region: String? = "",
        avatarUrl: String? = "",
        wristbandPaired: Boolean = false
    ) : this(
        email, firstName, lastName, isoCode, region, city, sex, weight, height, bDay, bMonth, bYear,
        stepLength, preferences, modules, avatarUrl, wristbandPaired, 0, 0, 0f, 0, "", "", "", "",
        null, null, 0
    )
}
