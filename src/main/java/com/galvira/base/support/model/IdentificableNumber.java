package com.galvira.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base for models identified by the number the server gives them. The id is the table's id column,
 * so rows are created or updated under the server's id. Models are Serializable so that they can be
 * stored whole in a column or passed in a serializable extra.
 */
public class IdentificableNumber implements Parcelable, Serializable {

    /**
     * One name for the JSON key and the id column.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String ID_COLUMN_NAME = ID_FIELD_NAME;

    /**
     * id = true makes this the table's key. Saving under the same server id replaces the row
     * instead of adding one.
     */
    @SerializedName(ID_FIELD_NAME)
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true)
    private Long id;

    public IdentificableNumber() {
    }

    /**
     * A -1 stands for a null id, the same encoding writeToParcel uses.
     */
    protected IdentificableNumber(Parcel in) {
        // Read first, because subclasses call this constructor before reading their own fields.
        long tmpId = in.readLong();
        // An id of -1 would come back as null.
        this.id = tmpId == -1 ? null : tmpId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id != null ? this.id : -1);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", getId())
                .toString();
    }
}
