package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Id the server gave to a notification answer; photos of the answer are sent with it as "iid".
 */
public class NotificationDeliveryResponse extends ApiResponse {

    public static final String INTERACTION_ID_FIELD_KEY = "iid";

    /**
     * Gson fills this from the "iid" key and leaves it null when the server omits it, which is why
     * the type is Long.
     */
    @SerializedName(INTERACTION_ID_FIELD_KEY)
    private Long interactionId;

    public Long getInteractionId() {
        return interactionId;
    }

    @Override
    public String toString() {
        // Prints the ApiResponse fields first, then the id.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("interactionId", getInteractionId())
                .toString();
    }
}
