/*
 * Keeps a finished flag and an optional weight goal for kotlinx.serialization storage. The nested
 * GoalData can also travel through an Android Parcel and be turned into a WeightGoal.
 */
package com.syraren.healbegobe.main.userdata.storage.entity

import android.os.Parcel
import android.os.Parcelable

import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.utils.dateutil.currentDate

import kotlinx.serialization.Serializable

@Serializable
data class WeightIntroEntity(
        val hasFlowFinished: Boolean = false,
        var weightGoal: GoalData? = null
) {
    @Serializable
    data class GoalData(
            val startWeight: Double,
            val startDate: Long,
            val goalWeight: Double,
            val goalDate: Long = 0L,
            val plan: GoalPlan = GoalPlan.COMFORTABLE) : Parcelable {

        /**
         * Status is always IN_PROGRESS and the current time is stamped in; the trailing argument
         * is fixed at 0.
         */
        fun toHDWeightGoal() = WeightGoal(startDate, startWeight, goalDate, goalWeight,
                GoalStatus.IN_PROGRESS, plan,
                currentDate.time, 0)

        override fun describeContents(): Int = 0

        /**
         * Field order here must match the read order in createFromParcel, and the plan is stored
         * by its enum name.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeDouble(startWeight)
            writeLong(startDate)
            writeDouble(goalWeight)
            writeLong(goalDate)
            writeString(plan.name)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<GoalData> = object : Parcelable.Creator<GoalData> {
                // Reads the fields back in the order they were written. valueOf throws if the
                // stored name matches no GoalPlan constant, and the !! throws on a null string.
                override fun createFromParcel(parcel: Parcel) =
                        GoalData(
                                parcel.readDouble(),
                                parcel.readLong(),
                                parcel.readDouble(),
                                parcel.readLong(),
                                GoalPlan.valueOf(parcel.readString()!!)
                        )

                override fun newArray(size: Int): Array<GoalData?> = arrayOfNulls(size)
            }
        }
    }
}
