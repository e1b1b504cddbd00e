/*
 * Stores a user as a row of the ORMLite "users" table, adds a permissions map and a logged-in flag
 * to the base user, and supplies display text through Adaptable. The map is not stored directly.
 * ORMLite reads and writes the prm column through getPermissionsString and setPermissionsString,
 * which convert it to and from JSON with Gson. The Parcel path sends the same JSON string after
 * the base class fields.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.support.model.Adaptable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = "users")
public class User extends AbstractUser implements Adaptable {

    public static final String PERMISSIONS_FIELD_NAME = "prm";
    public static final String PERMISSIONS_COLUMN_NAME = "prm";

    public static final String LOGGED_IN_COLUMN_NAME = "logged";

    /**
     * Gson fills this from the prm key; having no DatabaseField, it is not a column itself.
     */
    @SerializedName(PERMISSIONS_FIELD_NAME)
    private Map<String, UserPermissions> permissions;

    /**
     * useGetSet makes ORMLite go through the getter and setter, so the column value is built from
     * the map on save and parsed back into it on load.
     */
    @DatabaseField(columnName = PERMISSIONS_COLUMN_NAME, useGetSet = true)
    private String permissionsString;

    @DatabaseField(canBeNull = false, columnName = LOGGED_IN_COLUMN_NAME)
    private boolean loggedIn = false;

    public User() {
    }

    /**
     * super(in) must consume the base fields first, then the permissions JSON and the flag,
     * matching writeToParcel.
     */
    protected User(Parcel in) {
        super(in);
        setPermissionsString(in.readString());
        setLoggedIn(in.readInt() == 1);
    }

    public Map<String, UserPermissions> getPermissions() {
        return permissions;
    }

    public void setPermissions(Map<String, UserPermissions> permissions) {
        this.permissions = permissions;
    }

    public String getPermissionsString() {
        // A null map and an empty map both give null, so after a reload or a Parcel round trip a
        // null map comes back as an empty HashMap.
        return (permissions != null && !permissions.isEmpty()) ? new Gson().toJson(permissions) : null;
    }

    public void setPermissionsString(String permissionsString) {
        if (StringUtils.isNotEmpty(permissionsString)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so the values decode as UserPermissions rather
            // than as plain maps.
            Type type = new TypeToken<Map<String, UserPermissions>>() {
            }.getType();
            permissions = gson.fromJson(permissionsString, type);
        } else {
            permissions = new HashMap<>();
        }

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.getPermissionsString());
        dest.writeInt((this.isLoggedIn()) ? 1 : 0);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("permissions", getPermissionsString())
                .append("loggedIn", isLoggedIn())
                .toString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String getTitle(Context context) {
        // Joins the names with one space, and skips the space when the last name is null or empty:
        // first name A and last name B give "A B", while A alone gives "A".
        StringBuilder sb = new StringBuilder();
        sb.append(getFirstName());
        if (StringUtils.isNotEmpty(getLastName())) {
            sb.append(" ").append(getLastName());
        }
        return sb.toString();
    }

    @Override
    public String getDescription(Context context) {
        return getTitle(context);
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }
}
