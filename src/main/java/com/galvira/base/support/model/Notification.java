/*
 * Notification model that ORMLite stores in the notifications table and that lists show through
 * Adaptable: the title and message as texts and a bell icon chosen by status. The user's answer is
 * held in response, responseDate, agreement and an in-memory list of attachments, and
 * isAllAttachmentsSent tells whether every picture of it has gone out. Parcelling carries every
 * field, the attachments included, so an answer in progress survives being passed to another
 * component.
 */
package com.galvira.base.support.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.galvira.base.model.Attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A message the server sends to a user. Status 0 and 1 are unread, 2 is read. The answer of the
 * user (agreement, text and pictures) is kept with it until it is sent.
 */
@DatabaseTable(tableName = "notifications")
public class Notification extends IdentificableNumber implements Adaptable {

    /**
     * Only these four column names are public constants for use outside the class; the other
     * columns are named inline.
     */
    public static final String USER_COLUMN_NAME = "user";
    public static final String STATUS_COLUMN_NAME = "status";
    public static final String TYPE_COLUMN_NAME = "type";
    public static final String DATE_COLUMN_NAME = "date";

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "message")
    private String message;

    @DatabaseField(columnName = DATE_COLUMN_NAME)
    private Date date;

    @DatabaseField(columnName = "due")
    private Date dueDate;

    /**
     * Boxed, so a notification without a status keeps null, which getDrawable treats like an
     * unread status.
     */
    @DatabaseField(columnName = STATUS_COLUMN_NAME)
    private Integer status;

    @DatabaseField(columnName = USER_COLUMN_NAME)
    private Long userId;

    @DatabaseField(columnName = "user_from")
    private String userFrom;

    @DatabaseField(columnName = TYPE_COLUMN_NAME)
    private String type;

    @DatabaseField(columnName = "data")
    private String data;

    @DatabaseField(columnName = "files")
    private String files;

    @DatabaseField(columnName = "response")
    private String response;

    @DatabaseField(columnName = "response_date")
    private Date responseDate;

    /**
     * A primitive, so an unanswered notification reads as false; it is parcelled as one byte.
     */
    @DatabaseField(columnName = "agreement")
    private boolean agreement;

    @DatabaseField(columnName = "interaction")
    private Long interactionId;

    /**
     * The pictures of the answer are not stored in the database.
     */
    private List<Attachment> attachments = new ArrayList<>();

    public Notification() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it, starting with the id through
     * the base class; a field added on one side must be added at the same place on the other.
     */
    protected Notification(Parcel in) {
        super(in);
        this.title = in.readString();
        this.message = in.readString();
        // readSerializable gives back null for a date written as null, so missing dates survive
        // the round trip.
        this.date = (Date) in.readSerializable();
        this.dueDate = (Date) in.readSerializable();
        // readValue with the boxed type's class loader keeps a null status, user or interaction as
        // null.
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.userFrom = in.readString();
        this.type = in.readString();
        this.data = in.readString();
        this.files = in.readString();
        this.response = in.readString();
        this.responseDate = (Date) in.readSerializable();
        this.agreement = in.readByte() != 0;
        this.interactionId = (Long) in.readValue(Long.class.getClassLoader());
        // Rebuilds the pictures through Attachment's CREATOR, which also restores their report id
        // and private flag.
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeSerializable(this.date);
        dest.writeSerializable(this.dueDate);
        dest.writeValue(this.status);
        dest.writeValue(this.userId);
        dest.writeString(this.userFrom);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.files);
        dest.writeString(this.response);
        dest.writeSerializable(this.responseDate);
        dest.writeByte(this.agreement ? (byte) 1 : (byte) 0);
        dest.writeValue(this.interactionId);
        // The attachments are written last, each through its own writeToParcel.
        dest.writeTypedList(this.attachments);
    }

    /**
     * Android needs this CREATOR to turn a parcel back into a Notification through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    /**
     * Status and user id have only setters; status is read back only by getDrawable and toString.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Date getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(Date responseDate) {
        this.responseDate = responseDate;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public Long getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(Long interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the live list, so changes made through it change this answer's pictures.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void addAttachment(Attachment attachment) {
        this.attachments.add(attachment);
    }

    /**
     * An attachment counts as sent once it has a sent date.
     */
    public boolean isAllAttachmentsSent() {
        // An empty list has no unsent picture, so it counts as all sent.
        for (Attachment attachment : attachments) {
            if (attachment.getSentDate() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Adaptable texts ignore the context and return the stored title and message unchanged.
     */
    @Override
    public String getTitle(Context context) {
        return getTitle();
    }

    @Override
    public String getDescription(Context context) {
        return getMessage();
    }

    /**
     * A read notification shows an empty bell, an unread one a full bell.
     */
    @Override
    public Object getDrawable(Context context) {
        // Only status 2 gives the empty bell; 0, 1 and null all give the full one. The icon is 40
        // dp.
        return new IconDrawable(context, status != null && status == 2 ? MaterialIcons.md_notifications_none : MaterialIcons.md_notifications).sizeDp(40);
    }

    @Override
    public String toString() {
        // The message, the due date, the user fields and the answer fields are left out of the
        // printed form.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("title", getTitle())
                .append("date", getDate())
                .append("status", status)
                .append("type", type)
                .append("data", getData())
                .toString();
    }
}
