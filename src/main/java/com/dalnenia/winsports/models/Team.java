/*
 * Team model that Gson parses and that travels through Bundles as a Parcelable.
 * TeamsFilterFragment receives lists of it as arguments and clears their selected flags. Fields
 * are parceled in the order code, name, categoryId, selected.
 */
package com.dalnenia.winsports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a team. selected is local state of the filter list.
 */
public class Team implements Parcelable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    /**
     * A local flag with no JSON annotation. It is parceled as one byte, so a list rebuilt from a
     * Parcel keeps its selected rows.
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * This is the only constructor the class declares. New instances therefore come from reading a
     * Parcel, or from Gson, which can build objects without a no-argument constructor.
     */
    protected Team(Parcel in) {
        code = in.readString();
        name = in.readString();
        categoryId = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(categoryId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
