/*
 * Models a haulage deliverable stored by ORMLite in the haulages table, with its number, date and
 * time held as strings and its user kept as a persisted userId. Attachments and comments are kept
 * only in memory and each carries a sent date. The sent checks and first-unsent-index methods
 * inspect these dates to find what still has to go to the server. isValid reports the first
 * missing text field as a code, and isDirty tells whether anything has been entered. getTitle,
 * getDescription and getDrawable build the texts and icon from getDeliverableType, while
 * writeToParcel and the Parcel constructor share one field order.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.Galvira;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.model.DeliverableItemType;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * This class represents the Haulage (Remisión) model.
 */
@DatabaseTable(tableName = "haulages")
public class Haulage extends Deliverable {

    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";

    public static final String HAULAGE_NUMBER_COLUMN_NAME = "haulage";

    public static final String HAULAGE_DATE_COLUMN_NAME = "date";

    public static final String HAULAGE_TIME_COLUMN_NAME = "time";

    public static final String USER_ID_COLUMN_NAME = "uid";

    /**
     * These codes are returned by isValid to name the first empty field; HAULAGE_VALID (0) means
     * none is empty.
     */
    public static final int HAULAGE_NUMBER_FORM_FIELD = 1;

    public static final int HAULAGE_DATE_FORM_FIELD = 2;

    public static final int HAULAGE_TIME_FROM_FIELD = 3;

    // The server ID field.
    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;

    /**
     * Only the userId column is stored, and setUser keeps the two in step; after a load from the
     * database user stays null until it is set again.
     */
    @DatabaseField(persisted = false)
    private AbstractUser user;

    @DatabaseField(columnName = USER_ID_COLUMN_NAME)
    private Long userId;

    @DatabaseField(columnName = HAULAGE_NUMBER_COLUMN_NAME)
    private String haulageNumber;

    @DatabaseField(columnName = HAULAGE_DATE_COLUMN_NAME)
    private String haulageDate;

    @DatabaseField(columnName = HAULAGE_TIME_COLUMN_NAME)
    private String haulageTime;

    /**
     * Not stored in the haulages table; the list stays null until it is set or until addAttachment
     * creates it.
     */
    @DatabaseField(persisted = false)
    private List<RecordAttachment> attachments;

    /**
     * @return the serverId
     */
    public Long getServerId() {
        return serverId;
    }

    /**
     * @param serverId the serverId to set
     */
    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    /**
     * @return the user
     */
    public AbstractUser getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(AbstractUser user) {
        // Setting a null user also clears userId, so the stored id never points to a user that has
        // been unset.
        this.user = user;
        if (user != null) {
            this.setUserId(user.getId());
        } else {
            this.setUserId(null);
        }
    }

    /**
     * @return the userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * @return the haulageNumber
     */
    public String getHaulageNumber() {
        return haulageNumber;
    }

    /**
     * @param haulageNumber the haulageNumber to set
     */
    public void setHaulageNumber(String haulageNumber) {
        this.haulageNumber = haulageNumber;
    }

    /**
     * @return the haulageDate
     */
    public String getHaulageDate() {
        return haulageDate;
    }

    /**
     * @param haulageDate the haulageDate to set
     */
    public void setHaulageDate(String haulageDate) {
        this.haulageDate = haulageDate;
    }

    /**
     * @return the haulageTime
     */
    public String getHaulageTime() {
        return haulageTime;
    }

    /**
     * @param haulageTime the haulageTime to set
     */
    public void setHaulageTime(String haulageTime) {
        this.haulageTime = haulageTime;
    }

    /**
     * @return the attachments
     */
    public List<RecordAttachment> getAttachments() {
        return attachments;
    }

