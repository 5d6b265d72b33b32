/*
 * Image entry that Gson fills from the "url" and "is_default" keys and that can pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, url then is_default, because a Parcel is read back in sequence.
 */
package com.dalnenia.winsports.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail implements android.os.Parcelable {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("is_default")
    @Expose
    private boolean is_default;

    public String getUrl() {
        return url;
    }

    public boolean getIs_default() {
        return is_default;
    }

    public Thumbnail() {
    }

    protected Thumbnail(android.os.Parcel in) {
        url = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        is_default = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (is_default ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(android.os.Parcel in) {
            return new Thumbnail(in);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };
}
