/*
 * Fields are read only through getters. getError returns null when the reply has no error object,
 * and a missing data key leaves isData false.
 */
package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the version check: data on success, error with a code (and an update link) otherwise.
 */
public class App {

    @SerializedName("data")
    @Expose
    private boolean data;
    @SerializedName("error")
    @Expose
    private Error error;

    public boolean isData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * Static nested types can be built without an enclosing App. A missing code reads as 0, and a
     * missing info object reads as null.
     */
    public static class Error {
        @SerializedName("code")
        @Expose
        private int code;
        @SerializedName("info")
        @Expose
        private Info info;

        public int getCode() {
            return code;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class Info {
        @SerializedName("link")
        @Expose
        private String link;

        public String getLink() {
            return link;
        }
    }
}
