package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's plan; expiration_date is kept as the string received.
 */
public class Subscription {

    @SerializedName("product_name")
    @Expose
    private String product_name;
    @SerializedName("expiration_date")
    @Expose
    private String expiration_date;

    public String getProduct_name() {
        return product_name;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
