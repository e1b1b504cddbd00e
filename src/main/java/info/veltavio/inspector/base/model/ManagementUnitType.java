/*
 * A management unit type tied to a type of service through tosId. Gson reads it from JSON and
 * ORMLite stores it under the same key names. Adaptable shows the title as both title and
 * description, with no drawable. It is also Parcelable, writing its own fields after the
 * superclass's in the order the parcel constructor reads them.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ManagementUnitType extends IdentificableNumber implements Adaptable {

    /**
     * JSON keys for Gson and column names for ORMLite; they hold the same strings but are separate
     * constants, so either can change alone.
     */
    public static final String TITLE_FIELD_NAME = "title";
    public static final String TOS_ID_FIELD_NAME = "tos_id";
    public static final String TITLE_COLUMN_NAME = "title";
    public static final String TOS_ID_COLUMN_NAME = "tos_id";


    @SerializedName(TITLE_FIELD_NAME)
    @DatabaseField(columnName = TITLE_COLUMN_NAME)
    private String title;

    @SerializedName(TOS_ID_FIELD_NAME)
    @DatabaseField(columnName = TOS_ID_COLUMN_NAME)
    private Long tosId;

    public ManagementUnitType() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTosId() {
        return tosId;
    }

    public void setTosId(Long tosId) {
        this.tosId = tosId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // writeValue and readValue keep a null tosId as null without a sentinel; the parcel
        // constructor must read title and then tosId, after super.
        dest.writeValue(this.tosId);
    }

    protected ManagementUnitType(Parcel in) {
        super(in);
        this.title = in.readString();
        this.tosId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ManagementUnitType> CREATOR = new Parcelable.Creator<ManagementUnitType>() {
        public ManagementUnitType createFromParcel(Parcel source) {
            return new ManagementUnitType(source);
        }

        public ManagementUnitType[] newArray(int size) {
            return new ManagementUnitType[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString()).append(TITLE_FIELD_NAME, getTitle())
                .append("tosId", getTosId())
                .toString();
    }

    @Override
    public String getTitle(Context context) {
        return getTitle();
    }

    @Override
    public String getDescription(Context context) {
        return getTitle();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }
}
