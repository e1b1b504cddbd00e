/*
 * Adds a management unit, a type of service, work-order settings, a priority flag and private
 * comments to the base report. The management unit is stored serialized in one column, and its
 * location is linked to the report's street fields in both directions. setManagementUnit copies
 * street data into the report, and the street setters copy changes back into the location. isDirty
 * reports whether any location data or unsent comments exist, and isValid returns a numeric code.
 * Several fields are kept only in memory and in parcels, and the parcel writer and parcel
 * constructor must keep one field order.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.model.AbstractReport;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Report extends AbstractReport {

	/**
	 * Short column names: "wo" holds newWorkOrderTypeId and "wou" holds newWorkOrderUserId, not a
	 * work order itself.
	 */
	public static final String TYPE_OF_SERVICE_COLUMN_NAME = "tid";
	public static final String MANAGEMENT_UNIT_COLUMN_NAME = "mu";
	public static final String WORK_ORDER_COLUMN_NAME = "wo";
	public static final String WORK_ORDER_USER_COLUMN_NAME = "wou";
	public static final String PRIORITY_COLUMN_NAME = "prio";

	/**
	 * The whole ManagementUnit is stored as a Java-serialized value in the single "mu" column
	 * rather than as a reference to another table.
	 */
	@DatabaseField(columnName = MANAGEMENT_UNIT_COLUMN_NAME, dataType = DataType.SERIALIZABLE)
	private ManagementUnit managementUnit;

	@DatabaseField(columnName = TYPE_OF_SERVICE_COLUMN_NAME)
	private Long typeOfServiceId;

	@DatabaseField(persisted = false)
	private TypeOfService typeOfService;

	@DatabaseField(columnName = WORK_ORDER_COLUMN_NAME)
	private Long newWorkOrderTypeId;

	@DatabaseField(columnName = WORK_ORDER_USER_COLUMN_NAME)
	private Long newWorkOrderUserId;

	/**
	 * This field and the others marked persisted=false below are never written to the database.
	 * They are carried only in parcels.
	 */
	@DatabaseField(persisted = false)
	private Long activeWorkOrderTypeId;

	@DatabaseField(persisted = false)
	private String workOrderTypeTitle;

	@DatabaseField(columnName = PRIORITY_COLUMN_NAME)
	private boolean priority;

	@DatabaseField(persisted = false)
	private Date workOrderBeginDate;

	@DatabaseField(persisted = false)
	private Date workOrderDueDate;
	
	@DatabaseField(persisted = false)
	private List<Comment> privateComments;

	public Report() {
		super();
		// The three work-order ids start at 0 rather than null.
		this.activeWorkOrderTypeId = 0L;
		this.newWorkOrderTypeId = 0L;
		this.newWorkOrderUserId = 0L;
		this.priority = false;
		this.privateComments = new ArrayList<Comment>();
		
		// Going through the setter copies any street or alternative address from the empty unit's
		// location into the report fields.
		setManagementUnit(ManagementUnit.createEmptyManagementUnit());
	}

	@Override
	public boolean isDirty() {
		// This is true if the base report is dirty, if any location value is set, or if at least
		// one private comment has no sent date. For example, two comments with one unsent make
		// isAllPrivateCommentsSent return false, so the report counts as dirty. The null and empty
		// checks come first, so an empty list never makes the report dirty.
		return super.isDirty() ||
				getStreetId() != null ||	
				getLatitude() != null ||
				getLongitude() != null ||
				StringUtils.isNotEmpty(getStreetName()) ||
				StringUtils.isNotEmpty(getStreetNumber()) ||
				(this.privateComments != null && !this.privateComments.isEmpty() && !isAllPrivateCommentsSent());
	}
	
	/**
	 * An empty list returns true. The list must not be null, which is why isDirty checks for null
	 * before calling this.
	 */
	public boolean isAllPrivateCommentsSent() {
		for (Comment cmt : getPrivateComments()) {
			if (null == cmt.getSentDate()) {
				return false;
			}
		}
		return true;
	}

	public Long getTypeOfServiceId() {
		return typeOfServiceId;
	}

	protected void setTypeOfServiceId(Long typeOfServiceId) {
		this.typeOfServiceId = typeOfServiceId;
	}

	public TypeOfService getTypeOfService() {
		return typeOfService;
	}

	/**
	 * setTypeOfServiceId is protected, so outside code changes the id only through this method,
	 * which keeps the id and the object in step.
	 */
	public void setTypeOfService(TypeOfService typeOfService) {
		this.typeOfService = typeOfService;
		if (this.typeOfService != null) {
			setTypeOfServiceId(this.typeOfService.getId());
		} else {
			setTypeOfServiceId(null);
		}
	}

	public Long getActiveWorkOrderTypeId() {
		return activeWorkOrderTypeId;
	}

	public void setActiveWorkOrderTypeId(Long activeWorkOrderTypeId) {
		this.activeWorkOrderTypeId = activeWorkOrderTypeId;
	}

	public Long getNewWorkOrderTypeId() {
		return newWorkOrderTypeId;
	}

	public void setNewWorkOrderTypeId(Long newWorkOrderTypeId) {
		this.newWorkOrderTypeId = newWorkOrderTypeId;
	}

	public Long getNewWorkOrderUserId() {
		return newWorkOrderUserId;
	}

	public void setNewWorkOrderUserId(Long newWorkOrderUserId) {
		this.newWorkOrderUserId = newWorkOrderUserId;
	}

	public ManagementUnit getManagementUnit() {
		return managementUnit;
	}

	/**
	 * If the location has a street, the street's id and name and the location's number are copied.
	 * Otherwise a non-empty alternative address is copied. Neither branch clears values already on
	 * the report, so switching to a unit without a location keeps the old street data.
	 */
	public void setManagementUnit(ManagementUnit managementUnit) {
		this.managementUnit = managementUnit;
		if (this.managementUnit != null) {
			if (this.managementUnit.getLocation() != null) {
				if (this.managementUnit.getLocation().getStreet() != null) {
					setStreetId(this.managementUnit.getLocation().getStreet().getId());
					setStreetName(this.managementUnit.getLocation().getStreet().getName());
					setStreetNumber(this.managementUnit.getLocation().getStreetNumber());
				} else if (StringUtils.isNotEmpty(this.managementUnit.getLocation().getAlternativeAddress())) {
					setAlternativeAddress(this.managementUnit.getLocation().getAlternativeAddress());
				}
			}
		}
	}

	@Override
	public String getDescription() {

		// A sent date takes priority over a modification date. Either date is formatted with the
		// full date format into the matching string resource. With neither date set, the result is
		// an empty string.
		if (getSentDate() != null) {
			return MessageFormat.format(Inspector.getContext().getString(R.string.sent_item_report_description),
					(Object[]) new String[] { FormatUtils.getFullDateFormat().format(getSentDate()) });
		} else if (getModificationDate() != null) {
			return MessageFormat.format(Inspector.getContext().getString(R.string.saved_item_report_description),
					(Object[]) new String[] { (getModificationDate() != null ? FormatUtils.getFullDateFormat().format(
							getModificationDate()) : "") });
		}
		return "";
	}

	public boolean isPriority() {
		return priority;
	}

	public void setPriority(boolean priority) {
		this.priority = priority;
	}

	public Date getWorkOrderBeginDate() {
		return workOrderBeginDate;
	}

	public void setWorkOrderBeginDate(Date workOrderBeginDate) {
		this.workOrderBeginDate = workOrderBeginDate;
	}

	public Date getWorkOrderDueDate() {
		return workOrderDueDate;
	}

	public void setWorkOrderDueDate(Date workOrderDueDate) {
		this.workOrderDueDate = workOrderDueDate;
	}

	// 3: management unit invalid, 4: issue missing, 0: valid
	@Override
	public int isValid() {
		// The management unit is checked first, so a report that lacks both a valid unit and an
		// issue returns 3.
		if (getManagementUnit() == null || !getManagementUnit().isValid()) {
			return 3;
		}
		if (getClaimIssue() == null) {
			return 4;
		}
		return 0;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("typeOfService", getTypeOfService()).append("typeOfServiceId", getTypeOfServiceId())
				.append("claimIssue", getClaimIssue()).append("claimIssueId", getClaimIssueId())
				.append("managementUnit", getManagementUnit())
				.append("activeWorkOrderTypeId", getActiveWorkOrderTypeId())
				.append("newWorkOrderTypeId", getNewWorkOrderTypeId())
				.append("newWorkOrderUserId", getNewWorkOrderUserId()).append("workOrderTypeTitle", getWorkOrderTypeTitle())
				.append("priority", isPriority())
				.append("workOrderBeginDate", getWorkOrderBeginDate()).append("workOrderDueDate", getWorkOrderDueDate()).toString();
	}

	/**
	 * The coordinates come only from the management unit's location and are null when the unit or
	 * its location is missing.
	 */
	public Float getLatitude() {
		return getManagementUnit() != null && getManagementUnit().getLocation() != null ? getManagementUnit()
				.getLocation().getLatitude() : null;
	}

	public Float getLongitude() {
		return getManagementUnit() != null && getManagementUnit().getLocation() != null ? getManagementUnit()
				.getLocation().getLongitude() : null;
	}

	@Override
	public void setStreet(Street street) {
		super.setStreet(street);
		// Mirrors the street into the management unit's location so that the unit stays consistent
		// with the report.
		if (getManagementUnit() != null && getManagementUnit().getLocation() != null) {
			getManagementUnit().getLocation().setStreet(street);
		}
	}

	@Override
	public void setStreetNumber(String streetNumber) {
		super.setStreetNumber(streetNumber);
		if (getManagementUnit() != null && getManagementUnit().getLocation() != null) {
			getManagementUnit().getLocation().setStreetNumber(streetNumber);
		}
	}

	@Override
	public void setStreetName(String streetName) {
		super.setStreetName(streetName);
		// The name is written into the location's street object only when that street exists.
		if (getManagementUnit() != null && getManagementUnit().getLocation() != null && getManagementUnit().getLocation().getStreet() != null) {
			getManagementUnit().getLocation().getStreet().setName(streetName);
		}
	}

	@Override
	public void setAlternativeAddress(String alternativeAddress) {
		super.setAlternativeAddress(alternativeAddress);
		// The alternative address is mirrored into the location only when the location already has
		// a street. Otherwise only the report's own value changes.
		if (getManagementUnit() != null && getManagementUnit().getLocation() != null && getManagementUnit().getLocation().getStreet() != null) {
			getManagementUnit().getLocation().setAlternativeAddress(alternativeAddress);
		}
	}

	public String getWorkOrderTypeTitle() {
		return workOrderTypeTitle;
	}

	public void setWorkOrderTypeTitle(String workOrderTypeTitle) {
		this.workOrderTypeTitle = workOrderTypeTitle;
	}

	public List<Comment> getPrivateComments() {
		return privateComments;
	}

	public void setPrivateComments(List<Comment> privateComments) {
		this.privateComments = privateComments;
	}

	public void addPrivateComment(Comment cmt) {
		// Rebuilds the list when setPrivateComments(null) or a parcel with a null list has left
		// the field null.
		if (this.privateComments == null) {
			this.privateComments = new ArrayList<Comment>();
		}
		this.privateComments.add(cmt);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The field order here must match the parcel constructor exactly. A null privateComments
		// list is written as absent and read back as null.
		dest.writeParcelable(this.typeOfService, flags);
		dest.writeValue(this.typeOfServiceId);
		dest.writeParcelable(this.managementUnit, flags);
		dest.writeValue(this.activeWorkOrderTypeId);
		dest.writeValue(this.newWorkOrderTypeId);
		dest.writeValue(this.newWorkOrderUserId);
		dest.writeString(this.workOrderTypeTitle);
		dest.writeTypedList(privateComments);
		dest.writeByte(this.priority ? (byte) 1 : (byte) 0);
		// Dates are written as epoch milliseconds, with -1 standing for null. The constructor maps
		// -1 back to null.
		dest.writeLong(this.workOrderBeginDate != null ? this.workOrderBeginDate.getTime() : -1L);
		dest.writeLong(this.workOrderDueDate != null ? this.workOrderDueDate.getTime() : -1L);
	}

	protected Report(Parcel in) {
		super(in);

		// These defaults are overwritten by the parcel reads below. The management unit is
		// assigned directly rather than through setManagementUnit, so no street data is copied
		// here.
		this.activeWorkOrderTypeId = 0L;
		this.newWorkOrderTypeId = 0L;
		this.newWorkOrderUserId = 0L;
		this.priority = false;

		this.typeOfService = in.readParcelable(TypeOfService.class.getClassLoader());
		this.typeOfServiceId = (Long) in.readValue(Long.class.getClassLoader());
		this.managementUnit = in.readParcelable(ManagementUnit.class.getClassLoader());
		this.activeWorkOrderTypeId = (Long) in.readValue(Long.class.getClassLoader());
		this.newWorkOrderTypeId = (Long) in.readValue(Long.class.getClassLoader());
		this.newWorkOrderUserId = (Long) in.readValue(Long.class.getClassLoader());
		this.workOrderTypeTitle = in.readString();
		this.privateComments = in.createTypedArrayList(Comment.CREATOR);
		// The priority flag was written as the byte 1 or 0, so any nonzero byte reads back as
		// true.
		this.priority = in.readByte() != 0;
		long tmpWorkOrderBeginDate = in.readLong();
		this.workOrderBeginDate = tmpWorkOrderBeginDate == -1 ? null : new Date(tmpWorkOrderBeginDate);
		long tmpWorkOrderDueDate = in.readLong();
		this.workOrderDueDate = tmpWorkOrderDueDate == -1 ? null : new Date(tmpWorkOrderDueDate);
	}

	public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
		public Report createFromParcel(Parcel source) {
			return new Report(source);
		}

		public Report[] newArray(int size) {
			return new Report[size];
		}
	};

}
