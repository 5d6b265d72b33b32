/*
 * Program model filled by Gson and passed between components as a Parcelable.
 * GlobalData.getHighlights filters lists of it by the highlight flag. The fields are parceled in
 * declaration order, with thumbnails going through Thumbnail.CREATOR and highlight going as one
 * byte.
 */
package com.dalnenia.winsports.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a program (video). Dates are kept as the strings received.
 */
public class ProgramItem implements Parcelable {

    /**
     * Read from the JSON key _id.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null when the key is missing. writeTypedList and createTypedArrayList carry that null
     * through parceling.
     */
    @SerializedName("thumbnails")
    @Expose
    private ArrayList<Thumbnail> thumbnails;
    @SerializedName("date_recorded")
    @Expose
    private String dateRecorded;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("highlight")
    @Expose
    private boolean highlight;

    /**
     * A no-argument constructor lets Gson create the object and then set its fields.
     */
    public ProgramItem() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public String getDateRecorded() {
        return dateRecorded;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /**
     * The order must mirror writeToParcel exactly. Swapping the two date reads would exchange the
     * recorded and created dates with no error.
     */
    protected ProgramItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnails = in.createTypedArrayList(Thumbnail.CREATOR);
        dateRecorded = in.readString();
        dateCreated = in.readString();
        // Any non-zero byte reads as true. The writer only ever writes 1 or 0.
        highlight = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(thumbnails);
        dest.writeString(dateRecorded);
        dest.writeString(dateCreated);
        dest.writeByte((byte) (highlight ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild instances and arrays, for example when a Bundle holding program lists is
     * read back.
     */
    public static final Creator<ProgramItem> CREATOR = new Creator<ProgramItem>() {
        @Override
        public ProgramItem createFromParcel(Parcel in) {
            return new ProgramItem(in);
        }

        @Override
        public ProgramItem[] newArray(int size) {
            return new ProgramItem[size];
        }
    };
}
