/*
 * Weight is a parcelable HDWeight with an extra diff value. writeToParcel and CREATOR must handle
 * the fields in the same order. Each nullable long is preceded by an int flag, isDeleted is stored
 * as an int, and source is stored by its enum name.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import android.os.Parcel
import android.os.Parcelable
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source

data class Weight(override val measurementTime: Long, override val weight: Double,
                  override val source: Source = Source.SYRAREN, override val id: Long? = null,
                  override val lastUpdate: Long? = null, override val isDeleted: Boolean = false,
                  val diff: Double = 0.0) : HDWeight, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Weight> = object : Parcelable.Creator<Weight> {
            // Reads mirror writeToParcel exactly; a flag of 0 means no long follows, so none is
            // read.
            override fun createFromParcel(parcel: Parcel) = Weight(
                    parcel.readLong(),
                    parcel.readDouble(),
                    Source.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<Weight>(size)
        }

        @JvmStatic
        val empty by lazy { Weight(Long.MIN_VALUE, Double.MIN_VALUE, Source.UNKNOWN) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(measurementTime)
            writeDouble(weight)
            writeString(source.name)
            // For example, id 5 writes 1 and then 5, while a null id writes only 0.
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }
            if (lastUpdate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(lastUpdate)
            }
            writeInt(if (isDeleted) 1 else 0)
            writeDouble(diff)
        }
    }
}

/**
 * Copies every HDWeight field and attaches diff, which defaults to 0.0.
 */
internal fun HDWeight.toWeight(diff: Double = 0.0): Weight {
    return Weight(measurementTime, weight, source, id, lastUpdate, isDeleted, diff)
}
