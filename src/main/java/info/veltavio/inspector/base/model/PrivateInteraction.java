/*
 * Extends the public interaction model with five string fields (two comments and three work-order
 * values). ORMLite stores each field in its own column, Gson maps it to a short JSON key, and the
 * fields are carried across Android parcels. Every field has a plain getter and setter with no
 * checks. Parcel writing and parcel reading both handle the superclass data first and then the
 * five strings in one fixed order.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.model.PublicInteraction;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PrivateInteraction extends PublicInteraction {
	/**
	 * These are database column names. The FIELD_NAME constants below are separate, shorter JSON
	 * keys, so renaming a column does not change the JSON shape, and the reverse also holds.
	 */
	public static final String WORK_ORDER_COLUMN_NAME = "workorder";
	public static final String WORK_ORDER_STATUS_COLUMN_NAME = "workorder_status";
	public static final String WORK_ORDER_ID_COLUMN_NAME = "workorder_id";
	public static final String SYSTEM_COMMENT_COLUMN_NAME = "system_comment";
	public static final String PRIVATE_COMMENT_COLUMN_NAME = "private_comment";

	public static final String WORK_ORDER_FIELD_NAME = "wo";
	public static final String WORK_ORDER_STATUS_FIELD_NAME = "wo_st";
	public static final String WORK_ORDER_ID_FIELD_NAME = "wo_id";
	public static final String SYSTEM_COMMENT_FIELD_NAME = "sys_cmt";
	public static final String PRIVATE_COMMENT_FIELD_NAME = "prv_cmt";

	@DatabaseField(columnName = SYSTEM_COMMENT_COLUMN_NAME)
	@SerializedName(SYSTEM_COMMENT_FIELD_NAME)
	private String systemComment;
	
	@DatabaseField(columnName = PRIVATE_COMMENT_COLUMN_NAME)
	@SerializedName(PRIVATE_COMMENT_FIELD_NAME)
	private String privateComment;

	@DatabaseField(columnName = WORK_ORDER_STATUS_COLUMN_NAME)
	@SerializedName(WORK_ORDER_STATUS_FIELD_NAME)
	private String workOrderStatus;

	@DatabaseField(columnName = WORK_ORDER_COLUMN_NAME)
	@SerializedName(WORK_ORDER_FIELD_NAME)
	private String workOrder;

	@DatabaseField(columnName = WORK_ORDER_ID_COLUMN_NAME)
	@SerializedName(WORK_ORDER_ID_FIELD_NAME)
	private String workOrderId;

	public PrivateInteraction() {
		super();
	}

	public String getSystemComment() {
		return systemComment;
	}

	public void setSystemComment(String systemComment) {
		this.systemComment = systemComment;
	}

	public String getPrivateComment() {
		return privateComment;
	}

	public void setPrivateComment(String privateComment) {
		this.privateComment = privateComment;
	}

	public String getWorkOrderStatus() {
		return workOrderStatus;
	}

	public void setWorkOrderStatus(String workOrderStatus) {
		this.workOrderStatus = workOrderStatus;
	}

	public String getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(String workOrder) {
		this.workOrder = workOrder;
	}

	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Strings are written in the order systemComment, privateComment, workOrder, workOrderStatus,
	 * workOrderId, which differs from the field declaration order. The parcel constructor must
	 * read in exactly this sequence, or values land in the wrong fields. Null strings survive the
	 * round trip through writeString and readString.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.systemComment);
		dest.writeString(this.privateComment);
		dest.writeString(this.workOrder);
		dest.writeString(this.workOrderStatus);
		dest.writeString(this.workOrderId);
	}

	protected PrivateInteraction(Parcel in) {
		// The superclass must consume its own data first, so that the parcel position sits at the
		// first string written here.
		super(in);
		this.systemComment = in.readString();
		this.privateComment = in.readString();
		this.workOrder = in.readString();
		this.workOrderStatus = in.readString();
		this.workOrderId = in.readString();
	}

	/**
	 * Android finds this field by name to rebuild instances from a parcel and to allocate typed
	 * arrays.
	 */
	public static final Parcelable.Creator<PrivateInteraction> CREATOR = new Parcelable.Creator<PrivateInteraction>() {
		public PrivateInteraction createFromParcel(Parcel source) {
			return new PrivateInteraction(source);
		}

		public PrivateInteraction[] newArray(int size) {
			return new PrivateInteraction[size];
		}
	};

	@Override
	public String toString() {
		// Produces the superclass text followed by the five fields in short-prefix style, with
		// nulls shown as "<null>".
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("systemComment", this.systemComment).append("privateComment", this.privateComment)
				.append("workOrder", this.workOrder).append("workOrderStatus", this.workOrderStatus)
				.append("workOrderId", this.workOrderId).toString();
	}
}
