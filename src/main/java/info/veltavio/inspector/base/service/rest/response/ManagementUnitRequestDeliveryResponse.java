/*
 * Returns up to two Long ids, one under "mu_id" and one under "comment_id", alongside the
 * ApiResponse base fields. Each id is set on its own, through its setter or from JSON.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Response contains the internal id of saved entity (comment id or management unit id)
 */
public class ManagementUnitRequestDeliveryResponse extends ApiResponse {

    public static final String MANAGEMENT_UNIT_ID_FIELD_KEY = "mu_id";
    public static final String COMMENT_ID_FIELD_KEY = "comment_id";

    /**
     * Both ids are boxed, so whichever id the JSON leaves out stays null; check for null before
     * unboxing.
     */
    @SerializedName(MANAGEMENT_UNIT_ID_FIELD_KEY)
    private Long managementUnitId;

    @SerializedName(COMMENT_ID_FIELD_KEY)
    private Long commentId;

    /**
     * Independent of getManagementUnitId: nothing here keeps the two ids consistent or requires
     * exactly one of them to be set.
     */
    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getManagementUnitId() {
        return managementUnitId;
    }

    public void setManagementUnitId(Long managementUnitId) {
        this.managementUnitId = managementUnitId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("managementUnitId", getManagementUnitId())
                .append("commentId", getCommentId())
                .toString();
    }
}
