/*
 * Holds a Facebook profile's id, name, email and photo. All four can be set, but only the photo
 * can be read back.
 */
package com.dalnenia.winsports.models;

public class FacebookUser {

    private String id;
    private String name;
    private String email;
    private String photo;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
