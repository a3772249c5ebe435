/*
 * Holds one alarm as Gson reads or writes it under the snake_case JSON keys: a sleep quality
 * value, a time of day in minutes, a raw flags word and an optional decoded form of those flags.
 * equals and hashCode cover all four fields, so instances compare by value and work as hash keys.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.serverApi.user.entity.FlagsDecoded;

public class AlarmEntity {
    @SerializedName("sleep_quality")
    private int sleepQuality;

    @SerializedName("minutes_since_midnight")
    private int minutesSinceMidnight;

    /**
     * Raw 64-bit flags word; nothing here keeps it in step with flagsDecoded, so each is set and
     * compared on its own.
     */
    @SerializedName("flags")
    private long flags;

    @SerializedName("flags_decoded")
    public FlagsDecoded flagsDecoded;


    public int getSleepQuality() {
        return sleepQuality;
    }

    public int getMinutesSinceMidnight() {
        return minutesSinceMidnight;
    }

    public long getFlags() {
        return flags;
    }

    public FlagsDecoded getFlagsDecoded() {
        return flagsDecoded;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setMinutesSinceMidnight(int minutesSinceMidnight) {
        this.minutesSinceMidnight = minutesSinceMidnight;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setFlagsDecoded(FlagsDecoded flagsDecoded) {
        this.flagsDecoded = flagsDecoded;
    }

    public AlarmEntity(int sleepQuality, int minutesSinceMidnight, long flags, FlagsDecoded flagsDecoded) {

        this.sleepQuality = sleepQuality;
        this.minutesSinceMidnight = minutesSinceMidnight;
        this.flags = flags;
        this.flagsDecoded = flagsDecoded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmEntity)) return false;

        AlarmEntity that = (AlarmEntity) o;

        if (sleepQuality != that.sleepQuality) return false;
        if (minutesSinceMidnight != that.minutesSinceMidnight) return false;
        if (flags != that.flags) return false;
        // A null flagsDecoded equals only another null one, so the decoded object's equals is only
        // called on a non-null receiver.
        return flagsDecoded != null ? flagsDecoded.equals(that.flagsDecoded) : that.flagsDecoded == null;

    }

    @Override
    public int hashCode() {
        int result = sleepQuality;
        result = 31 * result + minutesSinceMidnight;
        // Folds the 64-bit flags into an int by XORing the high and low halves; for example, flags
        // 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (flags ^ (flags >>> 32));
        result = 31 * result + (flagsDecoded != null ? flagsDecoded.hashCode() : 0);
        return result;
    }
}
