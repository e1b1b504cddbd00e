/*
 * Abstract base for ORMLite-stored items. It tracks separately whether the data and the
 * attachments were sent, when the item last changed and when it was sent. An in-memory checked
 * flag marks items picked for sending; it is not a database column but is carried through Parcels
 * with the rest. Subclasses supply getDeliverableType and the Adaptable display methods.
 */
package com.galvira.base.support.model;

import android.os.Parcel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class Deliverable extends IdentificableString implements Adaptable, Dirtyable {

    public static final String SENT_DATE_COLUMN_NAME = "sd";
    public static final String MODIFICATION_DATE_COLUMN_NAME = "md";
    public static final String DATA_SENT_COLUMN_NAME = "ds";
    public static final String ATT_SENT_COLUMN_NAME = "as";
    /**
     * Checked Indicates if the item has been selected to send.
     */
    private boolean checked = false;
    /**
     * Both sent flags start as false, and their columns cannot be null.
     */
    @DatabaseField(canBeNull = false, columnName = DATA_SENT_COLUMN_NAME)
    private boolean dataSent = false;
    @DatabaseField(canBeNull = false, columnName = ATT_SENT_COLUMN_NAME)
    private boolean attachmentSent = false;
    /**
     * Both dates are stored as formatted strings rather than numeric timestamps, because of
     * ORMLite's DATE_STRING type.
     */
    @DatabaseField(columnName = MODIFICATION_DATE_COLUMN_NAME, dataType = DataType.DATE_STRING)
    private Date modificationDate;
    @DatabaseField(columnName = SENT_DATE_COLUMN_NAME, dataType = DataType.DATE_STRING)
    private Date sentDate;

    /**
     * Default constructor needed
     */
    public Deliverable() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them; booleans arrive as 1 or 0, and
     * a date of -1 becomes null.
     */
    public Deliverable(Parcel in) {
        super(in);
        this.setChecked(in.readInt() == 1);
        this.setDataSent(in.readInt() == 1);
        this.setAttachmentSent(in.readInt() == 1);
        long tmpModificationDate = in.readLong();
        this.setModificationDate(tmpModificationDate == -1 ? null : new Date(tmpModificationDate));
        long tmpSentDate = in.readLong();
        this.setSentDate(tmpSentDate != -1 ? new Date(tmpSentDate) : null);
    }

    /**
     * Only this constructor stamps the modification date with the current time; the no-argument
     * and Parcel constructors leave it to the stored or parcelled value.
     */
    public Deliverable(String id) {
        super(id);
        this.setModificationDate(new Date());
    }

    /**
     * @return Indicates if the item has been checked for sending
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAttachmentSent() {
        return attachmentSent;
    }

    public void setAttachmentSent(boolean attachmentSent) {
        this.attachmentSent = attachmentSent;
    }

    public boolean isDataSent() {
        return dataSent;
    }

    public Date getModificationDate() {
        return this.modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setDataSent(boolean dataSent) {
        this.dataSent = dataSent;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isChecked() ? 1 : 0);
        dest.writeInt(this.isDataSent() ? 1 : 0);
        dest.writeInt(this.isAttachmentSent() ? 1 : 0);
        // A null date goes out as -1, the marker that the Parcel constructor maps back to null.
        dest.writeLong(this.getModificationDate() != null ? this.getModificationDate().getTime() : -1);
        dest.writeLong(this.getSentDate() != null ? this.getSentDate().getTime() : -1);
    }

    /**
     * @return The deliverable type
     */
    public abstract int getDeliverableType();

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("checked", isChecked())
                .append("dataSent", isDataSent())
                .append("attachmentSent", isAttachmentSent())
                .append("modificationDate", getModificationDate())
                .append("sentDate", getSentDate())
                .toString();
    }

}
