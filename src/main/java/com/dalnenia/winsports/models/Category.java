/*
 * Serves both as a Gson model and as a Parcelable, so category lists can travel in Bundles. The
 * two-argument constructor builds local entries such as GlobalData's date filters. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor must read them back in the same
 * order, children included.
 */
package com.dalnenia.winsports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a video category. selected is local state of the filter lists.
 */
public class Category implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("children")
    @Expose
    private List<Category> children;
    /**
     * Carries no JSON annotation. It is set by the filter screens and kept through parceling.
     */
    private boolean selected;

    public Category() {
    }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Category> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads must match writeToParcel field for field. A new field has to be added to both in the
     * same position.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        // Children are read back through this class's own CREATOR. createTypedArrayList returns
        // null when writeTypedList was given null, so a missing children list stays null.
        children = in.createTypedArrayList(CREATOR);
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeTypedList(children);
        // Written as 1 or 0. Any non-zero byte is read back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild single items and arrays, and the constructor above also uses
     * it for nested children.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
