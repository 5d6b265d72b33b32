package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Session token issued by a login; sent as a Bearer token on later calls.
 */
public class TokenIssue {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("device")
    @Expose
    private String device;

    public String getToken() {
        return token;
    }
}
