/*
 * Gson model of the account reply. Each serialized name maps one JSON key to one field, and
 * metadata and subscription are nested objects. With no setters, values come only from
 * deserialization, and keys missing from the JSON leave their fields null.
 */
package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the profile screen's account data.
 */
public class Account {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String first_name;
    @SerializedName("last_name")
    @Expose
    private String last_name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The JSON key is metadata, read into the field metadataAccount.
     */
    @SerializedName("metadata")
    @Expose
    private MetadataAccount metadataAccount;
    @SerializedName("subscription")
    @Expose
    private Subscription subscription;

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getImage() {
        return image;
    }

    public MetadataAccount getMetadataAccount() {
        return metadataAccount;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Static, so it can be built on its own without an enclosing Account. birth_date stays the raw
     * string from the reply.
     */
    public static class MetadataAccount {
        @SerializedName("team")
        @Expose
        private String team;
        @SerializedName("birth_date")
        @Expose
        private String birth_date;

        public String getTeam() {
            return team;
        }

        public String getBirth_date() {
            return birth_date;
        }
    }
}
