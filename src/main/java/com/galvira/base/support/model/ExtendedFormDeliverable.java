/*
 * Abstract Deliverable subclass that adds extended-form state: data-sent and attachment-sent
 * flags, a nullable submission id, a validity flag, and a map of attachments keyed by name. The
 * map lives only in memory; both the database column and the parcel carry it as JSON through the
 * getter/setter pair. The parcel constructor reads these values after the superclass part, in
 * exactly the order writeToParcel writes them. The two helper methods scan the map for attachments
 * that have no sent date.
 */
package com.galvira.base.support.model;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.model.Attachment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class ExtendedFormDeliverable extends Deliverable {

    /**
     * These column names are referenced by the annotations below, so renaming one changes which
     * table column each field maps to.
     */
    public static final String EXT_FORM_ATT_SENT_COLUMN_NAME = "ef_as";
    public static final String EXT_FORM_DATA_SENT_COLUMN_NAME = "ef_ds";
    public static final String EXT_FORM_SUBMITION_ID_COLUMN_NAME = "ef_id";
    public static final String EXT_FORM_ATTACHMENT_JSON_COLUMN_NAME = "ef_att_json";
    public static final String EXT_FORM_VALID_COLUMN_NAME = "ef_valid";

    // Persisted through its getter/setter as the JSON form of extendedFormAttachments
    @DatabaseField(columnName = EXT_FORM_ATTACHMENT_JSON_COLUMN_NAME, useGetSet = true)
    private String extendedFormAttachmentsJson;

    @DatabaseField(canBeNull = false, columnName = EXT_FORM_DATA_SENT_COLUMN_NAME)
    private boolean extendedFormDataSent = false;

    @DatabaseField(canBeNull = false, columnName = EXT_FORM_ATT_SENT_COLUMN_NAME)
    private boolean extendedFormAttachmentSent = false;

    @DatabaseField(columnName = EXT_FORM_SUBMITION_ID_COLUMN_NAME)
    private Long extendedFormSubmitionId;

    /**
     * Not stored directly; the JSON column above is its persisted form.
     */
    @DatabaseField(persisted = false)
    private HashMap<String, Attachment> extendedFormAttachments;

    /**
     * New instances start valid until something clears the flag.
     */
    @DatabaseField(canBeNull = false, columnName = EXT_FORM_VALID_COLUMN_NAME)
    private boolean extendedFormValid = true;

    public ExtendedFormDeliverable() {
        extendedFormAttachments = new HashMap<>();
    }

    /**
     * Unlike the other constructors, this one does not create an empty map. The map comes only
     * from the parceled JSON, so a map that was null when written comes back null.
     */
    public ExtendedFormDeliverable(Parcel in) {
        super(in);
        setExtendedFormDataSent(in.readInt() == 1);
        setExtendedFormAttachmentSent(in.readInt() == 1);
        // writeToParcel stores -1 for a null id, so any negative value read here becomes null.
        long tmpId = in.readLong();
        setExtendedFormSubmitionId(tmpId > -1 ? tmpId : null);
        setExtendedFormAttachmentsJson(in.readString());
        setExtendedFormValid(in.readInt() == 1);
    }

    public ExtendedFormDeliverable(String description) {
        super(description);
        extendedFormAttachments = new HashMap<>();
    }

    public boolean isExtendedFormAttachmentSent() {
        return extendedFormAttachmentSent;
    }

    public void setExtendedFormAttachmentSent(boolean extendedFormAttachmentSent) {
        this.extendedFormAttachmentSent = extendedFormAttachmentSent;
    }

    public boolean isExtendedFormDataSent() {
        return extendedFormDataSent;
    }

    public void setExtendedFormDataSent(boolean extendedFormDataSent) {
        this.extendedFormDataSent = extendedFormDataSent;
    }

    public Long getExtendedFormSubmitionId() {
        return extendedFormSubmitionId;
    }

    public void setExtendedFormSubmitionId(Long extendedFormSubmitionId) {
        this.extendedFormSubmitionId = extendedFormSubmitionId;
    }

    public HashMap<String, Attachment> getExtendedFormAttachments() {
        return extendedFormAttachments;
    }

    public void setExtendedFormAttachments(HashMap<String, Attachment> extendedFormAttachments) {
        this.extendedFormAttachments = extendedFormAttachments;
    }

    /**
     * With String keys, the map is written as a plain JSON object whose property names are the
     * attachment keys. A null map serializes to the text "null".
     */
    public String getExtendedFormAttachmentsJson() {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(getExtendedFormAttachments());
    }

    /**
     * The TypeToken keeps the generic type, so values come back as Attachment objects rather than
     * generic maps. The call replaces the whole map, and null or "null" input leaves the map null.
     */
    public void setExtendedFormAttachmentsJson(String extendedFormAttachmentsJson) {
        Type type = new TypeToken<HashMap<String, Attachment>>(){}.getType();
        Gson gson = new Gson();
        HashMap<String, Attachment> attachmentHashMap = gson.fromJson(extendedFormAttachmentsJson, type);
        setExtendedFormAttachments(attachmentHashMap);
    }

    public boolean isExtendedFormValid() {
        return extendedFormValid;
    }

    public void setExtendedFormValid(boolean extendedFormValid) {
        this.extendedFormValid = extendedFormValid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isExtendedFormDataSent() ? 1 : 0);
        dest.writeInt(this.isExtendedFormAttachmentSent() ? 1 : 0);
        // -1 marks a missing id; it must match the tmpId > -1 check in the parcel constructor.
        dest.writeLong(this.getExtendedFormSubmitionId() != null ? this.getExtendedFormSubmitionId() : -1);
        dest.writeString(this.getExtendedFormAttachmentsJson());
        dest.writeInt(this.isExtendedFormValid() ? 1 : 0);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("extendedFormDataSent", isExtendedFormDataSent())
                .append("extendedFormAttachmentSent", isExtendedFormAttachmentSent())
                .append("extendedFormSubmitionId", getExtendedFormSubmitionId())
                .append("extendedFormValid", isExtendedFormValid())
                .toString();
    }

    /**
     * Returns the key of the first attachment with a null sent date. HashMap iteration order is
     * not insertion order, so which unsent key comes back is unspecified. A null or empty map, or
     * one where all attachments are sent, gives null.
     */
    public String getFirstExtendedFormAttachmentUnsentKey(){
        if(getExtendedFormAttachments() != null && !getExtendedFormAttachments().isEmpty()){
            for(Map.Entry<String, Attachment> entry : getExtendedFormAttachments().entrySet()){
                if(entry.getValue().getSentDate() == null){
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * A null or empty map counts as all sent and returns true. A single attachment without a sent
     * date returns false.
     */
    public boolean isAllExtendedFormAttachmentsSent(){
        if(getExtendedFormAttachments() != null && !getExtendedFormAttachments().isEmpty()){
            for(Map.Entry<String, Attachment> entry : getExtendedFormAttachments().entrySet()){
                if(entry.getValue().getSentDate() == null){
                    return false;
                }
            }
        }
        return true;
    }
}
