/*
 * Holds the body of a login reply as Gson fills it: each field is read from the JSON key named in
 * its SerializedName, and a key missing from the reply leaves that field null. The key names are
 * public constants so other code can refer to the same names. toString prints these fields after
 * the ones ApiResponse contributes.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.UserPermissions;

import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The logged user as the server knows it: id, name to show, mail and permissions by kind
 * (claim_management, claim_public, ug_management, workorder_management).
 */
public class UserLoginResponse extends ApiResponse {

    public static final String USER_ID_FIELD_KEY = "uid";
    public static final String DISPLAY_NAME_FIELD_KEY = "display_name";
    public static final String MAIL_ADDRESS_FIELD_KEY = "mail";
    public static final String PERMISSIONS_FIELD_KEY = "prm";

    @SerializedName(USER_ID_FIELD_KEY)
    private Long userId;

    @SerializedName(DISPLAY_NAME_FIELD_KEY)
    private String displayName;

    @SerializedName(MAIL_ADDRESS_FIELD_KEY)
    private String mailAddress;

    /**
     * Maps each permission kind to a UserPermissions built from the nested object under that kind.
     * The map is null when the reply has no prm key.
     */
    @SerializedName(PERMISSIONS_FIELD_KEY)
    private Map<String, UserPermissions> permissions;

    public Long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    /**
     * Returns the map Gson built, not a copy, so changes made through it show up here.
     */
    public Map<String, UserPermissions> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("userId", getUserId())
                .append("displayName", getDisplayName())
                .append("mailAddress", getMailAddress())
                .append("permissions", getPermissions())
                .toString();
    }
}
