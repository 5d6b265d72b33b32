package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an event as the player's live check reads it.
 */
public class LiveItem {

    @SerializedName("is_current")
    @Expose
    private boolean isCurrent;
    @SerializedName("live_stream_id")
    @Expose
    private String livestreamId;

    public boolean isCurrent() {
        return isCurrent;
    }

    public String getLivestreamId() {
        return livestreamId;
    }
}
