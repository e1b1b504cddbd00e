package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A picture attached to a report, a request, a work order or a notification answer. Pictures
 * taken on the device keep their absolute file path; those that come from the server keep the
 * path relative to the server's image address.
 */
@DatabaseTable(tableName = "attachments")
public class Attachment extends AbstractAttachment {

    /**
     * Column names only; the path itself is handled by the parent.
     */
    public static final String REPORT_ID_COLUMN_NAME = "rid";
    public static final String PRIVATE_COLUMN_NAME = "private";

    @DatabaseField(columnName = REPORT_ID_COLUMN_NAME)
    private String reportId;

    @DatabaseField(columnName = PRIVATE_COLUMN_NAME)
    private boolean privateAttachment;

    public Attachment() {
        super();
    }

    /**
     * The path is absolute for a picture taken on the device, or relative to the server's image
     * address for one from the server.
     */
    public Attachment(String path) {
        super(path);
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public boolean isPrivate() {
        return privateAttachment;
    }

    public void setPrivate(boolean privateAttachment) {
        this.privateAttachment = privateAttachment;
    }

    /**
     * A server path is relative, a device path is absolute.
     */
    public boolean isRemote() {
        // For example "img/1.jpg" is remote and "/sdcard/a.jpg" is not. A null path counts as not
        // remote.
        return getPath() != null && !getPath().startsWith("/");
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("reportId", getReportId())
                .append("private", isPrivate())
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.reportId);
        // The flag is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.privateAttachment ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in writeToParcel's order: parent fields, then reportId, then the private flag.
     */
    protected Attachment(Parcel in) {
        super(in);
        this.reportId = in.readString();
        this.privateAttachment = in.readByte() != 0;
    }

    /**
     * Required on each concrete Parcelable class for unparceling.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
