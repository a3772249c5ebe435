/*
 * Holds the sleep configuration for Gson: a last_modified stamp and the user's sleep duration,
 * both compared by value.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

public class SleepConfigEntity {
    @SerializedName("last_modified")
    private long lastModified;

    /**
     * Stored exactly as given; no range check happens here, so zero or negative values are kept.
     */
    @SerializedName("user_sleep_duration")
    private int userSleepDuration;

    public SleepConfigEntity(long lastModified, int userSleepDuration) {
        this.lastModified = lastModified;
        this.userSleepDuration = userSleepDuration;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getUserSleepDuration() {
        return userSleepDuration;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setUserSleepDuration(int userSleepDuration) {
        this.userSleepDuration = userSleepDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SleepConfigEntity)) return false;

        SleepConfigEntity that = (SleepConfigEntity) o;

        if (lastModified != that.lastModified) return false;
        return userSleepDuration == that.userSleepDuration;

    }

    @Override
    public int hashCode() {
        // The long stamp is folded to an int by XORing its halves, then mixed with the duration
        // using the multiplier 31; for example, stamp 0 and duration 480 give 31 * 0 + 480 = 480.
        int result = (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + userSleepDuration;
        return result;
    }
}
