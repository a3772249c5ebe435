/*
 * Holds a user's unit choices plus two integer settings as a Gson-mapped object, which
 * RemoteUserInfoData nests under its "preferences" key. The four unit strings and the glass volume
 * are read and written through the named adapter classes, while send_debug_data uses Gson's
 * default int handling. equals and hashCode cover all six fields, so two profiles compare equal
 * only when their preferences match as well.
 */
package com.syraren.healbesdk.server_api.user.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.business_api.user.data.adapters.NonEmptyStringAdapter;
import com.syraren.healbesdk.business_api.user.data.adapters.PositiveIntegerAdapter;

public class UserPreferencesData {

    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("weight_unit")
    private String weightUnit;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("height_unit")
    private String heightUnit;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("distance_unit")
    private String distanceUnit;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("water_unit")
    private String volumeUnit;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("glass_volume")
    private int glassVolume;
    /**
     * An int with no adapter, so a key missing from the JSON leaves it at 0.
     */
    @SerializedName("send_debug_data")
    private int sendDebugData;

    public UserPreferencesData(String weightUnit, String heightUnit, String distanceUnit, String volumeUnit, int glassVolume, int sendDebugData) {
        this.weightUnit = weightUnit;
        this.heightUnit = heightUnit;
        this.distanceUnit = distanceUnit;
        this.volumeUnit = volumeUnit;
        this.glassVolume = glassVolume;
        this.sendDebugData = sendDebugData;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public int getGlassVolume() {
        return glassVolume;
    }

    public int getSendDebugData() {
        return sendDebugData;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public void setGlassVolume(int glassVolume) {
        this.glassVolume = glassVolume;
    }

    public void setSendDebugData(int sendDebugData) {
        this.sendDebugData = sendDebugData;
    }

    /**
     * Compares the two ints first, then each unit string with null-safe equality in which two
     * nulls match. The last comparison returns its own result instead of falling through to a
     * final true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserPreferencesData)) return false;

        UserPreferencesData that = (UserPreferencesData) o;

        if (glassVolume != that.glassVolume) return false;
        if (sendDebugData != that.sendDebugData) return false;
        if (weightUnit != null ? !weightUnit.equals(that.weightUnit) : that.weightUnit != null)
            return false;
        if (heightUnit != null ? !heightUnit.equals(that.heightUnit) : that.heightUnit != null)
            return false;
        if (distanceUnit != null ? !distanceUnit.equals(that.distanceUnit) : that.distanceUnit != null)
            return false;
        return volumeUnit != null ? volumeUnit.equals(that.volumeUnit) : that.volumeUnit == null;
    }

    /**
     * Folds the six fields in declaration order with multiplier 31, counting a null as 0. For
     * example, all-null units with glassVolume 250 and sendDebugData 1 give 0 after the units,
     * then 250, then 31*250+1 = 7751.
     */
    @Override
    public int hashCode() {
        int result = weightUnit != null ? weightUnit.hashCode() : 0;
        result = 31 * result + (heightUnit != null ? heightUnit.hashCode() : 0);
        result = 31 * result + (distanceUnit != null ? distanceUnit.hashCode() : 0);
        result = 31 * result + (volumeUnit != null ? volumeUnit.hashCode() : 0);
        result = 31 * result + glassVolume;
        result = 31 * result + sendDebugData;
        return result;
    }
}
