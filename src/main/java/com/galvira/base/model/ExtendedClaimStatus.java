/*
 * Represents one extended claim status from the JSON list stored under the EXTENDED_CLAIM_STATUS
 * key. It adds in-time and overdue variants of the moderation and processing states to the four
 * base names. The lookups by id, by name, and from name to id all call getAll. getAll gets the
 * list from ApplicationMenuBuilder, passing a fresh instance as the PropertiesFileListDelegate
 * that parses the JSON with Gson. The name alone decides the localized title, the color resource
 * and the due status, each through its own switch, and it is the only field this class adds to the
 * Parcel after the superclass part.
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
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtendedClaimStatus extends IdentificableNumber implements PropertiesFileListDelegate, Adaptable {

    public static final String CLAIM_STATUS_IN_MODERATION = "IN_MODERATION";
    public static final String CLAIM_STATUS_IN_MODERATION_IN_TIME = "IN_MODERATION_IN_TIME";
    public static final String CLAIM_STATUS_IN_MODERATION_OVERDUE = "IN_MODERATION_OVERDUE";
    public static final String CLAIM_STATUS_IN_PROCESS = "IN_PROCESS";
    public static final String CLAIM_STATUS_IN_PROCESS_IN_TIME = "IN_PROCESS_IN_TIME";
    public static final String CLAIM_STATUS_IN_PROCESS_OVERDUE = "IN_PROCESS_OVERDUE";
    public static final String CLAIM_STATUS_DONE = "DONE";
    public static final String CLAIM_STATUS_REJECTED = "REJECTED";
    public static final String NAME_FIELD_NAME = "name";
    /**
     * Key handed to ApplicationMenuBuilder by getAll to pick the extended status list.
     */
    public static final String WORK_ORDER_ACTION_LIST = "EXTENDED_CLAIM_STATUS";
    /**
     * Values returned by getDueStatus. They are lower-case words, not status names, so they cannot
     * be passed to getByName or getId.
     */
    private static final String DUE_STATUS_IN_TIME = "intime";
    private static final String DUE_STATUS_OVERDUE = "overdue";

    @SerializedName(NAME_FIELD_NAME)
    private String name;

    public static final Parcelable.Creator<ExtendedClaimStatus> CREATOR = new Parcelable.Creator<ExtendedClaimStatus>() {
        public ExtendedClaimStatus createFromParcel(Parcel source) {
            return new ExtendedClaimStatus(source);
        }

        public ExtendedClaimStatus[] newArray(int size) {
            return new ExtendedClaimStatus[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public String getTitle(Context context) {
        // Each of the eight names maps to its own string resource and is compared
        // case-sensitively. Other names yield the not-available string, and a null name throws
        // NullPointerException from the String switch.
        switch (getName()) {
            case CLAIM_STATUS_IN_MODERATION:
                return context.getString(R.string.claim_status_in_moderation);
            case CLAIM_STATUS_IN_MODERATION_IN_TIME:
                return context.getString(R.string.claim_status_in_moderation_in_time);
            case CLAIM_STATUS_IN_MODERATION_OVERDUE:
                return context.getString(R.string.claim_status_in_moderation_overdue);
            case CLAIM_STATUS_IN_PROCESS:
                return context.getString(R.string.claim_status_in_process);
            case CLAIM_STATUS_IN_PROCESS_IN_TIME:
                return context.getString(R.string.claim_status_in_process_in_time);
            case CLAIM_STATUS_IN_PROCESS_OVERDUE:
                return context.getString(R.string.claim_status_in_process_overdue);
            case CLAIM_STATUS_DONE:
                return context.getString(R.string.claim_status_done);
            case CLAIM_STATUS_REJECTED:
                return context.getString(R.string.claim_status_rejected);
            default:
                return context.getString(R.string.general_not_available);
        }
    }

    @Override
    public String getDescription(Context context) {
        return getName();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }

    /**
     * Groups by phase rather than by due state: all three moderation names give yellow, all three
     * processing names give blue, and DONE gives green. REJECTED and any unrecognized name also
     * give blue. The result is a resource id to be resolved elsewhere, and the Context is never
     * read.
     */
    public int getColorRes(Context context) {
        switch (getName()) {
            case CLAIM_STATUS_IN_MODERATION:
            case CLAIM_STATUS_IN_MODERATION_IN_TIME:
            case CLAIM_STATUS_IN_MODERATION_OVERDUE:
                return R.color.galvira_yellow;
            case CLAIM_STATUS_IN_PROCESS:
            case CLAIM_STATUS_IN_PROCESS_IN_TIME:
            case CLAIM_STATUS_IN_PROCESS_OVERDUE:
                return R.color.galvira_blue;
            case CLAIM_STATUS_DONE:
                return R.color.galvira_green;
            case CLAIM_STATUS_REJECTED:
                return R.color.galvira_blue;
            default:
                return R.color.galvira_blue;
        }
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

    public ExtendedClaimStatus() {
        super();
    }

    protected ExtendedClaimStatus(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("name", getName()).toString();
    }

    @Override
    public List getList(String stringList) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // ExtendedClaimStatus objects instead of maps. Null JSON text yields null.
        Type menuListType = new TypeToken<List<ExtendedClaimStatus>>() {
        }.getType();
        return gson.fromJson(stringList, menuListType);
    }

    @Override
    public List createEmptyList() {
        return new ArrayList<ExtendedClaimStatus>();
    }

    public static List<ExtendedClaimStatus> getAll() {
        return ApplicationMenuBuilder.getList(WORK_ORDER_ACTION_LIST, new ExtendedClaimStatus());
    }

    /**
     * Walks the whole list and keeps the last status whose id equals the given one, or returns
     * null if none does. Unboxing makes a null id throw.
     */
    public static ExtendedClaimStatus getById(Long id) {
        ExtendedClaimStatus returnValue = null;
        List<ExtendedClaimStatus> statusList = getAll();

        for (ExtendedClaimStatus status : statusList) {
            if (status.getId().longValue() == id.longValue()) {
                returnValue = status;
            }
        }

        return returnValue;
    }


    /**
     * Returns the id of the first status whose name matches ignoring case, or -1 when none does.
     * Callers must test for -1 rather than null.
     */
    public static Long getId(String statusString) {
        List<ExtendedClaimStatus> statusList = getAll();

        for (ExtendedClaimStatus status : statusList) {
            if (status.getName().equalsIgnoreCase(statusString)) {
                return status.getId();
            }
        }

        return -1L;
    }

    /**
     * Uses the same case-insensitive first-match search as getId but returns the status itself, or
     * null. For example, "in_process_overdue" finds IN_PROCESS_OVERDUE.
     */
    public static ExtendedClaimStatus getByName(String statusName) {
        List<ExtendedClaimStatus> statusList = getAll();

        for (ExtendedClaimStatus status : statusList) {
            if (status.getName().equalsIgnoreCase(statusName)) {
                return status;
            }
        }

        return null;
    }

    /**
     * Derives the due state from the full name. IN_MODERATION_OVERDUE gives "overdue" and
     * IN_PROCESS_IN_TIME gives "intime". Plain IN_MODERATION, IN_PROCESS, DONE, REJECTED and
     * unknown names give null, and a null name throws.
     */
    public String getDueStatus() {
        switch (getName()) {
            case CLAIM_STATUS_IN_MODERATION_OVERDUE:
            case CLAIM_STATUS_IN_PROCESS_OVERDUE:
                return DUE_STATUS_OVERDUE;
            case CLAIM_STATUS_IN_MODERATION_IN_TIME:
            case CLAIM_STATUS_IN_PROCESS_IN_TIME:
                return DUE_STATUS_IN_TIME;
            default:
                return null;
        }
    }
}
