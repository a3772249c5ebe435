/*
 * Holds the water module settings for Gson: glass volume, a vibration signal value and two rest
 * timing values. Two fields are read and written through the custom Gson adapters named in their
 * JsonAdapter annotations, while the other two use Gson's default int handling. Equality and
 * hashing cover all four ints.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.business_api.user.data.adapters.PositiveIntegerAdapter;
import com.syraren.healbesdk.business_api.user.data.adapters.VibroSignalBooleanValidationAdapter;

public class WaterConfigEntity {
    /**
     * JsonAdapter makes Gson use the named adapter for this field in both directions instead of
     * its built-in int conversion. The constructor and setter bypass it, so values set in code
     * never pass through that adapter.
     */
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("glass_volume")
    private int glassVolume;

    /**
     * Also goes through its own adapter during JSON mapping, even though it is held as an int
     * here; the constructor and setter store any int unchecked.
     */
    @JsonAdapter(VibroSignalBooleanValidationAdapter.class)
    @SerializedName("vibro_signal")
    private int vibroSignal;

    @SerializedName("rest_offset")
    private int restOffset;

    @SerializedName("rest_duration")
    private int restDuration;

    public WaterConfigEntity(int glassVolume, int vibroSignal, int restOffset, int restDuration) {
        this.glassVolume = glassVolume;
        this.vibroSignal = vibroSignal;
        this.restOffset = restOffset;
        this.restDuration = restDuration;
    }

    public int getGlassVolume() {
        return glassVolume;
    }

    public int getVibroSignal() {
        return vibroSignal;
    }

    public int getRestOffset() {
        return restOffset;
    }

    public int getRestDuration() {
        return restDuration;
    }

    public void setGlassVolume(int glassVolume) {
        this.glassVolume = glassVolume;
    }

    public void setVibroSignal(int vibroSignal) {
        this.vibroSignal = vibroSignal;
    }

    public void setRestOffset(int restOffset) {
        this.restOffset = restOffset;
    }

    public void setRestDuration(int restDuration) {
        this.restDuration = restDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WaterConfigEntity)) return false;

        WaterConfigEntity that = (WaterConfigEntity) o;

        if (glassVolume != that.glassVolume) return false;
        if (vibroSignal != that.vibroSignal) return false;
        if (restOffset != that.restOffset) return false;
        return restDuration == that.restDuration;

    }

    @Override
    public int hashCode() {
        int result = glassVolume;
        result = 31 * result + vibroSignal;
        result = 31 * result + restOffset;
        result = 31 * result + restDuration;
        return result;
    }
}
