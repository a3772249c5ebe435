/*
 * Maps the SDK's weight, height, distance and volume unit enums to localized string resources in
 * several forms: long names, short labels, a smaller secondary label, editing labels, and a
 * "complex" weight form. The extension functions call Context.getString directly, while the
 * unitsShort* functions go through Context.string. weightUnitsFromString turns the complex weight
 * text back into a WeightUnits value. gender reads a string array using a one-based index.
 */
@file:JvmName("UnitResourceHelper")

package com.syraren.healbegobe.ui.common.resourcehelper

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

/**
 * The when is used as an expression, so it must cover every constant; adding a unit to any of
 * these enums breaks compilation until each exhaustive mapping here gets a string.
 */
fun WeightUnits.toUnitsLong(context: Context) = context.getString(
        when (this) {
            WeightUnits.KG -> R.string.weight_long_kg
            WeightUnits.LBS -> R.string.weight_long_lb
            WeightUnits.ST_LBS -> R.string.weight_long_st_lbs
            WeightUnits.JIN -> R.string.weight_long_jin
        }
)

fun HeightUnits.toUnitsLong(context: Context) = context.getString(
        when (this) {
            HeightUnits.CM -> R.string.length_long_cm
            HeightUnits.IN -> R.string.length_long_in
            HeightUnits.FT_IN -> R.string.length_long_ft_in
        }
)

fun DistanceUnits.toUnitsLong(context: Context) = context.getString(
        when (this) {
            DistanceUnits.KM -> R.string.dist_long_km
            DistanceUnits.MI -> R.string.dist_long_mi
            DistanceUnits.M -> R.string.dist_long_m
        }
)

fun VolumeUnits.toUnitsLong(context: Context) = context.getString(
        when (this) {
            VolumeUnits.ML -> R.string.volume_long_ml
            VolumeUnits.OZ -> R.string.volume_long_oz
        }
)

fun unitsShort(context: Context, units: WeightUnits) =
        context.string(when (units) {
            WeightUnits.KG -> R.string.weight_short_kg
            WeightUnits.LBS -> R.string.weight_short_lb
            WeightUnits.ST_LBS -> R.string.weight_short_st
            WeightUnits.JIN -> R.string.weight_short_jin
        })

fun unitsShort(context: Context, units: HeightUnits) =
        context.string(when (units) {
            HeightUnits.CM -> R.string.length_short_cm
            HeightUnits.IN -> R.string.length_short_in
            HeightUnits.FT_IN -> R.string.length_short_ft
        })

fun unitsShort(context: Context, units: VolumeUnits) =
        context.string(when (units) {
            VolumeUnits.ML -> R.string.volume_short_ml
            VolumeUnits.OZ -> R.string.volume_short_oz
        })

fun unitsShort(context: Context, units: DistanceUnits) =
        context.string(when (units) {
            DistanceUnits.KM -> R.string.dist_short_km
            DistanceUnits.MI -> R.string.dist_short_mi
            DistanceUnits.M -> R.string.dist_short_m
        })

/**
 * Only KG and ST_LBS get a secondary label; LBS and JIN fall through to R.string.empty, so callers
 * receive whatever text that resource holds.
 */
fun unitsShortSmall(context: Context, units: WeightUnits) =
        context.string(when (units) {
            WeightUnits.KG -> R.string.weight_short_small_g
            WeightUnits.ST_LBS -> R.string.weight_short_small_lb
            else -> R.string.empty
        })

/**
 * Only FT_IN has a secondary label; CM and IN resolve to R.string.empty.
 */
fun unitsShortSmall(context: Context, units: HeightUnits) =
        context.string(when (units) {
            HeightUnits.FT_IN -> R.string.length_short_small_ft
            else -> R.string.empty
        })

/**
 * Produces the same four strings that weightUnitsFromString compares against, so text from this
 * function maps back to the same unit.
 */
fun WeightUnits.toUnitsComplex(context: Context) = context.getString(
        when (this) {
            WeightUnits.KG -> R.string.weight_complex_kg
            WeightUnits.LBS -> R.string.weight_complex_lb
            WeightUnits.ST_LBS -> R.string.weight_complex_st_lb
            WeightUnits.JIN -> R.string.weight_complex_jin
        }
)

/**
 * Matches against strings resolved for the current configuration, so text produced under another
 * locale does not match. Unmatched input throws IllegalArgumentException with no message. Branches
 * are checked top to bottom, so if two resources had identical text, the earlier unit wins.
 */
fun weightUnitsFromString(context: Context, units: String) = when (units) {
    context.getString(R.string.weight_complex_kg) -> WeightUnits.KG
    context.getString(R.string.weight_complex_lb) -> WeightUnits.LBS
    context.getString(R.string.weight_complex_st_lb) -> WeightUnits.ST_LBS
    context.getString(R.string.weight_complex_jin) -> WeightUnits.JIN
    else -> throw IllegalArgumentException()
}

fun unitsShortEditing(context: Context, units: HeightUnits) =
        context.string(when (units) {
            HeightUnits.CM -> R.string.length_short_editing_cm
            HeightUnits.IN -> R.string.length_short_editing_in
            HeightUnits.FT_IN -> R.string.length_short_editing_ft
        })

/**
 * Editing counterpart of the small height label; again only FT_IN is non-empty.
 */
fun unitsShortSmallEditing(context: Context, units: HeightUnits) =
        context.string(when (units) {
            HeightUnits.FT_IN -> R.string.length_short_small_editing_ft
            else -> R.string.empty
        })

/**
 * The gender value is one-based: 1 selects the first array entry. A value of 0, or one past the
 * array size, throws ArrayIndexOutOfBoundsException.
 */
fun gender(context: Context, gender: Int) = context.resources.getStringArray(R.array.genders)[gender - 1]
