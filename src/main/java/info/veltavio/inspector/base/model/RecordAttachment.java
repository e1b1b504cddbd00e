/*
 * Maps an attachment row in the "record_attachments" table, linking an inherited file path to a
 * record id and a taxonomy type. Only the type's id is stored in the database or in a parcel. The
 * RecordTaxonomyItem object lives only in memory, and setType keeps typeId in step with it. An
 * instance loaded from the database or from a parcel has a typeId but a null type until setType is
 * called.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.model.AbstractAttachment;

import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = "record_attachments")
public class RecordAttachment extends AbstractAttachment {

	public static final String RECORD_ID_COLUMN_NAME = "record_id";
	public static final String ATTACHMENT_TYPE_COLUMN_NAME = "type";

	@DatabaseField(columnName = RECORD_ID_COLUMN_NAME)
	private String recordId;

	@DatabaseField(columnName = ATTACHMENT_TYPE_COLUMN_NAME)
	private Long typeId;
	
	/**
	 * Not persisted, so this stays null after loading even when typeId is set.
	 */
	@DatabaseField(persisted = false)
	private RecordTaxonomyItem type;

	public RecordAttachment() {
		super();
	}
	
	/**
	 * Going through setType fills typeId from the item. The path goes to the inherited setter.
	 */
	public RecordAttachment(RecordTaxonomyItem type, String path) { 
		super();
		
		setType(type);
		setPath(path);
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	public Long getTypeId() {
		return typeId;
	}

	/**
	 * Setting the id directly leaves type untouched, so the two can disagree afterwards.
	 */
	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public RecordTaxonomyItem getType() {
		return type;
	}

	/**
	 * For example, an item with id 7 sets typeId to 7, and passing null clears both fields.
	 */
	public void setType(RecordTaxonomyItem type) {
		this.type = type;
		if (this.type != null) {
			setTypeId(this.type.getId());
		} else {
			setTypeId(null);
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.appendSuper(super.toString()).append("recordId", getRecordId())
				.append("type", getType())
				.append("typeId", getTypeId())
				.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.recordId);
		// writeValue is used instead of writeLong so that a null typeId survives. The parcel
		// constructor reads it back as null or a Long.
		dest.writeValue(this.typeId);
	}

	protected RecordAttachment(Parcel in) {
		super(in);
		this.recordId = in.readString();
		this.typeId = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Parcelable.Creator<RecordAttachment> CREATOR = new Parcelable.Creator<RecordAttachment>() {
		public RecordAttachment createFromParcel(Parcel source) {
			return new RecordAttachment(source);
		}

		public RecordAttachment[] newArray(int size) {
			return new RecordAttachment[size];
		}
	};
}
