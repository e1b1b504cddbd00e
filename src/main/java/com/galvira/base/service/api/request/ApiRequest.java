/*
 * Device and app metadata carried in an API request body, serialized by Gson under short JSON
 * keys. The setters return the same instance so callers can fill a request in one chain. toString
 * lists all six fields under their long Java names in a readable form.
 */
package com.galvira.base.service.api.request;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ApiRequest {

    /**
     * Nombres cortos de los campos en el request serializado
     */
    public static final String APP_VERSION_FIELD_NAME = "ver";
    public static final String DEV_MANUFACTURER_FIELD_NAME = "man";
    public static final String DEV_MODEL_FIELD_NAME = "mod";
    public static final String OS_VERSION_FIELD_NAME = "osv";
    public static final String DEV_UUID_FIELD_NAME = "did";
    public static final String SOURCE_PLATFORM_FIELD_NAME = "src";

    /**
     * Gson writes these fields under the short keys above instead of the Java names; for example,
     * applicationVersion is written as "ver". Changing one of the constants changes the wire
     * format.
     */
    @SerializedName(APP_VERSION_FIELD_NAME)
    protected String applicationVersion;

    @SerializedName(DEV_MANUFACTURER_FIELD_NAME)
    protected String deviceManufacturer;

    @SerializedName(DEV_MODEL_FIELD_NAME)
    protected String deviceModel;

    @SerializedName(OS_VERSION_FIELD_NAME)
    protected String osVersion;

    @SerializedName(DEV_UUID_FIELD_NAME)
    protected String deviceUuid;

    @SerializedName(SOURCE_PLATFORM_FIELD_NAME)
    protected String sourcePlatform;

    /**
     * Each setter returns this, so a request can be built as
     * setApplicationVersion(v).setDeviceModel(m). The declared return type is ApiRequest, so a
     * chain started on a subclass continues as ApiRequest after the first call.
     */
    public ApiRequest setApplicationVersion(String appVersion) {
        this.applicationVersion = appVersion;
        return this;
    }

    public ApiRequest setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }

    public ApiRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public ApiRequest setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ApiRequest setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public ApiRequest setSourcePlatform(String sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
        return this;
    }

    /**
     * SHORT_PREFIX_STYLE prints the object's simple class name followed by the fields, for example
     * ApiRequest[applicationVersion=1,...]. Null fields appear as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("applicationVersion", applicationVersion)
                .append("deviceManufacturer", deviceManufacturer)
                .append("deviceModel", deviceModel)
                .append("osVersion", osVersion)
                .append("deviceUuid", deviceUuid)
                .append("sourcePlatform", sourcePlatform)
                .toString();
    }
}
