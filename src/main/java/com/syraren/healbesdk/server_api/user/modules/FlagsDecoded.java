/*
 * Holds the decoded parts of an alarm's flags as Gson-mapped fields: two int arrays, a time window
 * length and two switches. Equality and hashing compare the arrays by content, not identity, so
 * two instances built from separately parsed JSON with the same values compare equal.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FlagsDecoded {
    /**
     * The constructor, setters and getters all pass this array by reference, so a caller that
     * edits an array it gave or received changes this object's equality and hash afterwards.
     */
    @SerializedName("types")
    private int[] types;

    @SerializedName("time_window_duration")
    private int timeWindowDuration;

    @SerializedName("days")
    private int[] days;

    @SerializedName("repeat_every_week")
    private boolean repeatEveryWeek;

    @SerializedName("enabled")
    private boolean enabled;

    public void setTypes(int[] types) {
        this.types = types;
    }

    public void setTimeWindowDuration(int timeWindowDuration) {
        this.timeWindowDuration = timeWindowDuration;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public void setRepeatEveryWeek(boolean repeatEveryWeek) {
        this.repeatEveryWeek = repeatEveryWeek;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FlagsDecoded(int[] types, int timeWindowDuration, int[] days, boolean repeatEveryWeek, boolean enabled) {

        this.types = types;
        this.timeWindowDuration = timeWindowDuration;
        this.days = days;
        this.repeatEveryWeek = repeatEveryWeek;
        this.enabled = enabled;
    }

    public int[] getTypes() {
        return types;
    }

    public int getTimeWindowDuration() {
        return timeWindowDuration;
    }

    public int[] getDays() {
        return days;
    }

    public boolean isRepeatEveryWeek() {
        return repeatEveryWeek;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FlagsDecoded)) return false;

        FlagsDecoded that = (FlagsDecoded) o;

        // The scalar fields are checked first; the arrays then go through Arrays.equals, which
        // compares element by element and treats a null array as equal only to another null array.
        if (timeWindowDuration != that.timeWindowDuration) return false;
        if (repeatEveryWeek != that.repeatEveryWeek) return false;
        if (enabled != that.enabled) return false;
        if (!Arrays.equals(types, that.types)) return false;
        return Arrays.equals(days, that.days);

    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(types);
        result = 31 * result + timeWindowDuration;
        result = 31 * result + Arrays.hashCode(days);
        // Booleans contribute 1 or 0, so toggling enabled alone changes the hash by exactly 1.
        result = 31 * result + (repeatEveryWeek ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
