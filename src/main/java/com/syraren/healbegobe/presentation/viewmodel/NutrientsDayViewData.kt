/*
 * Holds one day's fat, carbohydrate and protein amounts and derives whole-number percentages of
 * their total, which can be passed through an Android Parcel.
 */
package com.syraren.healbegobe.presentation.viewmodel

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt

data class NutrientsDayViewData(
        val daysBack: Int,
        val fat: Float,
        val carbohydrates: Float,
        val protein: Float
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: daysBack, then fat, carbohydrates
     * and protein. Changing one order without the other mixes up the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat())

    val carbohydratesPercent: Int
    val fatPercent: Int
    val proteinPercent: Int

    /**
     * The percentages are worked out once here. They are not constructor properties, so equals,
     * hashCode and copy ignore them and recompute them from the amounts.
     */
    init {
        val totalWeight = carbohydrates + fat + protein
        // A zero or negative total gives all zeros instead of dividing by it.
        if (totalWeight <= 0) {
            carbohydratesPercent = 0
            fatPercent = 0
            proteinPercent = 0
        } else {
            // Carbohydrates are capped at what fat leaves, so the two rounded shares never go past
            // 100. Protein takes the rest, so the three always add up to 100. For example, 1, 1
            // and 1 give fat 33, carbohydrates 33 and protein 34.
            fatPercent = ((fat / totalWeight) * 100).roundToInt().coerceAtMost(100)
            carbohydratesPercent = ((carbohydrates / totalWeight) * 100).roundToInt().coerceAtMost(100 - fatPercent)
            proteinPercent = (100 - fatPercent - carbohydratesPercent).coerceAtLeast(0)
        }
    }

    /**
     * Uses the same sum as the zero check in init.
     */
    val isValid: Boolean
        get() = fat + carbohydrates + protein > 0f

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(daysBack)
        parcel.writeFloat(fat)
        parcel.writeFloat(carbohydrates)
        parcel.writeFloat(protein)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NutrientsDayViewData> {
        override fun createFromParcel(parcel: Parcel): NutrientsDayViewData {
            return NutrientsDayViewData(parcel)
        }

        override fun newArray(size: Int): Array<NutrientsDayViewData?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives a day whose percentages are all 0 and which is not valid.
         */
        fun empty(daysBack: Int): NutrientsDayViewData {
            return NutrientsDayViewData(daysBack, 0f, 0f, 0f)
        }
    }


}
