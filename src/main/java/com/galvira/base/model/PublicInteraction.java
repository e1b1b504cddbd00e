/*
 * Holds one public interaction on a claim: its date, due date, status, user, contact, public
 * comment, claim id and attachment. Each field is mapped to a JSON key for Gson and to an ORMLite
 * column. It travels between Android components as a Parcelable, writing each field after the
 * superclass's fields and reading them back in the same order in the protected constructor used by
 * CREATOR.
 */
package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.IdentificableNumber;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PublicInteraction extends IdentificableNumber implements Parcelable {
    public static final String DATE_FIELD_NAME = "date";
    public static final String DUE_DATE_FIELD_NAME = "due_date";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String USER_FIELD_NAME = "user";
    public static final String CONTACT_FIELD_NAME = "contact";
    public static final String PUBLIC_COMMENT_FIELD_NAME = "pub_cmt";
    public static final String CLAIM_ID_FIELD_NAME = "claim_id";
    public static final String ATTACHMENT_FIELD_NAME = "att";

    /**
     * Column names reuse the JSON keys, except the public comment, which is stored as
     * public_comment while its JSON key is pub_cmt.
     */
    public static final String DATE_COLUMN_NAME = DATE_FIELD_NAME;
    public static final String DUE_DATE_COLUMN_NAME = DUE_DATE_FIELD_NAME;
    public static final String STATUS_COLUMN_NAME = STATUS_FIELD_NAME;
    public static final String USER_COLUMN_NAME = USER_FIELD_NAME;
    public static final String CONTACT_COLUMN_NAME = CONTACT_FIELD_NAME;
    public static final String PUBLIC_COMMENT_COLUMN_NAME = "public_comment";
    public static final String CLAIM_ID_COLUMN_NAME = CLAIM_ID_FIELD_NAME;
    public static final String ATTACHMENT_COLUMN_NAME = ATTACHMENT_FIELD_NAME;

    @SerializedName(DATE_FIELD_NAME)
    @DatabaseField(columnName = DATE_COLUMN_NAME)
    private Date date;

    @SerializedName(DUE_DATE_FIELD_NAME)
    @DatabaseField(columnName = DUE_DATE_COLUMN_NAME)
    private Date dueDate;

    @SerializedName(STATUS_FIELD_NAME)
    @DatabaseField(columnName = STATUS_COLUMN_NAME)
    private String status;

    @SerializedName(USER_FIELD_NAME)
    @DatabaseField(columnName = USER_COLUMN_NAME)
    private String user;

    @SerializedName(CONTACT_FIELD_NAME)
    @DatabaseField(columnName = CONTACT_COLUMN_NAME)
    private String contact;

    @SerializedName(PUBLIC_COMMENT_FIELD_NAME)
    @DatabaseField(columnName = PUBLIC_COMMENT_COLUMN_NAME)
    private String publicComment;

    @SerializedName(CLAIM_ID_FIELD_NAME)
    @DatabaseField(columnName = CLAIM_ID_COLUMN_NAME)
    private Long claimId;

    @SerializedName(ATTACHMENT_FIELD_NAME)
    @DatabaseField(columnName = ATTACHMENT_COLUMN_NAME)
    private String attachment;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads back from the
     * database.
     */
    public PublicInteraction() {}

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPublicComment() {
        return publicComment;
    }

    public void setPublicComment(String publicComment) {
        this.publicComment = publicComment;
    }

    public Long getClaimId() {
        return claimId;
    }

    public void setClaimId(Long claimId) {
        this.claimId = claimId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Dates are written as epoch milliseconds, with -1 standing for null. For example, new
        // Date(1000) is written as 1000 and read back as new Date(1000), while a null date is
        // written as -1 and read back as null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeLong(this.dueDate != null ? this.dueDate.getTime() : -1);
        dest.writeString(this.status);
        dest.writeString(this.user);
        dest.writeString(this.contact);
        dest.writeString(this.publicComment);
        // writeValue records a type tag ahead of the value, so a null claimId survives the round
        // trip with no sentinel number.
        dest.writeValue(this.claimId);
        dest.writeString(this.attachment);
    }

    protected PublicInteraction(Parcel in) {
        // Parcel reads are positional, so super(in) must consume the superclass's fields first,
        // and each read below must mirror writeToParcel exactly.
        super(in);
        long tmpDate = in.readLong();
        // Only the sentinel -1 becomes null; any other value, including 0, becomes a Date.
        this.date = tmpDate == -1 ? null : new Date(tmpDate);

        long tmpDueDate = in.readLong();
        // This is the same -1 check as for date, written the other way round, with the same
        // result.
        this.dueDate = tmpDueDate != -1 ? new Date(tmpDueDate) : null;

        this.status = in.readString();
        this.user = in.readString();
        this.contact = in.readString();
        this.publicComment = in.readString();
        // The cast is needed because readValue returns Object; it gives null when null was
        // written.
        this.claimId = (Long) in.readValue(Long.class.getClassLoader());
        this.attachment = in.readString();
    }

    /**
     * CREATOR lets Parcel rebuild instances and arrays through the protected constructor.
     */
    public static final Parcelable.Creator<PublicInteraction> CREATOR = new Parcelable.Creator<PublicInteraction>() {
        @Override
        public PublicInteraction createFromParcel(Parcel source) {
            return new PublicInteraction(source);
        }

        @Override
        public PublicInteraction[] newArray(int size) {
            return new PublicInteraction[size];
        }
    };

    @Override
    public String toString() {
        // The superclass's toString output comes first, followed by every field of this class in
        // short-prefix style.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("date", date)
                .append("dueDate", dueDate)
                .append("status", status)
                .append("user", user)
                .append("contact", contact)
                .append("publicComment", publicComment)
                .append("claimId", claimId)
                .append("attachment", attachment)
                .toString();
    }
}
