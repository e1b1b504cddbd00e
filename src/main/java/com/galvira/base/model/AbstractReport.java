/*
 * Base persisted model for a report deliverable: a street address, links to a user, sector and
 * claim issue, a status, and in-memory lists of attachments and comments. Each linked object is
 * held twice, as a non-persisted object and as a stored id column, and the object setters keep the
 * id in step with the object. isDirty, the sent-state checks and the attachment helpers work on
 * the two lists. getTitle, getDescription and getDrawable turn the address and status into display
 * text and an icon. The Parcel constructor must read the fields back in the same order
 * writeToParcel writes them, after the superclass part.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.Galvira;
import com.galvira.base.R;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.model.DeliverableItemType;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Rows are mapped to the reports table, and every subclass inherits the columns declared in this
 * class.
 */
@DatabaseTable(tableName = "reports")
public abstract class AbstractReport extends Deliverable {

    /**
     * Building or area number
     */
    public static final String STREET_NUMBER_COLUMN_NAME = "st_nbr";
    public static final String STREET_NUMBER_FIELD_NAME = "st_nbr";

    /**
     * Building or area name
     */
    public static final String STREET_NAME_COLUMN_NAME = "st_nme";
    public static final String STREET_NAME_FIELD_NAME = "st_nme";

    /**
     * Secondary Building or area number
     */
    public static final String STREET_NAME_2_FIELD_NAME = "st_nme_2";

    /**
     * Attachment field name.
     * Key used to get Attachment details from server response.
     */
    public static final String ATTACHMENT_FIELD_NAME = "att";
    public static final String REPEAT_REPORT_COLUMN_NAME = "repeat";

    /**
     * Street id
     */
    public static final String STREET_ID_COLUMN_NAME = "st_id";

    /**
     * Alternative Address
     */
    public static final String ALTERNATIVE_ADDRESS_COLUMN_NAME = "at";

    /**
     * Latitude
     */
    public static final String LATITUDE_FIELD_NAME = "lat";

    /**
     * Longitude
     */
    public static final String LONGITUDE_FIELD_NAME = "lng";

    /**
     * Type of service field name.
     */
    public static final String TOS_FIELD_NAME = "tos";

    /**
     * Types of services identifier field name.
     * Key used to get ids of TOS's details from server response.
     */
    public static final String TOS_ID_FIELD_NAME = "tos_id";

    /**
     * User id column name.
     */
    public static final String USER_COLUMN_NAME = "uid";
    /**
     * Sector id column name.
     */
    public static final String SECTOR_COLUMN_NAME = "sid";

    public static final String FUNCTIONAL_UNIT_FIELD_NAME = "fu";

    /**
     * Claim issue id column name.
     */
    public static final String CLAIM_ISSUE_COLUMN_NAME = "cid";

    /**
     * Date field name.
     * Key used to get data from server response.
     */
    public static final String DATE_FIELD_NAME = "date";

    /**
     * Due date field name.
     * Key used to get due date from server response.
     */
    public static final String DUE_DATE_FIELD_NAME = "due_date";

    /**
     * Status date field name.
     * Key used to get status date from server response.
     */
    public static final String STATUS_DATE_FIELD_NAME = "status_date";

    public static final String STATUS_ID_FIELD_NAME = "status_id";

    public static final String STATUS_ID_COLUMN_NAME = "status_id";

    /**
     * Claim issue field name.
     * Key used to get Claim Issue details from server response.
     */
    public static final String CLAIM_ISSUE_FIELD_NAME = "ci";
    /**
     * Claim issue identifier field name.
     */
    public static final String CLAIM_ISSUE_ID_FIELD_NAME = "ci_id";

    /**
     * Server Id refers to the Deliverable id given by the server. It is used to tell the server
     * that the current report can be referenced using that id (this also means
     * that the current Deliverable has probably been sent before).
     */
    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String SERVER_ID_FIELD_NAME = "srvr_id";
    public static final String INTERACTION_ENABLED_FIELD_NAME = "ie";
    public static final String WO_TYPE_TITLE_FIELD_NAME = "wo_type_title";
    public static final String NEW_WO_TYPE_ID_FIELD_NAME = "new_wo_type_id";
    public static final String ACTIVE_WO_TYPE_ID_FIELD_NAME = "active_wo_type_id";

    /**
     * Distinct int codes for the report form's fields, one per constant, numbered 1 to 4.
     */
    public static final int STREET_NAME_FORM_FIELD = 1;
    public static final int STREET_NUMBER_FORM_FIELD = 2;
    public static final int LOCATION_BUTTON_FIELD = 3;
    public static final int CLAIM_ISSUE_BUTTON_FIELD = 4;

    /**
     * Boxed Long, so a missing server id stays null both in its column and across a Parcel, where
     * writeValue preserves the null.
     */
    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;

