/*
 * Carries one pressure reading (systolic, diastolic and two heart-rate values) as a DatabaseEntity
 * and makes it Parcelable, so it can pass between Android components. writeToParcel and the Parcel
 * constructor must walk the fields in the same order, and CREATOR relies on that match to rebuild
 * instances. recordCount is constant and is not parceled, and the class does not override equals,
 * so instances compare by identity.
 */
package com.syraren.healbesdk.data_api.db.models

import android.os.Parcel
import android.os.Parcelable
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

/* For record from arterial pressure
*  date in recordTimestamp
* */
class UserPressure constructor() : Parcelable, DatabaseEntity {
    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    override var synced: Boolean = false
    override var sensorId: String = ""
    override val recordCount: Int get() = 1

    var utcOffset: Long = 0
    var systolic: Short = 0
    var diastolic: Short = 0
    var heartRateByPw: Short = 0
    var heartRateByActivity: Short = 0
    var removed: Boolean = false

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them. Swapping two reads would
     * load values into the wrong field without any error; for example, the index could land in the
     * timestamp, since both are Longs.
     */
    constructor(parcel: Parcel) : this() {
        recordTimestamp = parcel.readLong()
        recordIndex = parcel.readLong()
        utcOffset = parcel.readLong()
        // A null string from the parcel becomes an empty sensorId, so the non-null field always
        // holds a value.
        sensorId = parcel.readString().orEmpty()
        // Shorts travel as Ints. Because they were written from Shorts, toShort restores them
        // exactly; for example, 120 is written as 120 and read back as 120.
        systolic = parcel.readInt().toShort()
        diastolic = parcel.readInt().toShort()
        heartRateByPw = parcel.readInt().toShort()
        heartRateByActivity = parcel.readInt().toShort()
        // Each Boolean is one byte, written as 1 or 0. Any nonzero byte reads back as true.
        synced = parcel.readByte() != 0.toByte()
        removed = parcel.readByte() != 0.toByte()
    }

    override fun toString(): String {
        return "UserPressure{" +
                "\"timestamp\":" + recordTimestamp.toLogString() +
                ", \"recordIndex\":" + recordIndex +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + "\"" +
                ", \"systolic\":" + systolic +
                ", \"diastolic\":" + diastolic +
                ", \"heartRateByPw\":" + heartRateByPw +
                ", \"heartRateByActivity\":" + heartRateByActivity +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                "}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(recordTimestamp)
        parcel.writeLong(recordIndex)
        parcel.writeLong(utcOffset)
        parcel.writeString(sensorId)
        parcel.writeInt(systolic.toInt())
        parcel.writeInt(diastolic.toInt())
        parcel.writeInt(heartRateByPw.toInt())
        parcel.writeInt(heartRateByActivity.toInt())
        parcel.writeByte(if (synced) 1 else 0)
        parcel.writeByte(if (removed) 1 else 0)
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR, so the companion must keep this name.
     * newArray returns nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<UserPressure> {
        override fun createFromParcel(parcel: Parcel): UserPressure {
            return UserPressure(parcel)
        }

        override fun newArray(size: Int): Array<UserPressure?> {
            return arrayOfNulls(size)
        }
    }

}
