/*
 * Models a comment attached to a report, stored by OrmLite in the comments table and passed
 * between components as a Parcelable. A sent date marks a comment as sent, and getFormattedComment
 * uses that date to prefix the text. In the Parcel a null date or server id is written as -1 and
 * restored by the Parcel constructor, which must read fields in the order writeToParcel writes
 * them.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.R;
import com.galvira.base.support.model.IdentificableNumberAuto;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = "comments")
public class Comment extends IdentificableNumberAuto {

    public static final String COMMENT_COLUMN_NAME = "comment";
    public static final String SENT_COLUMN_NAME = "sent";
    public static final String REPORT_ID_COLUMN_NAME = "rid";
    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String PUBLIC_COLUMN_NAME = "public";

    @DatabaseField(columnName = COMMENT_COLUMN_NAME)
    private String comment;
    @DatabaseField(columnName = SENT_COLUMN_NAME)
    private Date sentDate;
    @DatabaseField(columnName = REPORT_ID_COLUMN_NAME)
    private String reportId;
    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;
    /**
     * New comments are public unless setPublicComment(false) is called. The flag crosses the
     * Parcel as a single byte.
     */
    @DatabaseField(columnName = PUBLIC_COLUMN_NAME)
    private boolean publicComment = true;

    public Comment() {
    }

    public Comment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public boolean isPublicComment() {
        return publicComment;
    }

    public void setPublicComment(boolean publicComment) {
        this.publicComment = publicComment;
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.getComment());
        dest.writeString(this.getReportId());
        // A null date or server id is written as -1 because writeLong cannot hold null, and the
        // constructor maps these values back.
        dest.writeLong(this.getSentDate() != null ? this.getSentDate().getTime() : -1);
        dest.writeLong(this.getServerId() != null ? this.getServerId() : -1);
        dest.writeByte((byte) (this.publicComment ? 1 : 0));
    }

    public Comment(Parcel in) {
        super(in);
        this.setComment(in.readString());
        this.setReportId(in.readString());
        long tmpSentDate = in.readLong();
        this.setSentDate(tmpSentDate == -1 ? null : new Date(tmpSentDate));
        // The date uses exactly -1 as its null marker, but the server id test is > 0. So a server
        // id of 0 or any negative value also comes back as null: 42 round-trips as 42, while 0
        // becomes null.
        Long tmpServerId = in.readLong();
        this.setServerId(tmpServerId > 0 ? tmpServerId : null);
        this.publicComment = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("comment", getComment())
                .append("sentDate", getSentDate())
                .append("reportId", getReportId())
                .append("serverId", getServerId())
                .append("publicComment", isPublicComment()).toString();
    }

    /**
     * With a sent date, the resource pattern is filled through MessageFormat, with the full-date
     * text as its first argument and the comment as its second. An unsent comment returns the bare
     * text, which may be null.
     */
    public String getFormattedComment(Context context) {
        return getSentDate() != null ? MessageFormat.format(context.getString(R.string.sent_report_comment_format), FormatUtils.getFullDateFormat().format(getSentDate()), getComment()) : getComment();
    }

    /**
     * Sent status comes from the sent date alone, so setting the date back to null marks the
     * comment unsent again.
     */
    public boolean isSent() {
        return getSentDate() != null;
    }
}
