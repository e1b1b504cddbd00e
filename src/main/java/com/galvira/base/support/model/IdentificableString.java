package com.galvira.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base for models identified by a string: a UUID made on the device for the items the user sends,
 * or a key such as a data type.
 */
public class IdentificableString implements Parcelable {

    public static final String ID_FIELD_NAME = "id";
    public static final String ID_COLUMN_NAME = ID_FIELD_NAME;

    /**
     * One name serves as the JSON key and the database column, and the column is the ORMLite
     * primary key, so two objects with the same id are the same row.
     */
    @SerializedName(ID_FIELD_NAME)
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true)
    private String id;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads.
     */
    public IdentificableString() {
    }

    public IdentificableString(String id) {
        this.id = id;
    }

    /**
     * The id is written first; subclasses call this and then read their own fields in the same
     * order they write them.
     */
    protected IdentificableString(Parcel in) {
        this.id = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", getId())
                .toString();
    }
}
