/*
 * Base stored attachment that holds a file path and the date it was sent, built on
 * IdentificableNumberAuto and passed through a Parcel. A null sent date is written to the Parcel
 * as -1 and read back as null.
 */
package com.galvira.base.model;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.IdentificableNumberAuto;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class AbstractAttachment extends IdentificableNumberAuto {

    public static final String PATH_COLUMN_NAME = "path";
    public static final String SENT_COLUMN_NAME = "sent";

    @DatabaseField(columnName = PATH_COLUMN_NAME)
    private String path;

    /**
     * Stays null until the attachment is sent.
     */
    @DatabaseField(columnName = SENT_COLUMN_NAME)
    private Date sentDate;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * No-argument constructor used when ORMLite builds rows from the table.
     */
    public AbstractAttachment(){}

    public AbstractAttachment(String path){
        this.path = path;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("path", getPath())
                .append("sentDate", getSentDate())
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
        // -1 stands for "not sent", so a real date exactly one millisecond before the epoch would
        // read back as null.
        dest.writeLong(this.sentDate != null ? this.sentDate.getTime() : -1);
    }

    /**
     * Reads parent data, then path and sent date, in the order writeToParcel wrote them.
     */
    protected AbstractAttachment(Parcel in) {
        super(in);
        this.path = in.readString();
        long tmpSentDate = in.readLong();
        this.sentDate = tmpSentDate == -1 ? null : new Date(tmpSentDate);
    }
}
