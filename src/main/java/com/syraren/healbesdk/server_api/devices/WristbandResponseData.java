/*
 * Response type that adds a sensor name, a sensor id and one more string to the status fields of
 * StatusResponseData, which the constructor fills through super.
 */
package com.syraren.healbesdk.server_api.devices;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.StatusResponseData;

import java.util.List;

public class WristbandResponseData extends StatusResponseData {
    @SerializedName("sensor_name")
    private String sensorName;
    @SerializedName("sensor_id")
    private String sensorId;
    /**
     * This field, read and written through getApiFlags and setApiFlags, maps to the
     * "sensor_firmware_version" JSON key, so that is the value a parsed response exposes under
     * those names.
     */
    @SerializedName("sensor_firmware_version")
    private String apiFlags;

    public WristbandResponseData(List<Integer> responseCode, long timeStamp, int request, String sensorName, String sensorId, String apiFlags) {
        super(responseCode, timeStamp, request);
        this.sensorName = sensorName;
        this.sensorId = sensorId;
        this.apiFlags = apiFlags;
    }

    public String getSensorName() {
        return sensorName;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getApiFlags() {
        return apiFlags;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setApiFlags(String apiFlags) {
        this.apiFlags = apiFlags;
    }
}
