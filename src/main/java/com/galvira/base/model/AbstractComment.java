/*
 * Base stored comment with text, a sent date and a public flag, passed through a Parcel with the
 * same field order in its constructor and writeToParcel. Whether a comment is sent is worked out
 * only from its sent date being non-null. getFormattedComment adds the formatted sent date to sent
 * comments and returns the bare text otherwise.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.R;
import com.galvira.base.support.model.IdentificableNumberAuto;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class AbstractComment extends IdentificableNumberAuto {

    public static final String SENT_COLUMN_NAME = "sent";
    public static final String PUBLIC_COLUMN_NAME = "public";
    public static final String COMMENT_COLUMN_NAME = "comment";

    @DatabaseField(columnName = COMMENT_COLUMN_NAME)
    private String comment;

    @DatabaseField(columnName = SENT_COLUMN_NAME)
    private Date sentDate;

    /**
     * New comments are public by default; the Parcel constructor replaces this with the stored
     * byte.
     */
    @DatabaseField(columnName = PUBLIC_COLUMN_NAME)
    private boolean publicComment = true;

    /**
     * No-argument constructor used when ORMLite builds rows from the table.
     */
    public AbstractComment() {
    }

    /**
     * Reads parent data first, then comment, sent date (-1 becomes null) and public flag, in the
     * order writeToParcel writes them.
     */
    public AbstractComment(Parcel in) {
        super(in);
        this.setComment(in.readString());
        long tmpSentDate = in.readLong();
        this.setSentDate(tmpSentDate == -1 ? null : new Date(tmpSentDate));
        // Any non-zero byte means public, matching the 1/0 written below.
        this.publicComment = in.readByte() != 0;
    }

    public AbstractComment(String comment) {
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

    public boolean isPublicComment() {
        return publicComment;
    }

    public void setPublicComment(boolean publicComment) {
        this.publicComment = publicComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.getComment());
        // -1 marks a null sent date, which the Parcel constructor turns back into null.
        dest.writeLong(this.getSentDate() != null ? this.getSentDate().getTime() : -1);
        dest.writeByte(this.publicComment ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("comment", getComment())
                .append("sentDate", getSentDate())
                .append("publicComment", isPublicComment())
                .toString();
    }

    /**
     * For a sent comment, the formatted sent date is the first format argument and the comment the
     * second; an unsent comment returns the raw text, which may be null.
     */
    public String getFormattedComment(Context context) {
        return getSentDate() != null ?
                MessageFormat.format(context.getString(R.string.sent_report_comment_format), FormatUtils.getFullDateFormat().format(getSentDate()), getComment())
                : getComment();
    }

    public boolean isSent() {
        // Sent state has no field of its own; clearing sentDate makes the comment count as unsent
        // again.
        return getSentDate() != null;
    }
}
