/*
 * Base reply that Gson fills from the JSON keys err, msg and code. The specific responses extend
 * it with their own fields, and each shown subclass prints this part first through appendSuper.
 */
package com.galvira.base.service.api.response;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Envelope shared by every server reply: an error flag, a message to show the user and, on
 * errors, a machine readable code (for example {@link com.galvira.base.service.api.ApiErrorCode}).
 */
public class ApiResponse {

    public static final String ERROR_FIELD_KEY = "err";
    public static final String MESSAGE_FIELD_KEY = "msg";
    public static final String ERROR_CODE_FIELD_KEY = "code";

    /**
     * A primitive boolean, so a reply without err reads as no error.
     */
    @SerializedName(ERROR_FIELD_KEY)
    private boolean error;

    @SerializedName(MESSAGE_FIELD_KEY)
    private String message;

    @SerializedName(ERROR_CODE_FIELD_KEY)
    private String errorCode;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * There is no setter, so the code comes only from deserializing the reply.
     */
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("error", isError())
                .append("message", getMessage())
                .append("errorCode", getErrorCode())
                .toString();
    }
}
