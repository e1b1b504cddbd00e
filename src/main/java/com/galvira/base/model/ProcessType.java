/*
 * Models a process type with a title, the server id of its type of service and a requirements URL.
 * It is stored through ORMLite, read from JSON by Gson through the serialized names, and passed
 * between Android components as a Parcelable. Its Adaptable methods show the title as both title
 * and description, and it supplies no drawable.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = "proccess_type")
public class ProcessType extends IdentificableNumber implements Adaptable {
    public static final String TITLE_FIELD_NAME = "title";
    public static final String TOS_ID_FIELD_NAME = "tos_id";
    public static final String REQUIREMENTS_URL_FIELD_NAME = "reqs";

    public static final String TITLE_COLUMN_NAME = "title";
    public static final String TOS_ID_COLUMN_NAME = "tos_id";
    public static final String REQUIREMENTS_URL_COLUMN_NAME = "reqs";

    @SerializedName(TITLE_FIELD_NAME)
    @DatabaseField(columnName = TITLE_COLUMN_NAME)
    private String title;

    /**
     * The long identifying the corresponding {{@link com.galvira.base.model.TypeOfService} instance
     * from the server
     */
    @SerializedName(TOS_ID_FIELD_NAME)
    @DatabaseField(canBeNull = false, columnName = TOS_ID_COLUMN_NAME)
    private Long tosId;

    @SerializedName(REQUIREMENTS_URL_FIELD_NAME)
    @DatabaseField(columnName = REQUIREMENTS_URL_COLUMN_NAME)
    private String requirementsUrl;

    public ProcessType() {}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTosId() {
        return tosId;
    }

    public void setTosId(Long tosId) {
        this.tosId = tosId;
    }

    public String getRequirementsUrl() {
        return requirementsUrl;
    }

    public void setRequirementsUrl(String requirementsUrl) {
        this.requirementsUrl = requirementsUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, so the parcel constructor must call super(in)
        // before reading title, tosId and requirementsUrl in this same order; any reordering
        // shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // writeValue stores a type tag before the value, so a null tosId comes back as null
        // without needing a sentinel number.
        dest.writeValue(this.tosId);
        dest.writeString(this.requirementsUrl);
    }

    protected ProcessType(Parcel in) {
        super(in);
        this.title = in.readString();
        // readValue returns Object, hence the cast to Long; it gives null when null was written.
        this.tosId = (Long) in.readValue(Long.class.getClassLoader());
        this.requirementsUrl = in.readString();
    }

    public static final Parcelable.Creator<ProcessType> CREATOR = new Parcelable.Creator<ProcessType>() {
        @Override
        public ProcessType createFromParcel(Parcel source) {
            return new ProcessType(source);
        }

        @Override
        public ProcessType[] newArray(int size) {
            return new ProcessType[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("title", title)
                .append("tosId", tosId)
                .append("requirementsUrl", requirementsUrl)
                .toString();
    }

    @Override
    public String getTitle(Context context) {
        return getTitle();
    }

    @Override
    public String getDescription(Context context) {
        return getTitle();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }
}
