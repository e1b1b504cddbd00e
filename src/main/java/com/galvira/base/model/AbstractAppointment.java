/*
 * Base model for an appointment deliverable. ORMLite stores it in the appointments table, Gson
 * maps it to JSON with short field names, and it moves between components as a Parcelable. Related
 * user, process type and cancel cause objects live only in memory; their setters copy each
 * object's id into a persisted id field, and only those ids are stored. isValid checks the form
 * fields in a fixed order and returns a code for the first one missing, while getTitle,
 * getDescription and getDrawable build list text and icon from date, time, status and the sent and
 * modification dates. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.Galvira;
import com.galvira.base.R;
import com.galvira.base.support.model.AppointmentDate;
import com.galvira.base.support.model.AppointmentTime;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.model.DeliverableItemType;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = AbstractAppointment.TABLE_NAME)
public abstract class AbstractAppointment extends Deliverable implements Parcelable {

    /**
     * Codes returned by isValid naming the first form field that is missing; these four values are
     * all non-zero.
     */
    public static final int DATE_FORM_FIELD = 1;
    public static final int TIME_FORM_FIELD = 2;
    public static final int PROCESS_TYPE_FIELD = 3;
    public static final int REQUIREMENTS_ACCEPTED_FIELD = 4;

    /**
     * Returned by isValid when every check passes.
     */
    public static final int APPOINTMENT_VALID = 0;

    public static final String DATE_FIELD_NAME = "ad";
    public static final String TIME_FIELD_NAME = "at";
    public static final String USER_ID_FIELD_NAME = "uid";
    public static final String PROCESS_TYPE_ID_FIELD_NAME = "pt_id";
    public static final String REQUIREMENTS_ACCEPTED_FIELD_NAME = "ra";
    public static final String STATUS_ID_FIELD_NAME = "st_id";
    public static final String CANCEL_CAUSE_ID_FIELD_NAME = "cc_id";
    public static final String SERVER_ID_FIELD_NAME = "sid";

    public static final String TABLE_NAME = "appointments";

    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String PROCESS_TYPE_COLUMN_NAME = "pid";
    public static final String TIME_COLUMN_NAME = "time";
    public static final String DATE_COLUMN_NAME = "date";
    public static final String USER_COLUMN_NAME = "uid";
    public static final String REQUIREMENTS_ACCEPTED_COLUMN_NAME = "req_accepted";
    public static final String STATUS_ID_COLUMN_NAME = "status_id";
    public static final String CANCEL_CAUSE_COLUMN_NAME = "ccid";

    @SerializedName(SERVER_ID_FIELD_NAME)
    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;

    @SerializedName(USER_ID_FIELD_NAME)
    @DatabaseField(columnName = USER_COLUMN_NAME)
    private Long userId;

    /**
     * Not stored as a column; setUser copies its id into userId, which is what gets stored.
     */
    @DatabaseField(persisted = false)
    private AbstractUser user;

    @SerializedName(PROCESS_TYPE_ID_FIELD_NAME)
    @DatabaseField(columnName = PROCESS_TYPE_COLUMN_NAME)
    private Long processTypeId;

    /**
     * Memory-only; isValid reads this object, not just its id, to check the requirements URL.
     */
    @DatabaseField(persisted = false)
    private ProcessType processType;

    @SerializedName(STATUS_ID_FIELD_NAME)
    @DatabaseField(columnName = STATUS_ID_COLUMN_NAME)
    private Long statusId;

    /**
     * Memory-only; setCancelCause copies its id into cancelCauseId for storage.
     */
    @DatabaseField(persisted = false)
    private AppointmentCancelCause cancelCause;

    @SerializedName(CANCEL_CAUSE_ID_FIELD_NAME)
    @DatabaseField(columnName = CANCEL_CAUSE_COLUMN_NAME)
    private Long cancelCauseId;

    /**
     * Fecha seleccionada
     */
    @SerializedName(DATE_FIELD_NAME)
    @DatabaseField(columnName = DATE_COLUMN_NAME, dataType = DataType.SERIALIZABLE)
    protected AppointmentDate date;

    /**
     * Bloque de tiempo
     */
    @SerializedName(TIME_FIELD_NAME)
    @DatabaseField(columnName = TIME_COLUMN_NAME, dataType = DataType.SERIALIZABLE)
    protected AppointmentTime time;

    /**
     * Indica si aceptaron los requerimientos
     */
    @SerializedName(REQUIREMENTS_ACCEPTED_FIELD_NAME)
    @DatabaseField(columnName = REQUIREMENTS_ACCEPTED_COLUMN_NAME)
    private boolean requirementsAccepted = false;

    /**
     * Every new appointment passes a fresh random UUID to the Deliverable constructor as its
     * identifier.
     */
    public AbstractAppointment() {
        super(UUID.randomUUID().toString());
    }

    @Override
    public int getDeliverableType() {
        // Fixed type code passed to DeliverableItemType in getTitle and getDrawable to pick the
        // type description and the icon.
        return 3;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Protected, so outside callers change the id through setUser, which keeps user and userId in
     * step.
     */
    protected void setUserId(Long userId) {
        this.userId = userId;
    }

    public AbstractUser getUser() {
        return user;
    }

    public void setUser(AbstractUser user) {
        // A null user also clears userId; otherwise the id is taken from user.getId().
        this.user = user;
        if (user != null) {
            setUserId(user.getId());
        } else {
            setUserId(null);
        }
    }

    public ProcessType getProcessType() {
        return processType;
    }

    public void setProcessType(ProcessType processType) {
        // Keeps processTypeId in step with the object, and clears it when given null.
        this.processType = processType;
        if (processType != null) {
            setProcessTypeId(processType.getId());
        } else {
            setProcessTypeId(null);
        }
    }

    public Long getProcessTypeId() {
        return processTypeId;
    }

    /**
     * Setting only the id leaves processType unchanged, so the object and the id can disagree.
     */
    public void setProcessTypeId(Long processTypeId) {
        this.processTypeId = processTypeId;
    }

    public AppointmentCancelCause getCancelCause() {
        return cancelCause;
    }

    public void setCancelCause(AppointmentCancelCause cancelCause) {
        // Keeps cancelCauseId in step with the object, and clears it when given null.
        this.cancelCause = cancelCause;
        if (cancelCause != null) {
            setCancelCauseId(cancelCause.getId());
        } else {
            setCancelCauseId(null);
        }
    }

    public Long getCancelCauseId() {
        return cancelCauseId;
    }

    public void setCancelCauseId(Long cancelCauseId) {
        this.cancelCauseId = cancelCauseId;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public AppointmentDate getDate() {
        return date;
    }

    public void setDate(AppointmentDate date) {
        this.date = date;
    }

    public AppointmentTime getTime() {
        return time;
    }

    public void setTime(AppointmentTime time) {
        this.time = time;
    }

    public boolean isRequirementsAccepted() {
        return requirementsAccepted;
    }

    public void setRequirementsAccepted(boolean requirementsAccepted) {
        this.requirementsAccepted = requirementsAccepted;
    }

    @Override
    public boolean isDirty() {
        // The appointment counts as dirty once a process type id, a date or a time is set; a user,
        // status or requirements flag alone does not count.
        return getProcessTypeId() != null ||
                getDate() != null ||
                getTime() != null;
    }

    /**
     * Checks run in order: date, time, process type id, then requirements, and the first failure
     * wins. Example: with a date set but no time and no process type, the result is
     * TIME_FORM_FIELD (2). The requirements check applies only when the process type has a
     * non-empty requirements URL, and it reads getProcessType(), so the object must be set along
     * with its id.
     */
    public int isValid() {
        if (getDate() == null) {
            return DATE_FORM_FIELD;
        } else if (getTime() == null) {
            return TIME_FORM_FIELD;
        } else if (getProcessTypeId() == null) {
            return PROCESS_TYPE_FIELD;
        } else if (StringUtils.isNotEmpty(getProcessType().getRequirementsUrl()) && !isRequirementsAccepted()) {
            return REQUIREMENTS_ACCEPTED_FIELD;
        } else {
            return APPOINTMENT_VALID;
        }
    }

    @Override
    public String getTitle(Context context) {
        // Needs non-null date and time. The format string comes from Galvira.getContext(), while
        // the type description uses the given context. The second argument joins the date parts
        // with "/" and then adds the time title.
        return MessageFormat.format(Galvira.getContext().getString(R.string.stored_item_report_title),
                DeliverableItemType.getDescription(context, getDeliverableType()),
                getDate().getDescription("/") + " " + getTime().getTitle(null));
    }

    @Override
    public String getDescription(Context context) {
        // Order of precedence: a status id shows the status title; otherwise a sent date shows the
        // sent text; otherwise a modification date shows the saved text; with none of these the
        // result is an empty string. Both dated texts show the modification date, not the sent
        // date, and use "" when it is null.
        return getStatusId() != null ?
                MessageFormat.format(Galvira.getContext().getString(R.string.stored_item_status), AppointmentStatus.getById(getStatusId()).getTitle(Galvira.getContext())) :
                getSentDate() != null ?
                        MessageFormat.format(Galvira.getContext().getString(R.string.sent_item_report_description), getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "") :
                        getModificationDate() != null ?
                                MessageFormat.format(Galvira.getContext().getString(R.string.saved_item_report_description), getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "") : "";
    }

    @Override
    public Object getDrawable(Context context) {
        // Colour comes from AppointmentStatus looked up by this status id; with no status it falls
        // back to the base blue.
        return DeliverableItemType.getDrawable(context, getDeliverableType(), (getStatusId() == null ? R.color.galvira_blue : AppointmentStatus.getById(getStatusId()).getColorRes(context)));
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("serverId", serverId)
                .append("user", user)
                .append("userId", userId)
                .append("processType", processType)
                .append("processTypeId", processTypeId)
                .append("statusId", statusId)
                .append("date", date)
                .append("time", time)
                .append("requirementsAccepted", requirementsAccepted)
                .append("cancelCause", cancelCause)
                .append("cancelCauseId", cancelCauseId)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data is written first and each field goes in a fixed order that the Parcel
        // constructor reads back. Nullable Longs use writeValue so null survives, and the boolean
        // is written as a byte 1 or 0.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.serverId);
        dest.writeParcelable(this.user, flags);
        dest.writeValue(this.userId);
        dest.writeParcelable(this.processType, flags);
        dest.writeValue(this.processTypeId);
        dest.writeValue(this.statusId);
        dest.writeParcelable(this.date, flags);
        dest.writeParcelable(this.time, flags);
        dest.writeByte(requirementsAccepted ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cancelCause, flags);
        dest.writeValue(this.cancelCauseId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any new field must go in the
     * same position in both.
     */
    protected AbstractAppointment(Parcel in) {
        super(in);
        // readValue returns Object; the cast to Long holds because writeValue stored either a Long
        // or null.
        this.serverId = (Long) in.readValue(Long.class.getClassLoader());
        this.user = in.readParcelable(AbstractUser.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.processType = in.readParcelable(ProcessType.class.getClassLoader());
        this.processTypeId = (Long) in.readValue(Long.class.getClassLoader());
        this.statusId = (Long) in.readValue(Long.class.getClassLoader());
        this.date = in.readParcelable(AppointmentDate.class.getClassLoader());
        this.time = in.readParcelable(AppointmentTime.class.getClassLoader());
        // Any non-zero byte becomes true, matching the 1/0 written for requirementsAccepted.
        this.requirementsAccepted = in.readByte() != 0;
        this.cancelCause = in.readParcelable(AppointmentCancelCause.class.getClassLoader());
        this.cancelCauseId = (Long) in.readValue(Long.class.getClassLoader());
    }
}
