/*
 * Helpers that read a meal record's flag word to tell whether its processing is finished and
 * whether it is deleted, for both the device data type and the stored PerMeal type. Both sides
 * share the same Long-based checks, so the bit tests live in one place.
 */
@file:JvmName("PerMealExtensions")

package com.syraren.healbesdk.data_api.helper

import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData

internal fun HBPerMealData.isFinalized(): Boolean = isFinalized(mealFlags)
internal fun HBPerMealData.isCalculating(): Boolean = isCalculating(mealFlags)
internal fun HBPerMealData.isDeleted(): Boolean = isDeleted(mealFlags)

fun PerMeal.isFinalized(): Boolean = isFinalized(mealFlags)
fun PerMeal.isCalculating(): Boolean = isCalculating(mealFlags)
/**
 * True for any meal whose finished bit is clear, so a record with no flags set (0L) counts as
 * calculating.
 */
fun PerMeal.isNotCalculating(): Boolean = !isCalculating()
fun PerMeal.isDeleted(): Boolean = isDeleted(mealFlags)
fun PerMeal.isNotDeleted(): Boolean = !isDeleted()

fun isFinalized(flags: Long) =
    (flags and PerMealFlags.FLAG_MEAL_PROCESSING_FINISHED) != 0L
/**
 * Defined as the plain negation of isFinalized, so every flag value is either finalized or
 * calculating and never both.
 */
fun isCalculating(flags: Long) = !isFinalized(flags)
fun isDeleted(flags: Long) =
    (flags and PerMealFlags.FLAG_MEAL_DELETED) != 0L
