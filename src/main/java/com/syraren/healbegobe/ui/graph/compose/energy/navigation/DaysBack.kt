/*
 * Wraps a day offset in a Parcelable so it can go into a Bundle, writing and reading it as a
 * single int in the same order.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.navigation

import android.os.Parcel
import android.os.Parcelable

data class DaysBack(
    val daysBack: Int
) : Parcelable {
    class Creator : Parcelable.Creator<DaysBack> {

        override fun createFromParcel(parcel: Parcel): DaysBack {
            return DaysBack(parcel.readInt())
        }

        override fun newArray(size: Int): Array<DaysBack?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DaysBack> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(daysBack)
}
