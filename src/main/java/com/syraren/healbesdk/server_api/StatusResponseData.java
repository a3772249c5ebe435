/*
 * Gson model of a status response: a list of response codes, a timestamp and a request value,
 * bound to the JSON keys response_code, timestamp and request. The code list is read and written
 * through ListIntegerTypeAdapter, while the other two fields use Gson's default number handling.
 * Setters and getters give plain access, and toString prints all three fields for logging.
 */
package com.syraren.healbesdk.server_api;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.adapters.ListIntegerTypeAdapter;

import java.util.List;

public class StatusResponseData {
    @SerializedName("response_code")
    @JsonAdapter(ListIntegerTypeAdapter.class)
    private List<Integer> responseCode;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("request")
    private int request;

    /**
     * Stores the caller's list itself, so later changes to that list show up here and in toString.
     */
    public StatusResponseData(List<Integer> responseCode, long timestamp, int request) {
        this.responseCode = responseCode;
        this.timestamp = timestamp;
        this.request = request;
    }

    public void setResponseCode(List<Integer> responseCode) {
        this.responseCode = responseCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<Integer> getResponseCode() {
        return responseCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "StatusResponseData{" +
                "responseCode=" + responseCode +
                ", timestamp=" + timestamp +
                ", request=" + request +
                '}';
    }
}
