/*
 * Appointment status entry holding an id from the superclass and a name code, read from a JSON
 * list that ApplicationMenuBuilder supplies under the APPOINTMENT_STATUS key. The static getById
 * and getId each call getAll and scan the list it returns. getTitle and getColorRes map the name
 * code to a string resource and a colour resource. Parcel support carries only the superclass part
 * and the name.
 */
package com.galvira.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvira.base.R;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.PropertiesFileListDelegate;
import com.galvira.base.support.model.IdentificableNumber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AppointmentStatus extends IdentificableNumber implements PropertiesFileListDelegate {

    public static final String APPOINTMENT_STATUS = "APPOINTMENT_STATUS";

    /**
     * Name codes recognised by getTitle and getColorRes; any other name falls through to their
     * default branch.
     */
    public static final String APPOINTMENT_STATUS_GRANTED = "GRANTED";
    public static final String APPOINTMENT_STATUS_WAITING_QUEUE = "WAITING_QUEUE";
    public static final String APPOINTMENT_STATUS_DONE = "DONE";
    public static final String APPOINTMENT_STATUS_CANCELED = "CANCELED";
    public static final String NAME_FIELD_NAME = "name";

    @SerializedName(NAME_FIELD_NAME)
    private String name;

    public String getName() {
        return this.name;
    }

    /**
     * Maps the name code to a localised title, using general_not_available for unknown codes. The
     * name must not be null, because a switch on a null String throws.
     */
    public String getTitle(Context context) {
        String title;
        switch (this.getName()) {
            case APPOINTMENT_STATUS_GRANTED:
                title = context.getString(R.string.appointment_status_granted);
                break;
            case APPOINTMENT_STATUS_WAITING_QUEUE:
                title = context.getString(R.string.appointment_status_waiting_queue);
                break;
            case APPOINTMENT_STATUS_DONE:
                title = context.getString(R.string.appointment_status_done);
                break;
            case APPOINTMENT_STATUS_CANCELED:
                title = context.getString(R.string.appointment_status_canceled);
                break;
            default:
                title = context.getString(R.string.general_not_available);
                break;
        }
        return title;
    }

    /**
     * Only GRANTED (yellow) and DONE (green) get their own colours; WAITING_QUEUE, CANCELED and
     * unknown names all give galvira_blue. Like getTitle, this needs a non-null name.
     */
    public int getColorRes(Context context) {
        int titleColor;
        switch (this.getName()) {
            case APPOINTMENT_STATUS_GRANTED:
                titleColor = R.color.galvira_yellow;
                break;
            case APPOINTMENT_STATUS_WAITING_QUEUE:
                titleColor = R.color.galvira_blue;
                break;
            case APPOINTMENT_STATUS_DONE:
                titleColor = R.color.galvira_green;
                break;
            case APPOINTMENT_STATUS_CANCELED:
                titleColor = R.color.galvira_blue;
                break;
            default:
                titleColor = R.color.galvira_blue;
                break;
        }
        return titleColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    public AppointmentStatus() {
    }

    protected AppointmentStatus(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("name", getName())
                .toString();
    }

    /**
     * Parses the argument itself as JSON text into a list of AppointmentStatus, using a TypeToken
     * to keep the element type.
     */
    @Override
    public List getList(String propertyListName) {
        Gson gson = new Gson();
        Type menuListType = new TypeToken<List<AppointmentStatus>>() {
        }.getType();
        return gson.fromJson(propertyListName, menuListType);
    }

    @Override
    public List createEmptyList() {
        return new ArrayList<AppointmentStatus>();
    }

    /**
     * Passes the APPOINTMENT_STATUS key and a blank instance, which implements the getList and
     * createEmptyList delegate methods, and casts the untyped result.
     */
    public static List<AppointmentStatus> getAll() {
        return (List<AppointmentStatus>) ApplicationMenuBuilder.getList(APPOINTMENT_STATUS,
                new AppointmentStatus());
    }

    /**
     * Scans the whole list with no early exit, so when ids are duplicated the last match wins, and
     * the result is null when none matches. id must be non-null, because it is unboxed.
     */
    public static AppointmentStatus getById(Long id) {
        AppointmentStatus returnValue = null;
        List<AppointmentStatus> statusList = AppointmentStatus.getAll();
        for (AppointmentStatus status : statusList) {
            if (status.getId().longValue() == id.longValue()) {
                returnValue = status;
            }
        }
        return returnValue;
    }

    /**
     * Matches the name case-insensitively and returns the first hit, so "done" finds the DONE
     * entry's id. A result of -1L means no entry matched.
     */
    public static Long getId(String statusString) {
        List<AppointmentStatus> statusList = AppointmentStatus.getAll();
        for (AppointmentStatus status : statusList) {
            if (status.getName().equalsIgnoreCase(statusString)) {
                return status.getId();
            }
        }
        return -1L;
    }

    /**
     * Parcel factory that rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AppointmentStatus> CREATOR = new Parcelable.Creator<AppointmentStatus>() {
        public AppointmentStatus createFromParcel(Parcel source) {
            return new AppointmentStatus(source);
        }

        public AppointmentStatus[] newArray(int size) {
            return new AppointmentStatus[size];
        }
    };
}
