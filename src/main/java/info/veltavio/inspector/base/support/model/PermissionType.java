/*
 * String keys for permissions, one for each area of the app.
 */
package info.veltavio.inspector.base.support.model;

public class PermissionType {

    public static final String USER = "user_management";

    public static final String LEGISLATIVE = "legislative_management";

    public static final String CLAIM = "claim_management";

    /**
     * Unlike the other keys, this value has no "_management" suffix.
     */
    public static final String CLAIM_PUBLIC = "claim_public";

    public static final String CONTACT = "contact_management";

    public static final String WORK_ORDERS = "workorder_management";

    public static final String UG = "ug_management";

    public static final String TOS = "tos_management";
}