    /**
     * Held only in memory because persisted is false; setUser copies the user's id into userId,
     * which is the stored column.
     */
    @DatabaseField(persisted = false)
    private AbstractUser user;

    @DatabaseField(columnName = USER_COLUMN_NAME)
    private Long userId;

    /**
     * Memory-only, like user; setSector copies its id into the stored sectorId column.
     */
    @DatabaseField(persisted = false)
    private Sector sector;

    @DatabaseField(columnName = SECTOR_COLUMN_NAME)
    private Long sectorId;

    /**
     * Stored id of the claim issue; setClaimIssue keeps it in step with the memory-only claimIssue
     * object below.
     */
    @DatabaseField(columnName = CLAIM_ISSUE_COLUMN_NAME)
    private Long claimIssueId;

    @DatabaseField(columnName = STREET_ID_COLUMN_NAME)
    private Long streetId;

    @DatabaseField(columnName = STREET_NAME_COLUMN_NAME)
    private String streetName;

    @DatabaseField(columnName = STREET_NUMBER_COLUMN_NAME)
    private String streetNumber;

    @DatabaseField(columnName = ALTERNATIVE_ADDRESS_COLUMN_NAME)
    private String alternativeAddress;

    /**
     * When this is non-null it drives both the description text and the icon colour, through
     * ClaimStatus.getById.
     */
    @DatabaseField(columnName = STATUS_ID_COLUMN_NAME)
    private Long statusId;

    /**
     * statusDate and dueDate are memory-only, so they survive a Parcel round trip but are not
     * filled in by a database load.
     */
    @DatabaseField(persisted = false)
    private Date statusDate;

    @DatabaseField(persisted = false)
    private Date dueDate;

    /**
     * Attachments and comments are not columns; they live only in memory and in the Parcel.
     */
    @DatabaseField(persisted = false)
    private List<Attachment> attachments;

    @DatabaseField(persisted = false)
    private List<Comment> comments;

    @DatabaseField(persisted = false)
    private ClaimIssue claimIssue;

    /**
     * interactionEnabled and storedInDevice are memory-only flags that default to false and true;
     * repeat is the only boolean in this class stored as a column.
     */
    @DatabaseField(persisted = false)
    private boolean interactionEnabled = false;

    @DatabaseField(persisted = false)
    private boolean storedInDevice = true;

    @DatabaseField(columnName = REPEAT_REPORT_COLUMN_NAME)
    private boolean repeat = false;

    public static final int REPORT_VALID = 0;

