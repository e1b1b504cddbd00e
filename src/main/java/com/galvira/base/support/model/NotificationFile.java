/*
 * Parcelable holder for a file path and a size string; Gson fills both fields from the "path" and
 * "size" keys.
 */
package com.galvira.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationFile implements Parcelable {

    /**
     * These values equal the SerializedName keys below, so the two must change together.
     */
    public static final String PATH_FIELD_NAME = "path";
    public static final String SIZE_FIELD_NAME = "size";

    @SerializedName("path")
    private String path;
    @SerializedName("size")
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.size);
    }

    public NotificationFile() {
    }

    /**
     * Reads path then size, the same order writeToParcel writes them.
     */
    protected NotificationFile(Parcel in) {
        this.path = in.readString();
        this.size = in.readString();
    }

    public static final Parcelable.Creator<NotificationFile> CREATOR = new Parcelable.Creator<NotificationFile>() {
        @Override
        public NotificationFile createFromParcel(Parcel source) {
            return new NotificationFile(source);
        }

        @Override
        public NotificationFile[] newArray(int size) {
            return new NotificationFile[size];
        }
    };

    /**
     * Takes the text after the last dot, uppercases it and prefixes a fixed label, so
     * "a/report.pdf" gives "Archivo PDF". A path with no dot uppercases the whole path. path must
     * be non-null.
     */
    public String getFileExtension(){
        String[] tmp = this.path.split("\\.");
        return "Archivo " + tmp[tmp.length - 1].toUpperCase();
    }
}
