/*
 * Groups reference-data changes for several record kinds into one ApiResponse. For each kind it
 * holds a list of full objects under a key ending in _ul, and for every kind except users also a
 * list of numeric ids under a key ending in _il. Each list field is only a reference, set through
 * its setter or by Gson from the annotated key. No constructor creates the lists, so any list not
 * set stays null. Getters return the stored reference as is. toString prints the base fields, then
 * all update lists, then all id lists.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DatabaseUpdateResponse extends ApiResponse {


    /**
     * Types of service update list
     */
    public static final String TYPE_OF_SERVICE_UPDATE_LIST_FIELD_KEY = "toserv_ul";

    /**
     * Types of service id list
     */
    public static final String TYPE_OF_SERVICE_ID_LIST_FIELD_KEY = "toserv_il";

    /**
     * Claim issues update list
     */
    public static final String CLAIM_ISSUE_UPDATE_LIST_FIELD_KEY = "cissue_ul";

    /**
     * Claim issues id list
     */
    public static final String CLAIM_ISSUE_ID_LIST_FIELD_KEY = "cissue_il";

    /**
     * Sector update list
     */
    public static final String SECTOR_UPDATE_LIST_FIELD_KEY = "sector_ul";

    /**
     * Sector id list
     */
    public static final String SECTOR_ID_LIST_FIELD_KEY = "sector_il";

    /**
     * Street update list
     */
    public static final String STREET_UPDATE_LIST_FIELD_KEY = "street_ul";

    /**
     * Street id list
     */
    public static final String STREET_ID_LIST_FIELD_KEY = "street_il";

    /**
     * Management unit types update list
     */
    public static final String UG_TYPE_UPDATE_LIST_FIELD_KEY = "ug_type_ul";

    /**
     * Management unit types id list
     */
    public static final String UG_TYPE_ID_LIST_FIELD_KEY = "ug_type_il";

    /**
     * Work order types update list
     */
    public static final String WORK_ORDER_UPDATE_LIST_FIELD_KEY = "workorder_ul";

    /**
     * user update list
     */
    public static final String USER_UPDATE_LIST_FIELD_KEY = "usr_ul";

    /**
     * Work order types id list
     */
    public static final String WORK_ORDER_ID_LIST_FIELD_KEY = "workorder_il";

    /**
     * Infraction types update list
     */
    public static final String INFRACTION_UPDATE_LIST_FIELD_KEY = "infraction_ul";

    /**
     * Infraction types id list
     */
    public static final String INFRACTION_ID_LIST_FIELD_KEY = "infraction_il";

    /**
     * Record taxonomy update list
     */
    public static final String RECORD_TAXONOMY_UPDATE_LIST_FIELD_KEY = "rt_ul";

    /**
     * Record taxonomy id list
     */
    public static final String RECORD_TAXONOMY_ID_LIST_FIELD_KEY = "rt_il";

    /**
     * Each field below reads and writes JSON under the constant named in its annotation, so
     * renaming a field leaves the wire format unchanged, while changing a constant changes it.
     */
    @SerializedName(TYPE_OF_SERVICE_UPDATE_LIST_FIELD_KEY)
    private List<TypeOfService> tosUpdateList;

    /**
     * Id lists are typed as Number, which fixes no concrete subtype; read values with methods such
     * as longValue() rather than casting.
     */
    @SerializedName(TYPE_OF_SERVICE_ID_LIST_FIELD_KEY)
    private List<Number> tosIdList;

    /**
     * Claim issue objects, paired by kind with the ids in ciIdList.
     */
    @SerializedName(CLAIM_ISSUE_UPDATE_LIST_FIELD_KEY)
    private List<ClaimIssue> ciUpdateList;

    @SerializedName(CLAIM_ISSUE_ID_LIST_FIELD_KEY)
    private List<Number> ciIdList;

    @SerializedName(SECTOR_UPDATE_LIST_FIELD_KEY)
    private List<Sector> sectorUpdateList;

    /**
     * The sector id list pairs with sectorUpdateList by kind only; nothing in this class links an
     * id to the object at the same index.
     */
    @SerializedName(SECTOR_ID_LIST_FIELD_KEY)
    private List<Number> sectorIdList;

    @SerializedName(STREET_UPDATE_LIST_FIELD_KEY)
    private List<Street> streetUpdateList;

    @SerializedName(STREET_ID_LIST_FIELD_KEY)
    private List<Number> streetIdList;

    /**
     * Management unit types use the ug_type keys, and the field names keep the ug prefix of those
     * keys.
     */
    @SerializedName(UG_TYPE_UPDATE_LIST_FIELD_KEY)
    private List<ManagementUnitType> ugTypeUpdateList;

    @SerializedName(UG_TYPE_ID_LIST_FIELD_KEY)
    private List<Number> ugTypeIdList;

    /**
     * The work order update list is declared before the user list, but its id list comes after it,
     * so field order here does not mirror the key pairs.
     */
    @SerializedName(WORK_ORDER_UPDATE_LIST_FIELD_KEY)
    private List<WorkOrderType> workOrderUpdateList;

    /**
     * Users are the only kind with an update list and no matching id list in this response.
     */
    @SerializedName(USER_UPDATE_LIST_FIELD_KEY)
    private List<User> userUpdateList;

    @SerializedName(WORK_ORDER_ID_LIST_FIELD_KEY)
    private List<Number> workOrderIdList;

    @SerializedName(INFRACTION_UPDATE_LIST_FIELD_KEY)
    private List<InfractionType> infractionUpdateList;

    @SerializedName(INFRACTION_ID_LIST_FIELD_KEY)
    private List<Number> infractionIdList;

    /**
     * The record taxonomy pair uses the rt keys; its id field and accessors are named
     * recordTazonomyIdList, getRecordTazonomyIdList and setRecordTazonomyIdList, and callers must
     * use those names.
     */
    @SerializedName(RECORD_TAXONOMY_UPDATE_LIST_FIELD_KEY)
    private List<RecordTaxonomyItem> recordTaxonomyItemList;

    @SerializedName(RECORD_TAXONOMY_ID_LIST_FIELD_KEY)
    private List<Number> recordTazonomyIdList;

    /**
     * Returns null until setTosUpdateList is called or the toserv_ul key is read from JSON, so the
     * result may be null.
     */
    public List<TypeOfService> getTosUpdateList() {
        return tosUpdateList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through this response.
     */
    public void setTosUpdateList(List<TypeOfService> tosUpdateList) {
        this.tosUpdateList = tosUpdateList;
    }

    public List<ClaimIssue> getCiUpdateList() {
        return ciUpdateList;
    }

    public void setCiUpdateList(List<ClaimIssue> ciUpdateList) {
        this.ciUpdateList = ciUpdateList;
    }

    public List<Sector> getSectorUpdateList() {
        return sectorUpdateList;
    }

    public void setSectorUpdateList(List<Sector> sectorUpdateList) {
        this.sectorUpdateList = sectorUpdateList;
    }

    public List<Street> getStreetUpdateList() {
        return streetUpdateList;
    }

    public void setStreetUpdateList(List<Street> streetUpdateList) {
        this.streetUpdateList = streetUpdateList;
    }

    /**
     * Follows the same null rule as the update lists: JSON that lacks the toserv_il key leaves
     * this null rather than an empty list.
     */
    public List<Number> getTosIdList() {
        return tosIdList;
    }

    public void setTosIdList(List<Number> tosIdList) {
        this.tosIdList = tosIdList;
    }

    public List<Number> getCiIdList() {
        return ciIdList;
    }

    public void setCiIdList(List<Number> ciIdList) {
        this.ciIdList = ciIdList;
    }

    public List<Number> getSectorIdList() {
        return sectorIdList;
    }

    public void setSectorIdList(List<Number> sectorIdList) {
        this.sectorIdList = sectorIdList;
    }

    public List<Number> getStreetIdList() {
        return streetIdList;
    }

    public void setStreetIdList(List<Number> streetIdList) {
        this.streetIdList = streetIdList;
    }

    public List<Number> getUgTypeIdList() {
        return ugTypeIdList;
    }

    public void setUgTypeIdList(List<Number> ugTypeIdList) {
        this.ugTypeIdList = ugTypeIdList;
    }

    public List<ManagementUnitType> getUgTypeUpdateList() {
        return ugTypeUpdateList;
    }

    public void setUgTypeUpdateList(List<ManagementUnitType> ugTypeUpdateList) {
        this.ugTypeUpdateList = ugTypeUpdateList;
    }

    public List<WorkOrderType> getWorkOrderUpdateList() {
        return workOrderUpdateList;
    }

    public void setWorkOrderUpdateList(List<WorkOrderType> workOrderUpdateList) {
        this.workOrderUpdateList = workOrderUpdateList;
    }

    /**
     * Users come back only as full objects; there is no user id list to read.
     */
    public List<User> getUserUpdateList() {
        return userUpdateList;
    }

    public void setUserUpdateList(List<User> userUpdateList) {
        this.userUpdateList = userUpdateList;
    }

    /**
     * Work order ids pair with workOrderUpdateList by kind only, and the two lists can differ in
     * length because each is set separately.
     */
    public List<Number> getWorkOrderIdList() {
        return workOrderIdList;
    }

    public void setWorkOrderIdList(List<Number> workOrderIdList) {
        this.workOrderIdList = workOrderIdList;
    }

    public List<InfractionType> getInfractionUpdateList() {
        return infractionUpdateList;
    }

    public void setInfractionUpdateList(List<InfractionType> infractionUpdateList) {
        this.infractionUpdateList = infractionUpdateList;
    }

    public List<Number> getInfractionIdList() {
        return infractionIdList;
    }

    /**
     * Stores the reference as given, including null, which toString then prints as <null>.
     */
    public void setInfractionIdList(List<Number> infractionIdList) {
        this.infractionIdList = infractionIdList;
    }

    public List<RecordTaxonomyItem> getRecordTaxonomyItemList() {
        return recordTaxonomyItemList;
    }

    public void setRecordTaxonomyItemList(List<RecordTaxonomyItem> recordTaxonomyItemList) {
        this.recordTaxonomyItemList = recordTaxonomyItemList;
    }

    /**
     * Id counterpart of the record taxonomy list, read from the rt_il key.
     */
    public List<Number> getRecordTazonomyIdList() {
        return recordTazonomyIdList;
    }

    public void setRecordTazonomyIdList(List<Number> recordTazonomyIdList) {
        this.recordTazonomyIdList = recordTazonomyIdList;
    }

    /**
     * Builds a short-prefix string: the base class fields through appendSuper, then the nine
     * update lists, then the eight id lists. In this style a null list prints as <null>.
     */
    @Override
    public String toString() {
        // The label recordTaxonomyIdList used here differs from the accessor name, so log searches
        // must use this label.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("tosUpdateList", getTosUpdateList())
                .append("ciUpdateList", getCiUpdateList())
                .append("sectorUpdateList", getSectorUpdateList())
                .append("streetUpdateList", getStreetUpdateList())
                .append("ugTypeUpdateList", getUgTypeUpdateList())
                .append("workOrderUpdateList", getWorkOrderUpdateList())
                .append("infractionUpdateList", getInfractionUpdateList())
                .append("recordTaxonomyItemList", getRecordTaxonomyItemList())
                .append("userUpdateList", getUserUpdateList())
                .append("tosIdList", getTosIdList())
                .append("ciIdList", getCiIdList())
                .append("sectorIdList", getSectorIdList())
                .append("streetIdList", getStreetIdList())
                .append("ugTypeIdList", getUgTypeIdList())
                .append("workOrderIdList", getWorkOrderIdList())
                .append("infractionIdList", getInfractionIdList())
                .append("recordTaxonomyIdList", getRecordTazonomyIdList())
                .toString();
    }
}