    /**
     * Gives the superclass a fresh random UUID string and starts both lists empty, so the sent
     * checks and getAttachmentsAsStringList can iterate them until a setter replaces a list with
     * null.
     */
    public AbstractReport() {
        super(UUID.randomUUID().toString());
        this.attachments = new ArrayList<Attachment>();
        this.comments = new ArrayList<Comment>();
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUserId() {
        return userId;
    }

    protected void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSectorId() {
        return sectorId;
    }

    protected void setSectorId(Long sectorId) {
        this.sectorId = sectorId;
    }

    public AbstractUser getUser() {
        return user;
    }

    /**
     * Keeps userId equal to the held user's id; passing null clears both the object and the id.
     */
    public void setUser(AbstractUser user) {
        this.user = user;
        if (user != null) {
            setUserId(user.getId());
        } else {
            setUserId(null);
        }
    }

    public Sector getSector() {
        return sector;
    }

    /**
     * Same pairing as setUser: sectorId follows the sector, and becomes null when the sector is
     * null.
     */
    public void setSector(Sector sector) {
        this.sector = sector;
        if (sector != null) {
            setSectorId(sector.getId());
        } else {
            setSectorId(null);
        }
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Stores the given list itself, which may be null; addAttachment rebuilds a list on demand,
     * but isAllAttachmentsSent and getAttachmentsAsStringList need a non-null list.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void addAttachment(Attachment att) {
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }
        attachments.add(att);
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Like setAttachments, this may leave the list null, and isAllCommentsSent needs it non-null.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void addComment(Comment cmt) {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        comments.add(cmt);
    }

    public ClaimIssue getClaimIssue() {
        return claimIssue;
    }

    /**
     * claimIssueId follows the object, or becomes null with it; setClaimIssueId alone changes only
     * the id and leaves the object as it was.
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

    /**
     * The report is dirty once it has a sector id or a claim issue id, or holds at least one
     * unsent attachment or comment. Example: with no sector, no claim issue and two attachments,
     * one of them lacking a sent date, the result is true. If both attachments are sent and there
     * are no comments, the result is false.
     */
    @Override
    public boolean isDirty() {

        return this.getSectorId() != null
                || this.getClaimIssueId() != null
                || (this.attachments != null
                && !this.attachments.isEmpty()
                && !isAllAttachmentsSent())
                || (this.comments != null
                && !this.comments.isEmpty()
                && !isAllCommentsSent());
    }

    /**
     * Stops at the first comment with no sent date. An empty list returns true, and the list must
     * not be null.
     */
    public boolean isAllCommentsSent() {
        boolean isAllCommentsSent = true;
        for (Comment cmt : this.getComments()) {
            if (cmt.getSentDate() == null) {
                isAllCommentsSent = false;
                break;
            }
        }
        return isAllCommentsSent;
    }

    /**
     * Stops at the first attachment with no sent date. An empty list returns true, and the list
     * must not be null.
     */
    public boolean isAllAttachmentsSent() {
        boolean isAllAttachmentsSent = true;
        for (Attachment att : this.getAttachments()) {
            if (att.getSentDate() == null) {
                isAllAttachmentsSent = false;
                break;
            }
        }
        return isAllAttachmentsSent;
    }

    /**
     * Returns the index of the first attachment with no sent date, or -1 when the list is null,
     * empty or fully sent. For attachments [sent, unsent, unsent] it returns 1.
     */
    public int getFirstAttachmentUnsentIndex() {
        int returnValue = -1;
        if (this.getAttachments() != null && !this.getAttachments().isEmpty()) {
            for (int i = 0; i < this.getAttachments().size(); i++) {
                if (this.getAttachments().get(i).getSentDate() == null) {
                    returnValue = i;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Maps each attachment to its path, keeping list order. An empty list gives an empty result,
     * and the list must not be null.
     */
    public List<String> getAttachmentsAsStringList() {
        List<String> stringList = new ArrayList<String>();
        for (Attachment att : this.getAttachments()) {
            stringList.add(att.getPath());
        }
        return stringList;
    }

    /**
     * Returns null for a null or empty list, otherwise the element at size - 1, which is the same
     * element that removeLastAttachment drops.
     */
    public Attachment getLastAttachment() {
        return (this.attachments != null && !this.attachments.isEmpty()) ? this.attachments.get(this.attachments.size() - 1) : null;
    }

    public Long getStreetId() {
        return streetId;
    }

    public void setStreetId(Long streetId) {
        this.streetId = streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    /**
     * Copies the street's id and name; the street must be non-null, and streetNumber is left
     * unchanged.
     */
    public void setStreet(Street street) {
        this.setStreetId(street.getId());
        this.setStreetName(street.getName());
    }

    public String getAlternativeAddress() {
        return alternativeAddress;
    }

    public void setAlternativeAddress(String alternativeAddress) {
        this.alternativeAddress = alternativeAddress;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    public boolean isStoredInDevice() {
        return storedInDevice;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setStoredInDevice(boolean storedInDevice) {
        this.storedInDevice = storedInDevice;
    }

    /**
     * Does nothing when the list is null or empty.
     */
    public void removeLastAttachment() {
        if (attachments != null && !attachments.isEmpty()) {
            attachments.remove(attachments.size() - 1);
        }
    }

    /**
     * Verify if the current report is semantically valid.
     *
     * @return REPORT_VALID if current report is a valid report, another code otherwise.
     */
    public abstract int isValid();

    /**
     * Street name and number take priority over the alternative address. If either is non-empty,
     * the result is name + " " + number, with a missing part written as empty text: name "Main"
     * with no number gives "Main ", and number "12" alone gives " 12". Only when both are empty is
     * the alternative address used, and if that is empty too the result is "".
     */
    public String getFullStreet() {
        return (StringUtils.isNotEmpty(this.getStreetName()) || StringUtils.isNotEmpty(this.getStreetNumber()))
                ? (((StringUtils.isNotEmpty(this.getStreetName()) ? this.getStreetName() : "") + " "
                + (StringUtils.isNotEmpty(this.getStreetNumber()) ? this.getStreetNumber() : "")))
                : StringUtils.isNotEmpty(this.getAlternativeAddress())
                ? this.getAlternativeAddress() : "";
    }

    /**
     * Uses the first case that applies: a status id gives the stored_item_status text with the
     * status title; otherwise a sent date gives the sent text with the full-format date; otherwise
     * a modification date gives the saved text with that date; otherwise the result is "". All
     * resource strings come from Galvira.getContext().
     */
    public String getDescription() {
        return (this.getStatusId() != null) ? MessageFormat.format(
                Galvira.getContext().getString(R.string.stored_item_status),
                new String[]{ClaimStatus.getById(this.getStatusId()).getTitle(Galvira.getContext())})
                : this.getSentDate() != null ?
                MessageFormat.format(
                        Galvira.getContext().getString(R.string.sent_item_report_description),
                        new String[]{FormatUtils.getFullDateFormat().format(this.getSentDate())})
                : this.getModificationDate() != null ?
                MessageFormat.format(
                        Galvira.getContext().getString(R.string.saved_item_report_description),
                        new String[]{this.getModificationDate() != null ? FormatUtils.getFullDateFormat().format(this.getModificationDate()) : ""})
                : "";
    }

    /**
     * Reports return type 0 unless a subclass overrides this; getTitle and getDrawable pass the
     * type on to DeliverableItemType.
     */
    @Override
    public int getDeliverableType() {
        return 0;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("serverId", getServerId())
                .append("user", getUser())
                .append("userId", getUserId())
                .append("sector", getSector())
                .append("sectorId", getSectorId())
                .append("attachments", getAttachments())
                .append("comments", getComments())
                .append("streetId", getStreetId())
                .append("streetName", getStreetName())
                .append("streetNumber", getStreetNumber())
                .append("alternativeAddress", getAlternativeAddress())
                .append("claimIssue", getClaimIssue())
                .append("claimIssueId", getClaimIssueId())
                .append("statusId", getStatusId())
                .append("statusDate", getStatusDate())
                .append("dueDate", getDueDate())
                .append("interactionEnabled", isInteractionEnabled())
                .append("storedInDevice", isStoredInDevice())
                .append("repeat", isRepeat())
                .toString();
    }

    /**
     * Formats stored_item_report_title with two arguments, the description of the deliverable type
     * and getFullStreet(). The format string comes from Galvira.getContext(), while the type
     * description uses the context passed in.
     */
    @Override
    public String getTitle(Context context) {
        return MessageFormat.format(
                Galvira.getContext().getString(R.string.stored_item_report_title),
                new String[]{DeliverableItemType.getDescription(context, this.getDeliverableType()),
                        this.getFullStreet()});
    }

    /**
     * Delegates to getDescription() and ignores the context passed in.
     */
    @Override
    public String getDescription(Context context) {
        return this.getDescription();
    }

    /**
     * The icon colour comes from the report's ClaimStatus when a status id is set, and is the
     * galvira_blue colour resource otherwise.
     */
    @Override
    public Object getDrawable(Context mContext) {
        return DeliverableItemType.getDrawable(mContext,
                this.getDeliverableType(),
                this.getStatusId() != null ? ClaimStatus.getById(this.getStatusId()).getColorRes(mContext) : R.color.galvira_blue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format, and the Parcel constructor must read in the
     * same sequence after super. Boxed ids go through writeValue so that null survives, dates are
     * written as epoch millis with -1 standing for null, and each boolean is written as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.serverId);
        dest.writeParcelable(this.user, flags);
        dest.writeValue(this.userId);
        dest.writeParcelable(this.sector, flags);
        dest.writeValue(this.sectorId);
        dest.writeParcelable(this.claimIssue, flags);
        dest.writeValue(this.claimIssueId);
        dest.writeTypedList(this.attachments);
        dest.writeTypedList(this.comments);
        dest.writeValue(this.streetId);
        dest.writeString(this.streetName);
        dest.writeString(this.streetNumber);
        dest.writeString(this.alternativeAddress);
        dest.writeValue(this.statusId);
        dest.writeLong(this.statusDate != null ? this.statusDate.getTime() : -1);
        dest.writeLong(this.dueDate != null ? this.dueDate.getTime() : -1);
        dest.writeByte(this.interactionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.storedInDevice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.repeat ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in writeToParcel's order. A -1 long becomes a null date, and any non-zero
     * byte reads as true. The two lists are rebuilt through Attachment.CREATOR and
     * Comment.CREATOR.
     */
    protected AbstractReport(Parcel in) {
        super(in);
        this.interactionEnabled = false;
        this.storedInDevice = true;
        this.repeat = false;
        this.serverId = (Long) in.readValue(Long.class.getClassLoader());
        this.user = in.readParcelable(AbstractUser.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.sector = in.readParcelable(Sector.class.getClassLoader());
        this.sectorId = (Long) in.readValue(Long.class.getClassLoader());
        this.claimIssue = in.readParcelable(ClaimIssue.class.getClassLoader());
        this.claimIssueId = (Long) in.readValue(Long.class.getClassLoader());
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.streetId = (Long) in.readValue(Long.class.getClassLoader());
        this.streetName = in.readString();
        this.streetNumber = in.readString();
        this.alternativeAddress = in.readString();
        this.statusId = (Long) in.readValue(Long.class.getClassLoader());
        long tmpStatusDate = in.readLong();
        this.statusDate = tmpStatusDate == -1 ? null : new Date(tmpStatusDate);
        long tmpDueDate = in.readLong();
        this.dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
        this.interactionEnabled = in.readByte() != 0;
        this.storedInDevice = in.readByte() != 0;
        this.repeat = in.readByte() != 0;
    }
}
