/*
 * Account of the signed-in user, built in two ways: ServiceManager's login creates it through the
 * four-argument constructor, and Gson fills it from the user info reply, mapping the snake_case
 * keys named in @SerializedName onto the camelCase fields. Only isActive has a setter, so every
 * other value is fixed once the object is built or parsed.
 */
package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. username, password, shouldRemember and isActive are stored locally at
 * login; the rest comes from the user info service.
 */
public class User {

    private String username;
    private String password;
    private boolean shouldRemember;
    private boolean isActive;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("metadata")
    @Expose
    private Metadata metadata;
    @SerializedName("subscription")
    @Expose
    private Subscription subscription;

    public User() {
    }

    /**
     * ServiceManager passes isActive as true for both logins, and a Facebook login passes null
     * username and password, so callers can't count on those two being set.
     */
    public User(String username, String password, boolean shouldRemember, boolean isActive) {
        this.username = username;
        this.password = password;
        this.shouldRemember = shouldRemember;
        this.isActive = isActive;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isShouldRemember() {
        return shouldRemember;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImage() {
        return image;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Returns null instead of failing when the reply carried no metadata object.
     */
    public String getTeamImage() {
        return metadata != null ? metadata.getTeamImage() : null;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
