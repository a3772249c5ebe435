/*
 * Gson request body that sends a request code, 6 by default, under "request" together with the
 * caller's access id under "access_id"; the setters let either be replaced before serializing.
 */
package com.syraren.healbesdk.server_api.devices;

import com.google.gson.annotations.SerializedName;

public class GetWristbandRequestData {
    @SerializedName("request")
    private int request = 6;
    @SerializedName("access_id")
    private String accessId;

    public GetWristbandRequestData(String accessId) {
        this.accessId = accessId;
    }

    public int getRequest() {
        return request;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }
}
