/*
 * Holds one alarm as four values and lets it cross process or component boundaries as a
 * Parcelable. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order (id, sleepQuality, minutesSinceMidnight, flags), and CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.syraren.healbesdk.data_api.db.models

import android.os.Parcel
import android.os.Parcelable

class Alarm : Parcelable {
    var id: Int = 0
    var sleepQuality: Int = 0
    var minutesSinceMidnight: Int = 0
    var flags: Long = 0L

    constructor() {}

    constructor(id: Int, sleepQuality: Int, minutesSinceMidnight: Int, flags: Long) {
        this.id = id
        this.sleepQuality = sleepQuality
        this.minutesSinceMidnight = minutesSinceMidnight
        this.flags = flags
    }

    override fun toString(): String {
        return "Alarm{" +
                "id=" + id +
                ", sleepQuality=" + sleepQuality +
                ", minutesSinceMidnight=" + minutesSinceMidnight +
                ", flags=" + flags +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // An is-check accepts subclasses as well; equality then requires all four fields to match.
        if (o !is Alarm) return false
        val alarm = o as Alarm
        if (id != alarm.id) return false
        if (sleepQuality != alarm.sleepQuality) return false
        return if (minutesSinceMidnight != alarm.minutesSinceMidnight) false else flags == alarm.flags
    }

    override fun hashCode(): Int {
        // Fields are folded with the factor 31; for example id 1, sleepQuality 2,
        // minutesSinceMidnight 3 and flags 0 give ((1*31+2)*31+3)*31+0 = 31806.
        var result = id
        result = 31 * result + sleepQuality
        result = 31 * result + minutesSinceMidnight
        result = 31 * result + flags.hashCode()
        return result
    }

    // Parcelable interface implementation
    override fun describeContents(): Int {    // Parcelable interface
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    constructor(parcel: Parcel) {
        // unpacking from parcel
        // the property order must be the same as when packing
        id = parcel.readInt()
        sleepQuality = parcel.readInt()
        minutesSinceMidnight = parcel.readInt()
        flags = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(sleepQuality)
        dest.writeInt(minutesSinceMidnight)
        // this.flags is needed because the parameter flags shadows the property.
        dest.writeLong(this.flags)
    }

    companion object CREATOR: Parcelable.Creator<Alarm> {
        // Creates an Alarm from a Parcel
        override fun createFromParcel(parcel: Parcel): Alarm {
            return Alarm(parcel)
        }

        // Return an array of Alarm of the size specified
        override fun newArray(size: Int): Array<Alarm?> {
            return arrayOfNulls<Alarm>(size)
        }
    }

}
