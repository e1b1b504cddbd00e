/*
 * Holds the filter values for a report search, such as street and number range, service type,
 * claim issue, status and priority, user, a date window and a page number, and carries them
 * between Android components as a Parcelable. Setters fill the fields one at a time, and
 * setClaimStatus also fills dueStatus from the same status object. writeToParcel and the Parcel
 * constructor write and read the fields in one fixed sequence, so both must be changed together
 * whenever a field is added, removed or moved.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvira.base.model.ExtendedClaimStatus;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReportSearchCriteria implements Parcelable {
    private Long id;
    private String streetName;
    private Long streetId;
    private String beginStreetNumber;
    private String endStreetNumber;
    private Long typeOfServiceId;
    private Long claimIssueId;
    private Long claimStatus;
    private Long claimPriority;
    private Long userAction;
    private Long userId;
    private String dateType;
    private Date beginDate;
    private Date endDate;
    /**
     * Starts at 1, so a new criteria object asks for the first page unless setPage changes it.
     */
    private int page = 1;
    private String dueStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public Long getStreetId() {
        return streetId;
    }

    public void setStreetId(Long streetId) {
        this.streetId = streetId;
    }

    public String getBeginStreetNumber() {
        return beginStreetNumber;
    }

    public void setBeginStreetNumber(String beginStreetNumber) {
        this.beginStreetNumber = beginStreetNumber;
    }

    public String getEndStreetNumber() {
        return endStreetNumber;
    }

    public void setEndStreetNumber(String endStreetNumber) {
        this.endStreetNumber = endStreetNumber;
    }

    public Long getTypeOfServiceId() {
        return typeOfServiceId;
    }

    public void setTypeOfServiceId(Long typeOfServiceId) {
        this.typeOfServiceId = typeOfServiceId;
    }

    public Long getClaimIssueId() {
        return claimIssueId;
    }

    public void setClaimIssueId(Long claimIssueId) {
        this.claimIssueId = claimIssueId;
    }

    public Long getClaimStatus() {
        return claimStatus;
    }

    /**
     * Takes the status object rather than a Long and keeps only its id, which is what
     * getClaimStatus returns. It also overwrites dueStatus with the status's due status, so a
     * later setDueStatus call wins over it. The argument must not be null, because both of its
     * getters are called.
     */
    public void setClaimStatus(ExtendedClaimStatus claimStatus) {
        this.claimStatus = claimStatus.getId();
        this.setDueStatus(claimStatus.getDueStatus());
    }

    public Long getClaimPriority() {
        return claimPriority;
    }

    public void setClaimPriority(Long claimPriority) {
        this.claimPriority = claimPriority;
    }

    public Long getUserAction() {
        return userAction;
    }

    public void setUserAction(Long userAction) {
        this.userAction = userAction;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDueStatus() {
        return dueStatus;
    }

    public void setDueStatus(String dueStatus) {
        this.dueStatus = dueStatus;
    }

    /**
     * Leaves every field null except page, which stays 1.
     */
    public ReportSearchCriteria() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Long with its type, so a null id or filter survives the round trip,
        // which writeLong would not allow. Each value here must line up with the read at the same
        // position in the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeString(this.streetName);
        dest.writeValue(this.streetId);
        dest.writeString(this.beginStreetNumber);
        dest.writeString(this.endStreetNumber);
        dest.writeValue(this.typeOfServiceId);
        dest.writeValue(this.claimIssueId);
        dest.writeValue(this.claimStatus);
        dest.writeValue(this.claimPriority);
        dest.writeValue(this.userAction);
        dest.writeValue(this.userId);
        dest.writeString(this.dateType);
        // -1 marks a missing date
        dest.writeLong(beginDate != null ? beginDate.getTime() : -1);
        // The end date uses the same sentinel, so a Date whose time is exactly -1 ms would also
        // come back as null.
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        // page is boxed to an Integer here, and the constructor casts it back before unboxing.
        dest.writeValue(this.page);
        dest.writeString(dueStatus);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Reading one field out of order would shift
     * every later value into the wrong field or make the casts fail.
     */
    protected ReportSearchCriteria(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.streetName = in.readString();
        this.streetId = (Long) in.readValue(Long.class.getClassLoader());
        this.beginStreetNumber = in.readString();
        this.endStreetNumber = in.readString();
        this.typeOfServiceId = (Long) in.readValue(Long.class.getClassLoader());
        this.claimIssueId = (Long) in.readValue(Long.class.getClassLoader());
        this.claimStatus = (Long) in.readValue(Long.class.getClassLoader());
        this.claimPriority = (Long) in.readValue(Long.class.getClassLoader());
        this.userAction = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.dateType = in.readString();
        long tmpBeginDate = in.readLong();
        // A stored -1 turns back into null; any other value, for example 0, becomes new Date(0).
        this.beginDate = tmpBeginDate == -1 ? null : new Date(tmpBeginDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dueStatus = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays of them; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ReportSearchCriteria> CREATOR = new Parcelable.Creator<ReportSearchCriteria>() {
        @Override
        public ReportSearchCriteria createFromParcel(Parcel source) {
            return new ReportSearchCriteria(source);
        }

        @Override
        public ReportSearchCriteria[] newArray(int size) {
            return new ReportSearchCriteria[size];
        }
    };

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prints the simple class name followed by name=value pairs in
        // brackets.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", id)
                .append("streetName", streetName)
                .append("streetId", streetId)
                .append("beginStreetNumber", beginStreetNumber)
                .append("endStreetNumber", endStreetNumber)
                .append("typeOfServiceId", typeOfServiceId)
                .append("claimIssueId", claimIssueId)
                .append("claimStatus", claimStatus)
                .append("claimPriority", claimPriority)
                .append("userAction", userAction)
                .append("userId", userId)
                .append("dateType", dateType)
                .append("beginDate", beginDate)
                .append("endDate", endDate)
                .append("page", page)
                .toString();
    }
}
