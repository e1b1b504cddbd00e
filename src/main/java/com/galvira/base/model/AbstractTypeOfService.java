/*
 * Base model for a service type that maps to both a JSON response, through Gson SerializedName
 * keys, and ORMLite columns, holding a name and three boolean flags. The name doubles as the list
 * title, the description and the toString text, and getDrawable supplies no icon. Parcel support
 * writes and reads the name and the flags after the superclass part, in one fixed order.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

public abstract class AbstractTypeOfService extends IdentificableNumber implements Adaptable {
    /**
     * Name field name.
     * Key used to get service title from server response.
     **/
    public static final String TITLE_FIELD_NAME = "title";
    /**
     * Name column name.
     **/
    public static final String TITLE_COLUMN_NAME = "title";
    /**
     * UG Creation Available field name.
     * Key used to get creation available value from server response.
     **/
    public static final String UG_CREATION_AVAILABLE_FIELD_NAME = "newug";
    /**
     * UG Creation Available column name.
     **/
    public static final String UG_CREATION_AVAILABLE_COLUMN_NAME = "ug_ca";

    public static final String ALLOW_FUNCTIONAL_UNIT_FIELD_NAME = "fu";
    public static final String ALLOW_FUNCTIONAL_UNIT_COLUMN_NAME = "fu";

    public static final String READ_ONLY_FIELD_NAME = "private";
    public static final String READ_ONLY_COLUMN_NAME = "private";
    /**
     * Name of the current service.
     **/
    @SerializedName(TITLE_FIELD_NAME)
    @DatabaseField(columnName = TITLE_COLUMN_NAME, canBeNull = false)
    protected String name;

    /**
     * All three flags are non-null columns, and the no-argument constructor starts each of them at
     * false.
     */
    @SerializedName(UG_CREATION_AVAILABLE_FIELD_NAME)
    @DatabaseField(columnName = UG_CREATION_AVAILABLE_COLUMN_NAME, canBeNull = false)
    protected boolean ugCreationAvailable;

    @SerializedName(ALLOW_FUNCTIONAL_UNIT_FIELD_NAME)
    @DatabaseField(columnName = ALLOW_FUNCTIONAL_UNIT_COLUMN_NAME, canBeNull = false)
    protected boolean allowFunctionalUnit;

    @SerializedName(READ_ONLY_FIELD_NAME)
    @DatabaseField(columnName = READ_ONLY_COLUMN_NAME, canBeNull = false)
    protected boolean readOnly;

    public AbstractTypeOfService() {
        super();
        this.ugCreationAvailable = false;
        this.allowFunctionalUnit = false;
        this.readOnly = false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUgCreationAvailable() {
        return ugCreationAvailable;
    }

    public void setUgCreationAvailable(boolean ugCreationAvailable) {
        this.ugCreationAvailable = ugCreationAvailable;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Both the title and the description are the plain name, with no resource lookup, so the
     * context is not used.
     */
    @Override
    public String getTitle(Context context) {
        return name;
    }

    @Override
    public String getDescription(Context context) {
        return this.getName();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isAllowFunctionalUnit() {
        return allowFunctionalUnit;
    }

    public void setAllowFunctionalUnit(boolean allowFunctionalUnit) {
        this.allowFunctionalUnit = allowFunctionalUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After super, the order is name, ugCreationAvailable, readOnly, allowFunctionalUnit, with
     * each flag written as int 1 or 0. This differs from the order in which the fields are
     * declared, so the Parcel constructor must follow this order and not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.getName());
        dest.writeInt(this.isUgCreationAvailable() ? 1 : 0);
        dest.writeInt(this.isReadOnly() ? 1 : 0);
        dest.writeInt(this.isAllowFunctionalUnit() ? 1 : 0);
    }

    /**
     * Reads in the same order writeToParcel wrote, and only the value 1 reads back as true.
     */
    public AbstractTypeOfService(Parcel in) {
        super(in);
        this.setName(in.readString());
        this.setUgCreationAvailable(in.readInt() == 1);
        this.setReadOnly(in.readInt() == 1);
        this.setAllowFunctionalUnit(in.readInt() == 1);
    }

    /**
     * Returns the name, so a service with a null name gives null.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
