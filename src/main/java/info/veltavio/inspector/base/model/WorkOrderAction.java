/*
 * Represents a named work order action that can be passed in a Parcel and turned into a localized
 * title. getTitle maps four fixed names to string resources and uses a "not available" string for
 * any other name. As a PropertiesFileListDelegate, an instance parses a JSON array into a list of
 * actions through getList. getAll passes the WORK_ORDER_ACTIONS key and a new instance to
 * ApplicationMenuBuilder.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.PropertiesFileListDelegate;
import com.galvira.base.support.model.IdentificableNumber;

import info.veltavio.inspector.base.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class WorkOrderAction extends IdentificableNumber implements PropertiesFileListDelegate {

    public static final String WORK_ORDER_ACTION_LIST = "WORK_ORDER_ACTIONS";

    public static final String NAME_FIELD_NAME = "name";

    @SerializedName(NAME_FIELD_NAME)
    private String name;

    /**
     * The names getTitle recognises; they must match the name text exactly.
     */
    private static final String WORK_ORDER_ACTION_NOT_VERIFIED = "NOT_VERIFIED";
    private static final String WORK_ORDER_ACTION_VERIFIED = "VERIFIED";
    private static final String WORK_ORDER_ACTION_DONE = "DONE";
    private static final String WORK_ORDER_ACTION_REJECTED = "REJECTED";

    public String getName() {
        return name;
    }

    /**
     * Switching on a String requires getName to be non-null, or the switch throws. For example,
     * "DONE" gives the work_order_action_done string, and "PAUSED" falls to the default.
     */
    public String getTitle(Context context) {
        String title;
        switch (getName()) {
            case WORK_ORDER_ACTION_NOT_VERIFIED:
                title = context.getString(R.string.work_order_action_not_verified);
                break;
            case WORK_ORDER_ACTION_VERIFIED:
                title = context.getString(R.string.work_order_action_verified);
                break;
            case WORK_ORDER_ACTION_DONE:
                title = context.getString(R.string.work_order_action_done);
                break;
            case WORK_ORDER_ACTION_REJECTED:
                title = context.getString(R.string.work_order_action_rejected);
                break;
            default:
                title = context.getString(info.veltavio.inspector.base.R.string.general_not_available);
                break;
        }
        return title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name is written after the superclass data, matching the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    public WorkOrderAction() {
    }

    protected WorkOrderAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public static final Parcelable.Creator<WorkOrderAction> CREATOR = new Parcelable.Creator<WorkOrderAction>() {
        public WorkOrderAction createFromParcel(Parcel source) {
            return new WorkOrderAction(source);
        }

        public WorkOrderAction[] newArray(int size) {
            return new WorkOrderAction[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("name", this.getName())
                .toString();
    }

    /**
     * Parses a JSON array of action objects, each with a "name" key, into WorkOrderAction
     * instances. Null or empty input makes Gson return null.
     */
    @Override
    public List getList(String jsonList) {
        Gson gson = new Gson();
        Type menuListType = new TypeToken<List<WorkOrderAction>>() {
        }.getType();
        return (List) gson.fromJson(jsonList, menuListType);
    }

    @Override
    public List createEmptyList() {
        return new ArrayList();
    }

    /**
     * A fresh, empty instance is passed only to act as the parsing delegate for the list stored
     * under WORK_ORDER_ACTIONS.
     */
    public static List<WorkOrderAction> getAll() {

        return ApplicationMenuBuilder.getList(WORK_ORDER_ACTION_LIST, new WorkOrderAction());
    }

}
