/*
 * Carries a list of PrivateInteraction items under the JSON key "il" on top of the ApiResponse
 * base fields. The list starts empty, and addInteraction appends to it in call order.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.PrivateInteraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CommentSearchResponse extends ApiResponse {

    public static final String COMMENT_LIST_FIELD_KEY = "il";

    @SerializedName(COMMENT_LIST_FIELD_KEY)
    private List<PrivateInteraction> interactions;

    /**
     * Creating the list here lets addInteraction append without a null check on a fresh instance.
     */
    public CommentSearchResponse() {
        interactions = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made by a caller show in this response.
     */
    public List<PrivateInteraction> getInteractions() {
        return interactions;
    }

    public void addInteraction(PrivateInteraction interaction) {
        this.interactions.add(interaction);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("interactions", getInteractions())
                .toString();
    }
}
