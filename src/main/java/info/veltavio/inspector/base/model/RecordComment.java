/*
 * Stores a comment in the record_comments table together with the id of the record it belongs to,
 * on top of what AbstractComment keeps. It travels between screens as a Parcelable. writeToParcel
 * writes the parent's fields and then recordId, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.model.AbstractComment;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A comment of a record, such as a haulage, kept under the record's id.
 */
@DatabaseTable(tableName = "record_comments")
public class RecordComment extends AbstractComment {

	/**
	 * Public so that queries elsewhere can filter comments by record using the same column name.
	 */
	public static final String RECORD_ID_COLUMN_NAME = "record_id";

	@DatabaseField(columnName = RECORD_ID_COLUMN_NAME)
	private String recordId;

	public RecordComment() {
		super();
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.appendSuper(super.toString()).append("recordId", getRecordId())
				.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.recordId);
	}

	protected RecordComment(Parcel in) {
		super(in);
		this.recordId = in.readString();
	}

	/**
	 * Rebuilds a comment through the Parcel constructor; newArray serves typed arrays of comments.
	 */
	public static final Parcelable.Creator<RecordComment> CREATOR = new Parcelable.Creator<RecordComment>() {
		public RecordComment createFromParcel(Parcel source) {
			return new RecordComment(source);
		}

		public RecordComment[] newArray(int size) {
			return new RecordComment[size];
		}
	};
}
