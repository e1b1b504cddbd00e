/*
 * Models a named sector that lists the ids of its types of service. The list arrives from JSON
 * under tos_id but is not persisted directly. ORMLite instead stores the string built by
 * getTosIdStoreString, the ids joined with a pipe, and rebuilds the list through
 * setTosIdStoreString when loading. The Parcelable path reuses the same joined string after the
 * superclass fields and the name.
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Model representing a location's sector.
 *
 * A location's sector is considered a set of related types of services in the same functional and
 * geographical areas.
 */
@DatabaseTable(tableName = "sectors")
public class Sector extends IdentificableNumber implements Adaptable, Parcelable {
    public static final String NAME_FIELD_NAME = "name";
    public static final String TYPE_OF_SERVICE_FIELD_NAME = "tos_id";
    public static final String NAME_COLUMN_NAME = NAME_FIELD_NAME;
    public static final String TYPE_OF_SERVICE_COLUMN_NAME = TYPE_OF_SERVICE_FIELD_NAME;

    @SerializedName(NAME_FIELD_NAME)
    @DatabaseField(columnName = NAME_COLUMN_NAME, canBeNull = false)
    private String name;

    @SerializedName(TYPE_OF_SERVICE_FIELD_NAME)
    @DatabaseField(persisted = false)
    private List<Long> tosId;

    /**
     * useGetSet makes ORMLite go through the getter and setter, so this field itself is never read
     * or assigned; the stored value is always derived from tosId.
     */
    @DatabaseField(columnName = TYPE_OF_SERVICE_COLUMN_NAME, useGetSet = true)
    private String tosIdStoreString;

    private static final String TOS_ID_LIST_SEPARATOR = "|";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getTosId() {
        return tosId;
    }

    public void setTosId(List<Long> tosId) {
        this.tosId = tosId;
    }

    public String getTosIdStoreString() {
        // Example: ids [3, 12] become "3|12"; a null or empty list gives null rather than an empty
        // string.
        return tosId != null && !tosId.isEmpty() ? StringUtils.join(tosId, TOS_ID_LIST_SEPARATOR) : null;
    }

    public void setTosIdStoreString(String tosIdStoreString) {
        // A null or empty string leaves tosId unchanged rather than clearing it.
        if(StringUtils.isNotEmpty(tosIdStoreString)) {
            // split takes a regular expression, and an unquoted pipe would match the empty string
            // and split between every character; Pattern.quote makes it a literal separator.
            String[] stringArray = tosIdStoreString.split(Pattern.quote(TOS_ID_LIST_SEPARATOR));
            this.tosId = new ArrayList<>();

            for(String tosIdPart : stringArray) {
                // Long.valueOf throws NumberFormatException on a part that is not a number, such
                // as the empty part that "3||12" yields.
                tosId.add(Long.valueOf(tosIdPart));
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return getName();
    }

    @Override
    public String getDescription(Context context) {
        return getName();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }

    public static final Creator<Sector> CREATOR = new Creator<Sector>() {
        @Override
        public Sector createFromParcel(Parcel in) {
            return new Sector(in);
        }

        @Override
        public Sector[] newArray(int size) {
            return new Sector[size];
        }
    };

    public Sector(Parcel in) {
        super(in);

        setName(in.readString());
        // The list is rebuilt from the joined string, so a parcel written with no ids leaves tosId
        // null.
        setTosIdStoreString(in.readString());
    }

    public Sector() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getName());
        dest.writeString(getTosIdStoreString());
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("name", getName())
                .append("tosId", getTosId())
                .toString();
    }
}
