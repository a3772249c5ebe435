/*
 * Registration request body for Gson: request code 2 by default plus the email and password under
 * their JSON keys, the same shape as the login request apart from the code.
 */
package com.syraren.healbesdk.server_api.user;

import com.google.gson.annotations.SerializedName;

public class UserRegisterRequestData {
    //request = 2
    @SerializedName("request")
    private int request = 2;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Leaves request at its default of 2; call setRequest afterwards to send another code.
     */
    public UserRegisterRequestData(String email, String password) {
        this.email = email;
        this.password = password;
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

    public int getRequest() {
        return request;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
