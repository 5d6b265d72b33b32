/*
 * Gson model for a social profile's first name and image, read from the "first_name" and "image"
 * keys.
 */
package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Social {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("image")
    @Expose
    private String image;
}
