/*
 * Reply to an address search that adds latitude and longitude, read from the keys lat and lng, to
 * the shared error and message fields.
 */
package com.galvira.base.service.api.response;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Coordinates the server found for a searched address.
 */
public class CoordsSearchResponse extends ApiResponse {

    public static final String LATITUDE_FIELD_KEY = "lat";
    public static final String LONGITUDE_FIELD_KEY = "lng";

    /**
     * Boxed, so they stay null when the server sends no coordinates.
     */
    @SerializedName(LATITUDE_FIELD_KEY)
    private Float latitude;

    @SerializedName(LONGITUDE_FIELD_KEY)
    private Float longitude;

    public Float getLatitude() {
        return latitude;
    }

    /**
     * The setters let code build or adjust a response outside Gson, for example clearing a
     * coordinate by passing null.
     */
    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    /**
     * Prints the base fields first through appendSuper and then the coordinates; a missing
     * latitude shows as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("latitude", getLatitude())
                .append("longitude", getLongitude())
                .toString();
    }
}
