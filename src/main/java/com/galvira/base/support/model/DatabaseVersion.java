/*
 * Pairs a type key with a version date: the type string is kept as the IdentificableString id, and
 * the date is kept in the non-null column vr. Parcelling appends the date as epoch milliseconds
 * after the parent's fields. A static lookup maps a type key to the string resource shown while
 * data of that type is being updated.
 */
package com.galvira.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.R;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DatabaseVersion extends IdentificableString {

    /**
     * Type keys stored as the id; getUpdateDescription has a message for some of them and falls
     * back for the rest.
     */
    public static final String DB = "DB";
    public static final String TOS = "TOS";
    public static final String PT = "PT";
    public static final String CI = "CI";
    public static final String UG_TYPE = "UG_TYPE";
    public static final String UG_FORM = "UG_FORM";
    // Work Order
    public static final String WOR = "WOR";
    public static final String WE = "WE";
    public static final String REPORT = "REPORT";
    public static final String SECTOR = "SECTOR";
    public static final String STREET = "STREET";
    public static final String COUNCILOR = "COUNCILOR";
    public static final String COMMITTEE = "COMMITTEE";
    public static final String INFRACTION_TYPE = "INFRACTION_TYPE";
    public static final String RECORD_TAXONOMY = "RECORD_TAXONOMY";
    public static final String MANAGEMENT_UNIT_TYPE = "MANAGEMENT_UNIT_TYPE";

    public static final String VERSION_COLUMN_NAME = "vr";
    @DatabaseField(columnName = VERSION_COLUMN_NAME, canBeNull = false)
    private Date version;

    /* Default constructor needed */
    public DatabaseVersion() {
    }

    /**
     * type becomes the id, so getType and setType just read and write the parent's id.
     */
    public DatabaseVersion(String type, Date version) {
        super(type);
        this.version = version;
    }

    public DatabaseVersion(Parcel in) {
        super(in);
        // A value of -1 or less, which includes the -1 that writeToParcel writes for a null
        // version, comes back as null; any other value is read as epoch milliseconds.
        long tmpVersion = in.readLong();
        this.setVersion(tmpVersion > -1 ? new Date(tmpVersion) : null);
    }

    public String getType() {
        return super.getId();
    }

    public void setType(String type) {
        super.setId(type);
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(Date version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last value written, to match the read order in the Parcel constructor.
        dest.writeLong(this.getVersion() != null ? this.getVersion().getTime() : -1);
    }

    /**
     * The creator is public, so Android's Parcel reflection can reach it from outside
     * this package.
     */
    public static final Parcelable.Creator<DatabaseVersion> CREATOR = new Parcelable.Creator<DatabaseVersion>() {
        public DatabaseVersion createFromParcel(Parcel in) {
            return new DatabaseVersion(in);
        }

        public DatabaseVersion[] newArray(int size) {
            return new DatabaseVersion[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("version", getVersion()).toString();

    }

    /**
     * @param type The type for which we want the description
     * @return The string resource id of the description
     */
    public static int getUpdateDescription(String type) {
        // A switch on a String compares with equals, so matching is case-sensitive and a null type
        // throws NullPointerException. DB, UG_FORM, WE, REPORT, COUNCILOR and MANAGEMENT_UNIT_TYPE
        // fall to the default and return general_description_not_available, as does any unknown
        // key.
        int descriptionRes;
        switch (type) {
            case TOS:
                descriptionRes = R.string.tos_update_progress_dialog_message;
                break;
            case CI:
                descriptionRes = R.string.ci_update_progress_dialog_message;
                break;
            case PT:
                descriptionRes = R.string.pt_update_progress_dialog_message;
                break;
            case SECTOR:
                descriptionRes = R.string.sector_update_progress_dialog_message;
                break;
            case STREET:
                descriptionRes = R.string.street_update_progress_dialog_message;
                break;
            case COMMITTEE:
                descriptionRes = R.string.street_update_progress_dialog_message;
                break;
            case UG_TYPE:
                descriptionRes = R.string.ug_type_update_progress_dialog_message;
                break;
            case WOR:
                descriptionRes = R.string.work_order_update_progress_dialog_message;
                break;
            case INFRACTION_TYPE:
                descriptionRes = R.string.infraction_type_update_progress_dialog_message;
                break;
            case RECORD_TAXONOMY:
                descriptionRes = R.string.record_taxonomy_update_progress_dialog_message;
                break;
            default:
                descriptionRes = R.string.general_description_not_available;
        }
        return descriptionRes;
    }
}
