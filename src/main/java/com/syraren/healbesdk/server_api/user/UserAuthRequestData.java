/*
 * Login request body for Gson: request code 1 by default, with the email and password under their
 * own JSON keys.
 */
package com.syraren.healbesdk.server_api.user;

import com.google.gson.annotations.SerializedName;

public class UserAuthRequestData {
    @SerializedName("request")
    private int request = 1;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Stores the values as given, with no null or format check, and leaves request at 1.
     */
    public UserAuthRequestData(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public int getRequest() {
        return request;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
