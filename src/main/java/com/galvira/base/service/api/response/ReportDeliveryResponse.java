/*
 * Reply to delivering a report or a comment, carrying the claim number or the comment id next to
 * the shared status fields.
 */
package com.galvira.base.service.api.response;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Ids the server gave to a delivered report (its claim number) or comment.
 */
public class ReportDeliveryResponse extends ApiResponse {

    public static final String CLAIM_ID_FIELD_KEY = "claim_id";
    public static final String COMMENT_ID_FIELD_KEY = "comment_id";

    /**
     * Both ids are boxed, so an id the reply does not contain stays null rather than reading as 0.
     */
    @SerializedName(CLAIM_ID_FIELD_KEY)
    private Long claimId;

    @SerializedName(COMMENT_ID_FIELD_KEY)
    private Long commentId;

    public Long getClaimId() {
        return claimId;
    }

    public Long getCommentId() {
        return commentId;
    }

    /**
     * Prints the base fields first, then both ids.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("claimId", getClaimId())
                .append("commentId", getCommentId())
                .toString();
    }
}