    /**
     * @param attachments the attachments to set
     */
    public void setAttachments(List<RecordAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Add one attachment to the attachment list
     *
     * @param att the attachment to add
     */
    public void addAttachment(RecordAttachment att) {
        // Created on first use because a new Haulage starts without a list.
        if (this.attachments == null) {
            this.attachments = new ArrayList<RecordAttachment>();
        }
        this.attachments.add(att);
    }

    /**
     * Stops at the first attachment that has no sent date, and an empty list gives true. It
     * expects a non-null attachment list, unlike isAllCommentsSent, which treats null as all sent.
     */
    public boolean isAllAttachmentsSent() {
        boolean returnValue = true;

        for (RecordAttachment att : getAttachments()) {
            if (att.getSentDate() == null) {
                returnValue = false;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Returns the 0-based index of the first attachment without a sent date, or -1 when the list
     * is null, empty or fully sent; for example sent dates [d, null, null] give 1.
     */
    public int getFirstAttachmentUnsentIndex() {
        if (getAttachments() != null && !getAttachments().isEmpty()) {
            for (int i = 0; i < getAttachments().size(); i++) {
                if (getAttachments().get(i).getSentDate() == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    // The comments list for this Haulage.
    @DatabaseField(persisted = false)
    private List<RecordComment> comments;

    /**
     * @return the comments
     */
    public List<RecordComment> getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(List<RecordComment> comments) {
        this.comments = comments;
    }

    /**
     * Add one comment to the list.
     *
     * @param comment the comment to add.
     */
    public void addComment(RecordComment comment) {
        if (this.comments == null) {
            this.comments = new ArrayList<RecordComment>();
        }
        this.comments.add(comment);
    }

    /**
     * Verify if all comments were sent to the server by looking for the
     * 'sentDate' field.
     *
     * @return true if all comments has been sent, false otherwise.
     */
    public boolean isAllCommentsSent() {
        boolean returnValue = true;

        // A null list counts as all sent, so a haulage without comments is never held back by
        // them.
        if (getComments() == null) {
            return returnValue;
        }

        for (RecordComment comment : getComments()) {
            if (comment.getSentDate() == null) {
                returnValue = false;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Performs the same search as getFirstAttachmentUnsentIndex, over the comments: the result is
     * -1 for a null, empty or fully sent list.
     */
    public int getFirstCommentUnsentIndex() {
        if (getComments() != null && !getComments().isEmpty()) {
            for (int i = 0; i < getComments().size(); i++) {
                if (getComments().get(i).getSentDate() == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static final int HAULAGE_VALID = 0;

    /**
     * Constructor required by ORMLite.
     */
    public Haulage() {
        super();
    }

    public Haulage(User user) {
        // Each new haulage passes a fresh random UUID string to the Deliverable constructor, then
        // setUser fills userId from the given user.
        super(UUID.randomUUID().toString());
        this.setUser(user);
    }

    public static final Parcelable.Creator<Haulage> CREATOR = new Parcelable.Creator<Haulage>() {
        public Haulage createFromParcel(Parcel in) {
            return new Haulage(in);
        }

        public Haulage[] newArray(int size) {
            return new Haulage[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: superclass data, user, userId, the three
     * strings, then attachments and comments.
     */
    protected Haulage(Parcel in) {
        super(in);
        // The AbstractUser class loader is passed so the concrete user subclass stored in the
        // parcel can be rebuilt.
        this.user = in.readParcelable(AbstractUser.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.haulageNumber = in.readString();
        this.haulageDate = in.readString();
        this.haulageTime = in.readString();
        // A list written as null comes back as null here.
        this.attachments = in.createTypedArrayList(RecordAttachment.CREATOR);
        this.comments = in.createTypedArrayList(RecordComment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
        // The user ID may be null when no user is assigned.
        dest.writeValue(this.userId);
        dest.writeString(this.haulageNumber);
        dest.writeString(this.haulageDate);
        dest.writeString(this.haulageTime);
        dest.writeTypedList(this.attachments);
        dest.writeTypedList(this.comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("serverId", serverId)
                .append("user", user)
                .append("userId", userId)
                .append("haulageNumber", haulageNumber)
                .append("haulageDate", haulageDate)
                .append("haulageTime", haulageTime)
                .toString();
    }

    @Override
    public String getTitle(Context context) {

        // The pattern comes from the application context, while the type name and the fallback
        // text use the given context; a null or empty haulage number is shown as the not-available
        // text.
        return MessageFormat.format(Galvira.getContext().getString(R.string.stored_item_report_title),
                (Object[]) new String[]{DeliverableItemType.getDescription(context, getDeliverableType()),
                        StringUtils.isNotEmpty(getHaulageNumber()) ? getHaulageNumber() : context.getString(R.string.general_not_available)});
    }

    @Override
    public String getDescription(Context context) {

        // There are three cases. A sent haulage uses the sent text, and one that is only modified
        // uses the saved text, both with the modification date formatted, or empty when it is
        // missing; otherwise the result is an empty string.
        if (getSentDate() != null) {
            return MessageFormat.format(Galvira.getContext().getString(R.string.sent_item_report_description),
                    (Object[]) new String[]{getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : ""});

        } else if (getModificationDate() != null) {
            return MessageFormat.format(Galvira.getContext().getString(R.string.saved_item_report_description),
                    (Object[]) new String[]{getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : ""});
        }
        return "";
    }

    @Override
    public Object getDrawable(Context context) {

        // The icon is chosen by deliverable type, with the galvira_blue color resource passed
        // along.
        return DeliverableItemType.getDrawable(context, getDeliverableType(), R.color.galvira_blue);
    }

    @Override
    public boolean isDirty() {
        // Only the three text fields and the attachments count, so comments and the user never
        // make a haulage dirty; for example, setting just haulageTime to "10:30" gives true.
        return !StringUtils.isEmpty(haulageNumber) || !StringUtils.isEmpty(haulageDate) || !StringUtils.isEmpty(haulageTime)
                || (attachments != null && !attachments.isEmpty());
    }

    @Override
    public int getDeliverableType() {
        // A fixed type code for haulages, passed by getTitle and getDrawable to
        // DeliverableItemType to pick the description and icon.
        return 5;
    }

    public int isValid() {
        // Checks number, then date, then time and returns the code of the first empty one; for
        // example number "H-1" with empty date and time gives 2. StringUtils.isEmpty treats null
        // and "" as empty, but not whitespace.
        return StringUtils.isEmpty(getHaulageNumber()) ? Haulage.HAULAGE_NUMBER_FORM_FIELD :
                StringUtils.isEmpty(getHaulageDate()) ? Haulage.HAULAGE_DATE_FORM_FIELD :
                        StringUtils.isEmpty(getHaulageTime()) ? Haulage.HAULAGE_TIME_FROM_FIELD :
                                Haulage.HAULAGE_VALID;
    }
}
