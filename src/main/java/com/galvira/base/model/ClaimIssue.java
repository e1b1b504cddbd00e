/*
 * Holds one claim issue entry that Gson fills from JSON keys and OrmLite stores in columns. The
 * JSON key and the column name are kept as separate constants because they can differ, as they do
 * for the description. The same fields also travel through an Android Parcel, where writeToParcel
 * and the Parcel constructor must handle them in one fixed order after the superclass part. As an
 * Adaptable it shows its description as both title and description, and it offers no drawable.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ClaimIssue extends IdentificableNumber implements Adaptable {

    public static final String TOS_ID_COLUMN_NAME = "tos_id";
    public static final String TOS_ID_FIELD_NAME = "tos_id";
    /**
     * The column is "desc" while the JSON key is "description", so renaming one constant does not
     * move the other.
     */
    public static final String DESCRIPTION_COLUMN_NAME = "desc";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String ORDER_COLUMN_NAME = "order";
    public static final String ORDER_FIELD_NAME = "order";
    public static final String READ_ONLY_COLUMN_NAME = "private";
    public static final String READ_ONLY_FIELD_NAME = "private";

    @SerializedName(TOS_ID_FIELD_NAME)
    @DatabaseField(columnName = TOS_ID_COLUMN_NAME, canBeNull = false)
    private Long tosId;
    @SerializedName(DESCRIPTION_FIELD_NAME)
    @DatabaseField(columnName = DESCRIPTION_COLUMN_NAME)
    private String description;
    @SerializedName(ORDER_FIELD_NAME)
    @DatabaseField(columnName = ORDER_COLUMN_NAME, canBeNull = false)
    private Integer order = 0;
    @SerializedName(READ_ONLY_FIELD_NAME)
    @DatabaseField(columnName = READ_ONLY_COLUMN_NAME, canBeNull = false)
    protected boolean readOnly = false;

    public static final Parcelable.Creator<ClaimIssue> CREATOR = new Parcelable.Creator<ClaimIssue>() {
        public ClaimIssue createFromParcel(Parcel source) {
            return new ClaimIssue(source);
        }

        public ClaimIssue[] newArray(int size) {
            return new ClaimIssue[size];
        }
    };

    public ClaimIssue() {
        super();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. readValue is used for tosId and
     * order so that a null written by writeValue comes back as null rather than as a number.
     */
    protected ClaimIssue(Parcel in) {
        super(in);
        this.tosId = (Long) in.readValue(Long.class.getClassLoader());
        this.description = in.readString();
        this.order = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readOnly = in.readInt() == 1;
    }

    public Long getTosId() {
        return tosId;
    }

    public void setTosId(Long tosId) {
        this.tosId = tosId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public String getTitle(Context context) {
        return getDescription();
    }

    @Override
    public String getDescription(Context context) {
        return getDescription();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("description", getDescription())
                .append("tosId", getTosId())
                .append("order", getOrder())
                .append("readOnly", isReadOnly()).toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first, matching the super(in) call that starts the Parcel
        // constructor. readOnly goes out as 1 or 0 because the constructor turns any value other
        // than 1 into false.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.tosId);
        dest.writeString(this.description);
        dest.writeValue(this.order);
        dest.writeInt(this.isReadOnly() ? 1 : 0);
    }
}
