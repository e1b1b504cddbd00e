package com.galvira.base.service.api.response;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Id of a saved record (infraction or haulage act). When checking an act number it is the id of
 * the record already holding that number, or 0 if there is none.
 */
public class RecordDeliveryResponse extends ApiResponse {

    public static final String RECORD_ID_FIELD_KEY = "rec_id";

    /**
     * Boxed, so a missing id stays null, apart from 0, which means no record holds the act number.
     */
    @SerializedName(RECORD_ID_FIELD_KEY)
    private Long recordId;

    public Long getRecordId() {
        return recordId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("recordId", getRecordId())
                .toString();
    }
}
