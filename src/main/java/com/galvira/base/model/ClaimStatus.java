/*
 * Represents one claim status taken from a JSON list stored under the CLAIM_STATUS key, where each
 * status has a numeric id and a name such as DONE. The static lookups get that list from
 * ApplicationMenuBuilder. They pass a fresh instance as the PropertiesFileListDelegate, whose
 * getList parses the JSON text into ClaimStatus objects. The name drives the localized title and
 * the color resource through matching switches, and it is the only field written to a Parcel after
 * the superclass part.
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

public class ClaimStatus extends IdentificableNumber implements PropertiesFileListDelegate, Adaptable {

    public static final String CLAIM_STATUS_IN_MODERATION = "IN_MODERATION";
    public static final String CLAIM_STATUS_IN_PROCESS = "IN_PROCESS";
    public static final String CLAIM_STATUS_DONE = "DONE";
    public static final String CLAIM_STATUS_REJECTED = "REJECTED";
    public static final String NAME_FIELD_NAME = "name";

    /**
     * Key passed to ApplicationMenuBuilder in getAll to select the claim status list.
     */
    public static final String WORK_ORDER_ACTION_LIST = "CLAIM_STATUS";

    @SerializedName(NAME_FIELD_NAME)
    private String name;

    public static final Parcelable.Creator<ClaimStatus> CREATOR = new Parcelable.Creator<ClaimStatus>() {
        public ClaimStatus createFromParcel(Parcel source) {
            return new ClaimStatus(source);
        }

        public ClaimStatus[] newArray(int size) {
            return new ClaimStatus[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public String getTitle(Context context) {
        // A switch on a String calls hashCode on it, so a null name throws NullPointerException.
        // Names are matched case-sensitively, and any name outside the four constants falls to the
        // not-available string.
        switch (getName()) {
            case CLAIM_STATUS_IN_MODERATION:
                return context.getString(R.string.claim_status_in_moderation);
            case CLAIM_STATUS_IN_PROCESS:
                return context.getString(R.string.claim_status_in_process);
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
     * Returns a color resource id, not a resolved color, and never reads the Context. REJECTED and
     * any unknown name share the blue used for IN_PROCESS, and a null name throws as it does in
     * getTitle.
     */
    public int getColorRes(Context context) {
        switch (getName()) {
            case CLAIM_STATUS_IN_MODERATION:
                return R.color.galvira_yellow;
            case CLAIM_STATUS_IN_PROCESS:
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

    public ClaimStatus() {
        super();
    }

    protected ClaimStatus(Parcel in) {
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
        // Builds the List<ClaimStatus> type through an anonymous TypeToken subclass so that Gson
        // keeps the element type. Null JSON text yields null rather than an empty list.
        Gson gson = new Gson();
        Type menuListType = new TypeToken<List<ClaimStatus>>() {
        }.getType();
        return gson.fromJson(stringList, menuListType);
    }

    @Override
    public List createEmptyList() {
        return new ArrayList<ClaimStatus>();
    }

    public static List<ClaimStatus> getAll() {
        return ApplicationMenuBuilder.getList(WORK_ORDER_ACTION_LIST, new ClaimStatus());
    }

    /**
     * Scans every status without stopping, so if ids repeat the last match wins. Returns null when
     * nothing matches. A null id, or a status with a null id, throws when unboxed.
     */
    public static ClaimStatus getById(Long id) {
        ClaimStatus returnValue = null;
        List<ClaimStatus> statusList = getAll();

        for (ClaimStatus status : statusList) {
            if (status.getId().longValue() == id.longValue()) {
                returnValue = status;
            }
        }

        return returnValue;
    }


    /**
     * Matches names ignoring case and returns the first hit, so "done" finds the DONE entry. The
     * value -1 marks no match, so callers must check for -1 rather than null.
     */
    public static Long getId(String statusString) {
        List<ClaimStatus> statusList = getAll();

        for (ClaimStatus status : statusList) {
            if (status.getName().equalsIgnoreCase(statusString)) {
                return status.getId();
            }
        }

        return -1L;
    }
}
