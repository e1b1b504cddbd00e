package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ManagementUnit extends IdentificableNumber {
    public static final String LOCATION_FIELD_NAME = "location";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String IMAGE_URL_FIELD_NAME = "img_url";

    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String LOCATION_ID_COLUMN_NAME = "loc_id";
    public static final String STATUS_COLUMN_NAME = "status";

    /**
     * Id given to units built by createEmptyManagementUnit; isValid does not accept it on its own
     * because it requires an id above zero.
     */
    public static final Long EMPTY_MANAGEMENT_UNIT_DEFAULT_ID = 0l;

    @DatabaseField(columnName = LOCATION_ID_COLUMN_NAME)
    private Long locationId;

    @SerializedName(LOCATION_FIELD_NAME)
    @DatabaseField(persisted = false)
    private Location location;

    /**
     * The status of a management unit. Serves as a progress descriptor for the claim identified
     * by {{@link com.galvira.base.model.ManagementUnit}}.
     *
     * Valid values are defined in {{@link com.galvira.base.model.ManagementUnitStatus}}
     */
    @SerializedName(STATUS_FIELD_NAME)
    @DatabaseField(columnName = STATUS_COLUMN_NAME)
    private int status = -1;

    /**
     * An small image to illustrate the corresponding management unit.
     */
    @SerializedName(IMAGE_URL_FIELD_NAME)
    private String imageUrl;

    public ManagementUnit() {}

    public static final Creator<ManagementUnit> CREATOR = new Creator<ManagementUnit>() {
        @Override
        public ManagementUnit createFromParcel(Parcel in) {
            return new ManagementUnit(in);
        }

        @Override
        public ManagementUnit[] newArray(int size) {
            return new ManagementUnit[size];
        }
    };

    public Location getLocation() {
        return location;
    }

    /**
     * Keeps locationId in step with the location; a null location also clears locationId.
     */
    public void setLocation(Location location) {
        this.location = location;
        if(location != null) {
            setLocationId(location.getId());
        } else {
            setLocationId(null);
        }
    }

    public Long getLocationId() {
        return locationId;
    }

    protected void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads in the same order writeToParcel writes; setLocation first sets locationId from the
     * location, and the explicit value read next replaces it.
     */
    public ManagementUnit(Parcel in) {
       super(in);

        setLocation((Location)in.readParcelable(Location.class.getClassLoader()));

        Long tmpLocationId = in.readLong();
        // Zero and the -1 written for null both become null, so a location id of 0 does not
        // survive the parcel.
        if(tmpLocationId <= 0) tmpLocationId = null;
        setLocationId(tmpLocationId);

        setStatus(in.readInt());
        setImageUrl(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getLocation(), flags);
        // A null locationId is written as -1.
        dest.writeLong(getLocationId() != null ? getLocationId() : -1);
        dest.writeInt(getStatus());
        dest.writeString(getImageUrl());
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("location", getLocation())
                .append("status", getStatus())
                .append("imageUrl", getImageUrl())
                .toString();
    }

    /**
     * Validates expected not empty fields are presented and consistent with minimal valid
     * management unit rule.
     * A valid management unit must meet one of these requirements:
     *
     * - Having an ID greater than zero
     * - Having a streetId associated with a valid streetNumber
     * - Having a street with not empty name, even when not saved yet, associated with a street number
     * - Having a location latitude and longitude
     *
     * @return true if management unit is valid, false otherwise.
     */
    public boolean isValid() {
        // Any one of the four rules is enough; the location and street are null-checked before use
        // in each branch.
        return (getId() != null && getId() > 0) ||
                ((getLocation() != null && getLocation().getStreet() != null)
                        && (getLocation().getStreet().getId() != null) && StringUtils.isNotEmpty(getLocation().getStreetNumber())) ||
                (getLocation() != null && getLocation().getStreet() != null)
                        && StringUtils.isNotEmpty(getLocation().getStreet().getName()) && StringUtils.isNotEmpty(getLocation().getStreetNumber()) ||
                ((getLocation() != null && getLocation().getLatitude() != null)) && (getLocation().getLongitude() != null);
    }

    /**
     * Builds an empty management unit with default values.
     *
     * @return An empty management unit
     */
    public static ManagementUnit createEmptyManagementUnit() {
        // Builds a unit whose location has a blank street and whose id is
        // EMPTY_MANAGEMENT_UNIT_DEFAULT_ID, which isValid does not treat as valid on its own.
        ManagementUnit mu = new ManagementUnit();
        mu.setLocation(Location.createEmptyLocation());
        mu.setId(EMPTY_MANAGEMENT_UNIT_DEFAULT_ID);

        return mu;
    }
}
