/*
 * Models a work order that is held in three forms: a Gson JSON object keyed by the *_FIELD_KEY
 * names, an ORMLite row keyed by the *_COLUMN_NAME names, and an Android Parcel. The type of
 * service, claim issue and status are kept both as ids, which are stored, and as objects, which
 * are not database columns; the setters that take an object also set the matching id. The file
 * list lives in memory as a List and is stored as a JSON string through getFilesString and
 * setFilesString. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, after the superclass has handled its own part.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.model.ExtendedFormDeliverable;

import info.veltavio.inspector.base.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class WorkOrder extends ExtendedFormDeliverable {

    /**
     * Each persisted field pairs a column name, used in its DatabaseField annotation, with a field
     * key, used in its SerializedName annotation. The comment, action, extended form and close
     * report columns have no field key here, so those fields carry no SerializedName.
     */
    public static final String USER_ID_COLUMN_NAME = "usr_id";
    public static final String CLAIM_ID_COLUMN_NAME = "claim_id";
    public static final String CLAIM_ID_FIELD_KEY = "id";
    public static final String CLAIM_ISSUE_ID_COLUMN_NAME = "ci_id";
    public static final String CLAIM_ISSUE_ID_FIELD_KEY = "claimissue_id";

    public static final String MU_TYPE_COLUMN_NAME = "ug_type";
    public static final String MU_TYPE_FIELD_KEY = "ugtype";

    public static final String LATITUDE_COLUMN_NAME = "lat";
    public static final String LATITUDE_FIELD_KEY = "latitude";
    public static final String LONGITUDE_COLUMN_NAME = "lng";
    public static final String LONGITUDE_FIELD_KEY = "longitude";

    public static final String STREET_NAME_COLUMN_NAME = "st_nme";
    public static final String STREET_NAME_FIELD_KEY = "street";
    public static final String STREET_NUMBER_COLUMN_NAME = "st_nbr";
    public static final String STREET_NUMBER_FIELD_KEY = "address_number";
    public static final String INTERSECTION_STREET_NAME_COLUMN_NAME = "int_st_nme";
    public static final String INTERSECTION_STREET_NAME_FIELD_KEY = "street2";
    public static final String FUNCTIONAL_UNIT_COLUMN_NAME = "fu";
    public static final String FUNCTIONAL_UNIT_FIELD_KEY = "functional_unit";
    public static final String WORK_ORDER_ID_COLUMN_NAME = "wo_id";
    public static final String WORK_ORDER_ID_FIELD_KEY = "workorder_id";

    public static final String ALTERNATIVE_ADDRESS_COLUMN_NAME = "at";
    public static final String ALTERNATIVE_ADDRESS_NAME_FIELD_KEY = "address_text";

    public static final String WORK_ORDER_TYPE_COLUMN_NAME = "wo_type";
    public static final String WORK_ORDER_TYPE_FIELD_KEY = "work_order_type";

    public static final String TOS_ID_COLUMN_NAME = "tos_id";
    public static final String TOS_ID_FIELD_KEY = "tos_id";

    public static final String DUE_DATE_COLUMN_NAME = "due";
    public static final String DUE_DATE_FIELD_KEY = "workorder_due_date";

    public static final String ASSIGNATION_SECTOR_COLUMN_NAME = "ass_sector";
    public static final String ASSIGNATION_SECTOR_FIELD_KEY = "sector3";

    public static final String ASSIGNATION_DATE_COLUMN_NAME = "date";
    public static final String ASSIGNATION_DATE_FIELD_KEY = "date";

    public static final String CLAIM_DUE_DATE_COLUMN_NAME = "claim_due";
    public static final String CLAIM_DUE_DATE_FIELD_KEY = "due_date";

    public static final String STATUS_ID_COLUMN_NAME = "st_id";
    public static final String STATUS_ID_FIELD_KEY = "status_id";

    public static final String SECTOR_COLUMN_NAME = "sector";
    public static final String SECTOR_FIELD_KEY = "sector";

    public static final String ASSIGNED_BY_COLUMN_NAME = "assigned_by";
    public static final String ASSIGNED_BY_FIELD_KEY = "assigned_by";

    public static final String PUBLIC_COMMENT_COLUMN_NAME = "public_comment";
    public static final String PRIVATE_COMMENT_COLUMN_NAME = "privateComment";
    public static final String ACTION_COLUMN_NAME = "action";
    public static final String FILES_COLUMN_NAME = "files";
    public static final String EXTENDED_FORM_COLUMN_NAME = "ef";
    public static final String CLOSE_REPORT_COLUMN_NAME = "close";
    public static final String FILES_FIELD_KEY = "files";


    public static final String WORK_ORDER_TYPE_ID_COLUMN_NAME = "wo_type_id";
    public static final String WORK_ORDER_TYPE_ID_FIELD_KEY = "workorder_type_id";

    /**
     * The work order type id, stored separately from the free-text workOrderType description.
     */
    @SerializedName(WORK_ORDER_TYPE_ID_FIELD_KEY)
    @DatabaseField(columnName = WORK_ORDER_TYPE_ID_COLUMN_NAME)
    private Long woTypeId;

    /**
     * The claim identifier of the instance.
     */
    @SerializedName(CLAIM_ID_FIELD_KEY)
    @DatabaseField(columnName = CLAIM_ID_COLUMN_NAME)
    private Long claimId;

    /**
     * The {@link TypeOfService} identifier of the instance.
     */
    @SerializedName(TOS_ID_FIELD_KEY)
    @DatabaseField(columnName = TOS_ID_COLUMN_NAME)
    private Long typeOfServiceId;

    /**
     * The {@link TypeOfService} of the instance.
     */
    @DatabaseField(persisted = false)
    private TypeOfService typeOfService;


    /**
     * The identifier of the {@link ClaimIssue} of the instance.
     */
    @SerializedName(CLAIM_ISSUE_ID_FIELD_KEY)
    @DatabaseField(columnName = CLAIM_ISSUE_ID_COLUMN_NAME)
    private Long claimIssueId;

    /**
     * The {@link ClaimIssue} of the instance.
     */
    @DatabaseField(persisted = false)
    private ClaimIssue claimIssue;

    /**
     * The Management Unit type identifier of the instance.
     */
    @SerializedName(MU_TYPE_FIELD_KEY)
    @DatabaseField(columnName = MU_TYPE_COLUMN_NAME)
    private String managementUnitType;


    /**
     * The latitude of the {@link WorkOrder}.
     */
    @SerializedName(LATITUDE_FIELD_KEY)
    @DatabaseField(columnName = LATITUDE_COLUMN_NAME)
    private Float latitude;

    /**
     * The longitude of the {@link WorkOrder}.
     */
    @SerializedName(LONGITUDE_FIELD_KEY)
    @DatabaseField(columnName = LONGITUDE_COLUMN_NAME)
    private Float longitude;

    /**
     * The street name of the address the {@link WorkOrder} is tied to.
     */
    @SerializedName(STREET_NAME_FIELD_KEY)
    @DatabaseField(columnName = STREET_NAME_COLUMN_NAME)
    private String streetName;

    /**
     * The intersection street of the address the {@link WorkOrder} is tied to.
     */
    @SerializedName(INTERSECTION_STREET_NAME_FIELD_KEY)
    @DatabaseField(columnName = INTERSECTION_STREET_NAME_COLUMN_NAME)
    private String intersectionStreetName;

    /**
     * The street number of the address the {@link WorkOrder} is tied to.
     */
    @SerializedName(STREET_NUMBER_FIELD_KEY)
    @DatabaseField(columnName = STREET_NUMBER_COLUMN_NAME)
    private String streetNumber;

    /**
     * The functional unit of the {@link WorkOrder}.
     */
    @SerializedName(FUNCTIONAL_UNIT_FIELD_KEY)
    @DatabaseField(columnName = FUNCTIONAL_UNIT_COLUMN_NAME)
    private String functionalUnit;

    /**
     * The due date of the {@link WorkOrder}.
     */
    @SerializedName(DUE_DATE_FIELD_KEY)
    @DatabaseField(columnName = DUE_DATE_COLUMN_NAME)
    private Date dueDate;

    /**
     * The assignation date of the {@link WorkOrder}.
     */
    @SerializedName(ASSIGNATION_DATE_FIELD_KEY)
    @DatabaseField(columnName = ASSIGNATION_DATE_COLUMN_NAME)
    private Date assignationDate;

    /**
     * The due date of the claim of the {@link WorkOrder}.
     */
    @SerializedName(CLAIM_DUE_DATE_FIELD_KEY)
    @DatabaseField(columnName = CLAIM_DUE_DATE_COLUMN_NAME)
    private Date claimDueDate;

    /**
     * The id of the status {@link ClaimStatus}.
     */
    @SerializedName(STATUS_ID_FIELD_KEY)
    @DatabaseField(columnName = STATUS_ID_COLUMN_NAME)
    private Long statusId;

    /**
     * The status detail.
     */
    @DatabaseField(persisted = false)
    private ClaimStatus status;

    /**
     * The user who assigned the {@link WorkOrder}.
     */
    @SerializedName(ASSIGNED_BY_FIELD_KEY)
    @DatabaseField(columnName = ASSIGNED_BY_COLUMN_NAME)
    private String assignedBy;

    /**
     * The sector.
     */
    @SerializedName(SECTOR_FIELD_KEY)
    @DatabaseField(columnName = SECTOR_COLUMN_NAME)
    private String sector;

    /**
     * The assignation sector.
     */
    @SerializedName(ASSIGNATION_SECTOR_FIELD_KEY)
    @DatabaseField(columnName = ASSIGNATION_SECTOR_COLUMN_NAME)
    private String assignationSector;

    /**
     * The type description of the {@link WorkOrder}.
     */
    @SerializedName(WORK_ORDER_TYPE_FIELD_KEY)
    @DatabaseField(columnName = WORK_ORDER_TYPE_COLUMN_NAME)
    private String workOrderType;

    /**
     * The private comment of the {@link WorkOrder}.
     */
    @DatabaseField(columnName = PRIVATE_COMMENT_COLUMN_NAME)
    private String privateComment;

    /**
     * The public comment of the {@link WorkOrder}.
     */
    @DatabaseField(columnName = PUBLIC_COMMENT_COLUMN_NAME)
    private String publicComment;

    /**
     * The chosen action's id; isValid reports true only when this is set.
     */
    @DatabaseField(columnName = ACTION_COLUMN_NAME)
    private Long actionId;

    /**
     * Has no DatabaseField annotation, so it is not a column. It is carried through the Parcel as
     * a typed list and is read by the Parcel constructor with WorkOrderAction.CREATOR.
     */
    private List<WorkOrderAction> actions;

    /**
     * The {@link Attachment}s tied to the instance.
     */
    @DatabaseField(persisted = false)
    private List<Attachment> attachments;

    /**
     * The files of the instance.
     */
    @DatabaseField(persisted = false)
    private transient List<String> files;

    /**
     * Appended to the end of both getTitle and getFullStreet.
     */
    @SerializedName(ALTERNATIVE_ADDRESS_NAME_FIELD_KEY)
    @DatabaseField(columnName = ALTERNATIVE_ADDRESS_COLUMN_NAME)
    private String alternativeAddress;

    /**
     * The user identifier.
     */
    @DatabaseField(columnName = USER_ID_COLUMN_NAME)
    private Long userId;

    /**
     * A new work order gets a random UUID string as its id, with empty attachment and file lists.
     * Because the lists are empty rather than null, isAllAttachmentsSent can iterate at once and
     * getFilesString yields "[]".
     */
    public WorkOrder() {
        super(UUID.randomUUID().toString());
        closeReport = false;
        attachments = new ArrayList<Attachment>();
        files = new ArrayList<String>();
    }



    /**
     * The JSON form of {@link #files}.
     */
    @SerializedName(FILES_FIELD_KEY)
    @DatabaseField(columnName = FILES_COLUMN_NAME, useGetSet = true)
    private String filesString;



    /**
     * With useGetSet, ORMLite goes through getExtendedFormJson and setExtendedFormJson. Loading a
     * row with an empty value therefore also marks the extended form data and attachments as sent.
     */
    @DatabaseField(columnName = EXTENDED_FORM_COLUMN_NAME, useGetSet = true)
    private String extendedFormJson;

    /**
     * Declared non-null in the table; it defaults to false here and in both constructors.
     */
    @DatabaseField(columnName = CLOSE_REPORT_COLUMN_NAME, canBeNull = false)
    private boolean closeReport = false;





    /**
     * Restores a work order written by writeToParcel. Each read below mirrors one write in the
     * same position, so adding, removing or reordering a field on one side without the other
     * shifts every later value.
     */
    protected WorkOrder(Parcel in) {
        super(in);
        // This default is overwritten by the last read of the Parcel.
        closeReport=false;
        userId = (Long) in.readValue(Long.class.getClassLoader());
        claimId = (Long) in.readValue(Long.class.getClassLoader());
        typeOfServiceId = (Long) in.readValue(Long.class.getClassLoader());
        // Gives back null when writeToParcel wrote a null object, so the loaded relation may be
        // absent even when its id is set.
        typeOfService = in.readParcelable(TypeOfService.class.getClassLoader());
        claimIssueId = (Long) in.readValue(Long.class.getClassLoader());
        claimIssue = in.readParcelable(ClaimIssue.class.getClassLoader());
        managementUnitType = in.readString();
        latitude = (Float) in.readValue(Float.class.getClassLoader());
        longitude = (Float) in.readValue(Float.class.getClassLoader());
        streetName = in.readString();
        intersectionStreetName = in.readString();
        streetNumber = in.readString();
        functionalUnit = in.readString();
        // -1 is the value writeToParcel writes for a null date, so it is turned back into null;
        // any other value becomes a Date with that many milliseconds.
        long tmpDueDate = in.readLong();
        dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
        long tmpAssignationDate = in.readLong();
        assignationDate = tmpAssignationDate == -1 ? null : new Date(tmpAssignationDate);
        long tmpClaimDueDate = in.readLong();
        claimDueDate = tmpClaimDueDate == -1 ? null : new Date(tmpClaimDueDate);
        statusId = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readParcelable(ClaimStatus.class.getClassLoader());
        assignedBy = in.readString();
        sector = in.readString();
        assignationSector = in.readString();
        workOrderType = in.readString();
        privateComment = in.readString();
        publicComment = in.readString();
        actionId = (Long) in.readValue(Long.class.getClassLoader());
        // When writeToParcel wrote a null list, this comes back as null rather than as an empty
        // list.
        actions = in.createTypedArrayList(WorkOrderAction.CREATOR);
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        // Goes through setFilesString so the JSON text is parsed back into the files list, and is
        // not only stored as a string.
        setFilesString(in.readString());
        alternativeAddress = in.readString();
        woTypeId = (Long) in.readValue(Long.class.getClassLoader());
        // Goes through the setter rather than assigning the field, so an empty or null value sets
        // both extended form sent flags to true after super(in) has run.
        setExtendedFormJson(in.readString());
        // The boolean travels as an int, where 1 means true and any other value means false.
        setCloseReport(in.readInt()==1);
    }

    /**
     * Returns the fixed deliverable type code 2 for every work order.
     */
    @Override
    public int getDeliverableType() {
        return 2;
    }

    @Override
    public String getTitle(Context context) {
        return getId() + ": " + getStreetName() + " " + (getStreetNumber() != null ? getStreetNumber() : "") + " " + getAlternativeAddress();
    }

    /**
     * Falls back to "N/D" when the TypeOfService object has not been attached, even if
     * typeOfServiceId is set.
     */
    public String getDescription() {
        return getTypeOfService() != null ? getTypeOfService().getName() : "N/D";
    }

    @Override
    public String getDescription(Context context) {
        return getDescription();
    }

    @Override
    public Object getDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_work_order);
    }

    /**
     * Always reports the work order as not dirty.
     */
    @Override
    public boolean isDirty() {
        return false;
    }

    /**
     * Joins the address parts. Each part is added only when it is non-empty, and every part after
     * the street name gets a leading space. For example, street "Mitre", number "450",
     * intersection "Peru", functional unit "3B", an empty alternative address and
     * withFunctionalUnit true give "Mitre 450 esq. Peru (3B)". With withFunctionalUnit false, the
     * same work order gives "Mitre 450 esq. Peru".
     */
    public String getFullStreet(boolean withFunctionalUnit) {
        StringBuilder completeStreet = new StringBuilder();
        // isNoneEmpty with a single argument behaves like isNotEmpty. With a missing street name
        // nothing is added, so the result starts with a space when later parts are present.
        completeStreet.append(StringUtils.isNoneEmpty(getStreetName()) ? getStreetName() : "");
        if (StringUtils.isNotEmpty(getStreetNumber())) {
            completeStreet.append(" ").append(getStreetNumber());
        }
        if (StringUtils.isNotEmpty(getIntersectionStreetName())) {
            completeStreet.append(" esq. ").append(getIntersectionStreetName());
        }
        // The functional unit is added only when the caller asks for it and the value is
        // non-empty.
        if (StringUtils.isNotEmpty(getFunctionalUnit()) && withFunctionalUnit) {
            completeStreet.append(" (").append(getFunctionalUnit()).append(")");
        }
        if (StringUtils.isNotEmpty(getAlternativeAddress())) {
            completeStreet.append(" ").append(getAlternativeAddress());
        }
        return completeStreet.toString();
    }

    public List<WorkOrderAction> getActions() {
        return actions;
    }

    public void setActions(List<WorkOrderAction> actions) {
        this.actions = actions;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Creates the list on demand, because setAttachments or the Parcel constructor can leave it
     * null.
     */
    public void addAttachment(Attachment att) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(att);
    }

    public Long getClaimId() {
        return claimId;
    }

    public void setClaimId(Long claimId) {
        this.claimId = claimId;
    }

    public ClaimIssue getClaimIssue() {
        return claimIssue;
    }

    /**
     * Keeps claimIssueId in step with the object, and a null object clears the id. The reverse is
     * not done: setClaimIssueId alone leaves the object as it was.
     */
    public void setClaimIssue(ClaimIssue claimIssue) {
        this.claimIssue = claimIssue;
        if (claimIssue != null) {
            setClaimIssueId(claimIssue.getId());
        } else {
            setClaimIssueId(null);
        }
    }

    public Long getClaimIssueId() {
        return claimIssueId;
    }

    public void setClaimIssueId(Long claimIssueId) {
        this.claimIssueId = claimIssueId;
    }

    public Date getAssignationDate() {
        return assignationDate;
    }

    public void setAssignationDate(Date assignationDate) {
        this.assignationDate = assignationDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Date getClaimDueDate() {
        return claimDueDate;
    }

    public void setClaimDueDate(Date claimDueDate) {
        this.claimDueDate = claimDueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getFunctionalUnit() {
        return functionalUnit;
    }

    public void setFunctionalUnit(String functionalUnit) {
        this.functionalUnit = functionalUnit;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getManagementUnitType() {
        return managementUnitType;
    }

    public void setManagementUnitType(String managementUnitType) {
        this.managementUnitType = managementUnitType;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getIntersectionStreetName() {
        return intersectionStreetName;
    }

    public void setIntersectionStreetName(String intersectionStreetName) {
        this.intersectionStreetName = intersectionStreetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAlternativeAddress() {
        return alternativeAddress;
    }

    public void setAlternativeAddress(String alternativeAddress) {
        this.alternativeAddress = alternativeAddress;
    }

    public TypeOfService getTypeOfService() {
        return typeOfService;
    }

    /**
     * Keeps typeOfServiceId in step with the object, and a null object clears the id.
     * setTypeOfServiceId alone does not change the cached object.
     */
    public void setTypeOfService(TypeOfService typeOfService) {
        this.typeOfService = typeOfService;
        if (typeOfService != null) {
            setTypeOfServiceId(typeOfService.getId());
        } else {
            setTypeOfServiceId(null);
        }
    }

    public Long getTypeOfServiceId() {
        return typeOfServiceId;
    }

    public void setTypeOfServiceId(Long typeOfServiceId) {
        this.typeOfServiceId = typeOfServiceId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getSector() {
        return sector;
    }

    public String getAssignationSector() {
        return assignationSector;
    }

    public void setAssignationSector(String assignationSector) {
        this.assignationSector = assignationSector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getPrivateComment() {
        return privateComment;
    }

    public void setPrivateComment(String privateComment) {
        this.privateComment = privateComment;
    }

    public String getPublicComment() {
        return publicComment;
    }

    public void setPublicComment(String publicComment) {
        this.publicComment = publicComment;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public ClaimStatus getStatus() {
        return status;
    }

    /**
     * Keeps statusId in step with the status object, and null clears it. setStatusId alone does
     * not change the cached status.
     */
    public void setStatus(ClaimStatus status) {
        this.status = status;
        if (status != null) {
            setStatusId(status.getId());
        } else {
            setStatusId(null);
        }
    }

    public Long getWoTypeId() {
        return woTypeId;
    }

    public void setWoTypeId(Long woTypeId) {
        this.woTypeId = woTypeId;
    }

    public boolean isCloseReport() {
        return closeReport;
    }

    public void setCloseReport(boolean closeReport) {
        this.closeReport = closeReport;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    /**
     * Serialises the live files list each time instead of returning the filesString field, so
     * changes made through setFiles are always reflected. ORMLite (through useGetSet) and
     * writeToParcel both use this method. A null list gives the JSON text "null".
     */
    public String getFilesString() {
        return new Gson().toJson(getFiles());
    }

    /**
     * Stores the raw text and replaces the files list with its parsed form. For example,
     * "[\"a.jpg\",\"b.jpg\"]" gives a two-item list. Null or empty text makes Gson return null, so
     * the files list becomes null, and malformed JSON makes Gson throw.
     */
    public void setFilesString(String filesString) {
        this.filesString = filesString;

        Gson gson =new Gson();
        Type filesType = new TypeToken<List<String>>(){}.getType();
        this.setFiles(gson.<List<String>>fromJson(filesString, filesType));
    }


    /**
     * Returns false at the first attachment without a sent date, and true for an empty list. The
     * attachments list must not be null.
     */
    public boolean isAllAttachmentsSent() {
        for (Attachment att:getAttachments()) {
            if (att.getSentDate()==null) {
                return false;
            }
        }
        return true;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }


    public String getExtendedFormJson() {
        return extendedFormJson;
    }

    /**
     * An empty or null form has nothing to send, so both extended form sent flags are set to true.
     * A non-empty value leaves the flags as they were.
     */
    public void setExtendedFormJson(String extendedFormJson) {
        this.extendedFormJson = extendedFormJson;
        if (StringUtils.isEmpty(extendedFormJson)) {
            setExtendedFormDataSent(true);
            setExtendedFormAttachmentSent(true);
        }
    }

    /**
     * Returns the position of the first attachment that has no sent date. For example, attachments
     * [sent, unsent, unsent] give 1. A null list, an empty list or a list where every attachment
     * is sent gives -1.
     */
    public int getFirstAttachmentUnsentIndex() {
        if (this.getAttachments() == null || this.getAttachments().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < this.getAttachments().size(); i++) {
            if (this.getAttachments().get(i).getSentDate() == null) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first and then every field in the order the Parcel constructor
     * reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(userId);
        dest.writeValue(claimId);
        dest.writeValue(typeOfServiceId);
        dest.writeParcelable(typeOfService, flags);
        dest.writeValue(claimIssueId);
        dest.writeParcelable(claimIssue, flags);
        dest.writeString(managementUnitType);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(streetName);
        dest.writeString(intersectionStreetName);
        dest.writeString(streetNumber);
        dest.writeString(functionalUnit);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(dueDate != null ? dueDate.getTime() : -1L);
        dest.writeLong(assignationDate != null ? assignationDate.getTime() : -1L);
        dest.writeLong(claimDueDate != null ? claimDueDate.getTime() : -1L);
        dest.writeValue(statusId);
        dest.writeParcelable(status, 0);
        dest.writeString(assignedBy);
        dest.writeString(sector);
        dest.writeString(assignationSector);
        dest.writeString(workOrderType);
        dest.writeString(privateComment);
        dest.writeString(publicComment);
        dest.writeValue(actionId);
        dest.writeTypedList(actions);
        dest.writeTypedList(attachments);
        // The live list is serialised here through getFilesString(), so a list changed through
        // setFiles after the last setFilesString is carried across.
        dest.writeString(getFilesString());
        dest.writeString(alternativeAddress);
        dest.writeValue(woTypeId);
        // Written through the getter and read back through setExtendedFormJson, which sets the
        // sent flags again when the value is empty.
        dest.writeString(getExtendedFormJson());
        // Written as 1 or 0 because the constructor reads it back with readInt.
        dest.writeInt(isCloseReport() ? 1 : 0);
    }

    /**
     * Lets Android rebuild WorkOrder instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<WorkOrder> CREATOR = new Parcelable.Creator<WorkOrder>() {
        public WorkOrder createFromParcel(Parcel source) {
            return new WorkOrder(source);
        }

        public WorkOrder[] newArray(int size) {
            return new WorkOrder[size];
        }
    };

    /**
     * Checks only that an action id has been chosen; no other field is considered.
     */
    public boolean isValid() {
        return this.getActionId() != null;
    }

}
