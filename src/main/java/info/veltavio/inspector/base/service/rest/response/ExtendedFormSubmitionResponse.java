/*
 * Returns one Long id under the JSON key "submition_id" alongside the ApiResponse base fields.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtendedFormSubmitionResponse extends ApiResponse {

    public static final String SUBMITION_ID_FIELD_KEY = "submition_id";

    /**
     * The id is a boxed Long, so an absent key leaves it null instead of 0, and callers that unbox
     * it must handle that case.
     */
    @SerializedName(SUBMITION_ID_FIELD_KEY)
    private Long submitionId;

    public Long getSubmitionId() {
        return submitionId;
    }

    public void setSubmitionId(Long submitionId) {
        this.submitionId = submitionId;
    }

    /**
     * Prints the base fields, then submitionId, with null shown as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("submitionId", getSubmitionId())
                .toString();
    }
}
