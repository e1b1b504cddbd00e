package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.Galvira;
import com.galvira.base.R;
import com.galvira.base.support.model.IdentificableNumberAuto;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A Location represents a single, distinct location, identified either by a {{@link Street}}
 * with a street number, a secondary street or an alternative address, or by geolocation via
 * {{@link #latitude}} and {{@link #longitude}}.
 */
public class Location extends IdentificableNumberAuto {
    /**
     * The Server ID field name ID.
     */
    public static final String SERVER_ID_FIELD_NAME = "id";

    /**
     * The Street ID field name.
     */
    public static final String STREET_ID_FIELD_NAME = "street_id";
    /**
     * The field name for the street number, kept as a string.
     */
    public static final String STREET_NUMBER_FIELD_NAME = "street_number";
    /**
     * The secondary street field name. Used for crossed streets or alternative references
     * to the location of a given management unit.
     */
    public static final String STREET_2_FIELD_NAME = "street2";
    /**
     * The functional Unit field name, used for alternative field identification to an address number.
     */
    public static final String FUNCTIONAL_UNIT_FIELD_NAME = "fu";
    /**
     * The Latitude field name.
     */
    public static final String LATITUDE_FIELD_NAME = "lat";
    /**
     * The Longitude field name.
     */
    public static final String LONGITUDE_FIELD_NAME = "long";
    /**
     * The alternative address field name. Used when more detailed references of a location are needed.
     */
    public static final String ALTERNATIVE_ADDRESS_FIELD_NAME = "address_text";

    public static final String STREET_NUMBER_COLUMN_NAME = "st_nbr";
    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String STREET_ID_COLUMN_NAME = "st_id";
    public static final String FUNCTIONAL_UNIT_COLUMN_NAME = "fu";

    /**
     * Latitude of the location, or null when unknown.
     */
    @SerializedName(LATITUDE_FIELD_NAME)
    protected Float latitude;

    /**
     * Longitude of the location, or null when unknown.
     */
    @SerializedName(LONGITUDE_FIELD_NAME)
    protected Float longitude;

    /**
     * The Street of this location.
     */
    protected Street street;

    /**
     * The unique identifier for the street containing the location of this instance.
     */
    @SerializedName(STREET_ID_FIELD_NAME)
    protected Long streetId;

    /**
     * The street number of the location on {{@link #street}}.
     */
    @SerializedName(STREET_NUMBER_FIELD_NAME)
    protected String streetNumber;

    /**
     * The secondary street field name. Used for crossed streets or alternative references
     * to the location of a given management unit.
     */
    @SerializedName(STREET_2_FIELD_NAME)
    protected String street2;

    /**
     * The functional Unit field name, used for alternative field identification to an address number.
     */
    @SerializedName(FUNCTIONAL_UNIT_FIELD_NAME)
    protected String functionalUnit;

    /**
     * The alternative address field name. Used when more detailed references of a location are needed.
     */
    @SerializedName(ALTERNATIVE_ADDRESS_FIELD_NAME)
    protected String alternativeAddress;

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Sentinel written to the parcel in place of a null latitude or longitude; a real coordinate
     * equal to -9999 would come back as null.
     */
    private static final float DEFAULT_NULL_LAT_LONG = -9999f;

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Street getStreet() {
        return street;
    }

    /**
     * Keeps streetId in step with the street; a null street also clears streetId.
     */
    public void setStreet(Street street) {
        this.street = street;

        if(street != null) {
            setStreetId(street.getId());
        } else {
            setStreetId(null);
        }
    }

    public Long getStreetId() {
        return streetId;
    }

    protected void setStreetId(Long streetId) {
        this.streetId = streetId;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getFunctionalUnit() {
        return functionalUnit;
    }

    public void setFunctionalUnit(String functionalUnit) {
        this.functionalUnit = functionalUnit;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getAlternativeAddress() {
        return alternativeAddress;
    }

    /**
     * Only a non-empty value is stored, and it replaces the street reference: street, streetId and
     * street number are all cleared. Passing null or "" leaves the previous alternative address
     * untouched.
     */
    public void setAlternativeAddress(String alternativeAddress) {
        if(StringUtils.isNotEmpty(alternativeAddress)) {
            this.alternativeAddress = alternativeAddress;
            setStreet(null);
            setStreetId(null);
            setStreetNumber(null);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side only misaligns every later read.
     */
    public Location(Parcel in) {
        super(in);

        float tmpLat = in.readFloat();
        setLatitude(tmpLat == DEFAULT_NULL_LAT_LONG? null : tmpLat);

        float tmpLng = in.readFloat();
        setLongitude(tmpLng == DEFAULT_NULL_LAT_LONG? null : tmpLng);

        // setStreet also overwrites streetId from the street, so the explicit streetId read next
        // takes precedence over the street's own id.
        setStreet((Street)in.readParcelable(Street.class.getClassLoader()));

        Long tmpLong = in.readLong();
        // Negative values are the -1 written for a null streetId and map back to null; zero is
        // kept as a real id.
        setStreetId(tmpLong >= 0l? tmpLong : null);

        setStreetNumber(in.readString());
        setFunctionalUnit(in.readString());
        setStreet2(in.readString());

        // An empty or null alternative address is ignored by the setter, while a non-empty one
        // clears the street, streetId and street number already read above.
        setAlternativeAddress(in.readString());
    }

    public Location() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Nulls are encoded as DEFAULT_NULL_LAT_LONG because writeFloat takes a primitive.
        dest.writeFloat(getLatitude() != null ? getLatitude() : DEFAULT_NULL_LAT_LONG);
        dest.writeFloat(getLongitude() != null ? getLongitude() : DEFAULT_NULL_LAT_LONG);
        dest.writeParcelable(getStreet(), flags);
        // A null streetId is written as -1 so the constructor can recognise it as absent.
        dest.writeLong(getStreetId() != null ? getStreetId() : -1);
        dest.writeString(getStreetNumber());
        dest.writeString(getFunctionalUnit());
        dest.writeString(getStreet2());
        dest.writeString(getAlternativeAddress());
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("street", getStreet())
                .append("streetId", getStreetId())
                .append("streetNumber", getStreetNumber())
                .append("street2", getStreet2())
                .append("functionalUnit", getFunctionalUnit())
                .append("latitude", getLatitude())
                .append("longitude", getLongitude())
                .append("alternativeAddress", getAlternativeAddress())
                .toString();
    }

    /**
     * The location gets a blank Street rather than null, so callers can read getStreet() without a
     * null check; its streetId is whatever that new Street reports as id.
     */
    public static Location createEmptyLocation() {
        Location loc = new Location();
        loc.setStreet(new Street());
        return loc;
    }

    /**
     * Picks the first available form: street name plus number, then street name "y" street2, then
     * the alternative address, and finally a localized empty-address text. For example a street
     * named "Main" with number "12" gives "Main 12".
     */
    public String getFullLocationString() {
        return getStreet() != null && StringUtils.isNotEmpty(getStreet().getName()) && StringUtils.isNotEmpty(getStreetNumber()) ? (getStreet() != null ? getStreet().getName() : "") + " " + getStreetNumber() :
                getStreet() != null && StringUtils.isNotEmpty(getStreet().getName()) && StringUtils.isNotEmpty(getStreet2()) ? (getStreet() != null ? getStreet().getName() : "") + " y " + getStreet2() :
                StringUtils.isNotEmpty(getAlternativeAddress()) ? getAlternativeAddress() :
                Galvira.getContext().getString(R.string.management_unit_empty_address);
    }
}
