package com.galvira.base.service.api.response;

import android.content.Context;

import com.galvira.base.R;
import com.google.gson.annotations.SerializedName;

import java.text.MessageFormat;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Latest application version published by the server, with the client's default position and
 * the size attachments are reduced to.
 */
public class ApplicationVersionApiResponse extends ApiResponse {

    /**
     * The version uses hyphens between its numbers (e.g. 1-2-10), as the version name does.
     */
    public static final String VERSION_FIELD_KEY = "version";
    /**
     * Update address; only read back through getUrl here.
     */
    public static final String URL_FIELD_KEY = "url";
    public static final String MANDATORY_FIELD_KEY = "mandatory";
    public static final String LATITUDE_FIELD_KEY = "lat";
    public static final String LONGITUDE_FIELD_KEY = "lng";
    public static final String ATTACHMENT_WIDTH_FIELD_KEY = "attachment_width";
    public static final String ATTACHMENT_HEIGHT_FIELD_KEY = "attachment_height";

    @SerializedName(VERSION_FIELD_KEY)
    private String version;

    @SerializedName(URL_FIELD_KEY)
    private String url;

    /**
     * A reply without "mandatory" reads as false, meaning an optional update.
     */
    @SerializedName(MANDATORY_FIELD_KEY)
    private boolean mandatory;

    /**
     * Boxed so that absent values read as null and are not stored.
     */
    @SerializedName(LATITUDE_FIELD_KEY)
    private Float latitude;

    @SerializedName(LONGITUDE_FIELD_KEY)
    private Float longitude;

    /**
     * Boxed like the coordinates, so a missing size stays null rather than 0.
     */
    @SerializedName(ATTACHMENT_WIDTH_FIELD_KEY)
    private Integer attachmentWidth;

    @SerializedName(ATTACHMENT_HEIGHT_FIELD_KEY)
    private Integer attachmentHeight;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Integer getAttachmentWidth() {
        return attachmentWidth;
    }

    public Integer getAttachmentHeight() {
        return attachmentHeight;
    }

    /**
     * Text of the update dialog, with the version shown with dots (1-2-10 as 1.2.10).
     */
    public String getDialogMessage(Context context) {
        // The resource text is a MessageFormat pattern with {0} for the version, where single
        // quotes act as quoting characters. A null version shows as empty text.
        return MessageFormat.format(context.getString(R.string.app_update_dialog_message),
                getVersion() != null ? getVersion().replace('-', '.') : "");
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("version", getVersion())
                .append("url", getUrl())
                .append("mandatory", isMandatory())
                .append("latitude", getLatitude())
                .append("longitude", getLongitude())
                .append("attachmentWidth", getAttachmentWidth())
                .append("attachmentHeight", getAttachmentHeight())
                .toString();
    }
}
