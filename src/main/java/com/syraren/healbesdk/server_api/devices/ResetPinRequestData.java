/*
 * Builds the JSON body for a PIN reset, with request code 63 by default, the caller's access id,
 * and a string map that Gson writes as a nested JSON object.
 */
package com.syraren.healbesdk.server_api.devices;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Body for the PIN reset. The device's mac and serial go in a nested "syraren" object.
 */
public class ResetPinRequestData {
    @SerializedName("request")
    private int request = 63;
    @SerializedName("access_id")
    private String accessId;
    @SerializedName("syraren")
    private HashMap<String, String> data;

    /**
     * Creates a fresh two-entry map for each instance; the serial is stored under the "btserrno"
     * key as spelled here, and setData replaces the whole map, dropping both entries.
     */
    public ResetPinRequestData(String accessId, String mac, String btserno) {
        this.accessId = accessId;
        this.data = new HashMap<>();
        data.put("mac", mac);
        data.put("btserrno", btserno);
    }

    public int getRequest() {
        return request;
    }

    public String getAccessId() {
        return accessId;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
