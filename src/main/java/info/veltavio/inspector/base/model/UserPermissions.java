/*
 * Describes one permission entry: a numeric level, a flag for access to all types of service, and
 * a list of per-type-of-service permissions. Gson reads it from JSON under the level, all_tos and
 * tos keys, and it travels between components as a Parcelable. getTosIds and getLevel(Long) walk
 * the tos list, so that list must not be null when they run.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UserPermissions implements Parcelable {

    public static final String LEVEL_FIELD_KEY = "level";
    public static final String ALL_TOS_AVAILABLE_FIELD_KEY = "all_tos";
    public static final String TOS_AVAILABLE_FIELD_KEY = "tos";

    @SerializedName(LEVEL_FIELD_KEY)
    private Integer level;
    @SerializedName(ALL_TOS_AVAILABLE_FIELD_KEY)
    private boolean allTosAvailable = false;

    @SerializedName(TOS_AVAILABLE_FIELD_KEY)
    private List<TypeOfServicePermision> tos;

    /**
     * An empty list lets the lookups below run on a new object without a null check.
     */
    public UserPermissions() {
        this.tos = new ArrayList<>();
    }

    /**
     * Reads the level, the flag byte and then the list, in the order writeToParcel writes them,
     * into a fresh list.
     */
    protected UserPermissions(Parcel in) {
        this.level = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allTosAvailable = in.readByte() != 0;
        this.tos = new ArrayList<>();
        in.readList(this.tos, TypeOfServicePermision.class.getClassLoader());
    }

    public boolean isAllTosAvailable() {
        return allTosAvailable;
    }

    public void setAllTosAvailable(boolean allTosAvailable) {
        this.allTosAvailable = allTosAvailable;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public List<TypeOfServicePermision> getTos() {
        return tos;
    }

    public void setTos(List<TypeOfServicePermision> tos) {
        this.tos = tos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.level);
        dest.writeByte(this.allTosAvailable ? (byte) 1 : (byte) 0);
        dest.writeList(this.tos);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("level", getLevel())
                .append("allTosAvailable", isAllTosAvailable())
                .append("tos", getTos())
                .toString();
    }

    public static final Parcelable.Creator<UserPermissions> CREATOR = new Parcelable.Creator<UserPermissions>() {
        @Override
        public UserPermissions createFromParcel(Parcel source) {
            return new UserPermissions(source);
        }

        @Override
        public UserPermissions[] newArray(int size) {
            return new UserPermissions[size];
        }
    };

    /**
     * Returns a new list of the entry ids in list order, keeping any duplicates.
     */
    public List<Long> getTosIds() {
        List<Long> idList = new ArrayList<>();
        for (TypeOfServicePermision perm :
                tos) {
            idList.add(perm.getId());
        }
        return idList;
    }

    /**
     * Returns the level of the first entry whose id equals the argument, or 0 if none match. With
     * entries 3→2 and 7→5, an id of 7 gives 5 and an id of 9 gives 0. The flag and the overall
     * level are not consulted, and the argument must be non-null.
     */
    public Integer getLevel(Long typeOfServiceId) {
        for (TypeOfServicePermision perm :
                tos) {
            // longValue compares the numbers, because == on two Long objects compares references
            // and can miss equal ids.
            if (perm.getId().longValue() == typeOfServiceId.longValue()) {
                return perm.getLevel();
            }
        }
        return 0;
    }
}
