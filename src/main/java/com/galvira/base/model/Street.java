/*
 * Street model that Gson fills from the server's list and ORMLite stores in the streets table,
 * adding a name to the inherited id. The same object can be handed between components as a
 * Parcelable.
 */
package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A street of the town, as the server lists them.
 */
@DatabaseTable(tableName = "streets")
public class Street extends IdentificableNumber {

    /**
     * One string serves as both the JSON key and the column name, so the server field and the
     * table column stay in step.
     */
    public static final String NAME_FIELD_NAME = "name";
    public static final String NAME_COLUMN_NAME = NAME_FIELD_NAME;

    @SerializedName(NAME_FIELD_NAME)
    @DatabaseField(columnName = NAME_COLUMN_NAME)
    private String name;

    public Street() {
    }

    /**
     * Reads the id first through the base class and then the name, the order writeToParcel writes
     * them; changing one order without the other mixes up the fields.
     */
    protected Street(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Street> CREATOR = new Parcelable.Creator<Street>() {
        public Street createFromParcel(Parcel source) {
            return new Street(source);
        }

        public Street[] newArray(int size) {
            return new Street[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("name", getName())
                .toString();
    }
}
