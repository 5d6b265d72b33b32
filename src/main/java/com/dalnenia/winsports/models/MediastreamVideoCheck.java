package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stream granted by the backend: its URL and the ids that tracking reports back.
 */
public class MediastreamVideoCheck {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("unique_id")
    @Expose
    private String uniqueId;
    @SerializedName("session_id")
    @Expose
    private String sessionId;

    public String getUrl() {
        return url;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
