/*
 * Stores a work order type, a title plus a Long tos id, as an ORMLite row in the work_order_type
 * table and as a Gson object whose JSON keys equal the column names. It moves between Android
 * components as a Parcelable, appending its two fields after whatever the superclass writes. As an
 * Adaptable it shows the title as both title and description, with no drawable.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@DatabaseTable(tableName = "work_order_type")
public class WorkOrderType extends IdentificableNumber implements Adaptable {
    public static final String TOS_ID_FIELD_KEY = "tos_id";
    public static final String TOS_ID_COLUMN_NAME = "tos_id";
    public static final String TITLE_FIELD_KEY = "title";
    public static final String TITLE_COLUMN_NAME = "title";

    @SerializedName(TITLE_FIELD_KEY)
    @DatabaseField(columnName = TITLE_COLUMN_NAME)
    private String title;

    @SerializedName(TOS_ID_FIELD_KEY)
    @DatabaseField(columnName = TOS_ID_COLUMN_NAME)
    private Long tosId;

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
        // Superclass data goes first and the Parcel constructor calls super(in) before reading
        // title then tosId, so these writes and those reads must keep the same order or the fields
        // come back shifted.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // writeValue stores a type tag with the value, so a null tosId survives the round trip,
        // which a plain writeLong could not carry.
        dest.writeValue(this.tosId);
    }

    public WorkOrderType() {
    }

    /**
     * Reached through CREATOR when a parcel is turned back into an object; the in parameter must
     * be positioned at the start of this object's data.
     */
    protected WorkOrderType(Parcel in) {
        super(in);
        this.title = in.readString();
        this.tosId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append(TITLE_FIELD_KEY, title)
                .append("tosId", tosId)
                .toString();
    }

    public static final Parcelable.Creator<WorkOrderType> CREATOR = new Parcelable.Creator<WorkOrderType>() {
        @Override
        public WorkOrderType createFromParcel(Parcel source) {
            return new WorkOrderType(source);
        }

        @Override
        public WorkOrderType[] newArray(int size) {
            return new WorkOrderType[size];
        }
    };

    @Override
    public String getTitle(Context c) {
        return getTitle();
    }

    @Override
    public String getDescription(Context c) {
        return getTitle();
    }

    @Override
    public Object getDrawable(Context c) {
        // Callers of the Adaptable contract always get null here, so they must handle an item with
        // no image.
        return null;
    }
}
