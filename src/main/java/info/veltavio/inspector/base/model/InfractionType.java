/*
 * Models an infraction type stored in the infraction_type table, with a title and a flag for
 * whether a quantity may be given. It is read from JSON through its Gson keys and passed between
 * Android components as a Parcelable. As an Adaptable it shows the title as both its title and its
 * description, and it supplies no drawable.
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

@DatabaseTable(tableName = "infraction_type")
public class InfractionType extends IdentificableNumber implements Adaptable {

    public static final String TITLE_COLUMN_NAME = "title";
    public static final String ALLOW_QUANTITY_COLUMN_NAME = "allow_quantity";
    public static final String TITLE_FIELD_KEY = "title";
    /**
     * The JSON key is allowQuantity, while the database column is allow_quantity.
     */
    public static final String ALLOW_QUANTITY_FIELD_KEY = "allowQuantity";

    // El titulo del tipo de incumplimiento.
    @SerializedName(TITLE_FIELD_KEY)
    @DatabaseField(columnName = TITLE_COLUMN_NAME)
    private String title;

    // Una bandera que indica si el tipo de infraccion permite especificar una
    // cantidad al asignarlo.
    @SerializedName(ALLOW_QUANTITY_FIELD_KEY)
    @DatabaseField(columnName = ALLOW_QUANTITY_COLUMN_NAME)
    private boolean allowQuantity;

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the allowQuantity
     */
    public boolean isAllowQuantity() {
        return allowQuantity;
    }

    /**
     * @param allowQuantity the allowQuantity to set
     */
    public void setAllowQuantity(boolean allowQuantity) {
        this.allowQuantity = allowQuantity;
    }

    /**
     * This no-argument constructor is used when ORMLite builds objects from table rows.
     */
    public InfractionType() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data comes first, then title and flag, in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // The primitive is boxed and written with writeValue; the Parcel constructor reads it back
        // as a Boolean and unboxes it.
        dest.writeValue(this.allowQuantity);
    }

    protected InfractionType(Parcel in) {
        super(in);
        this.title = in.readString();
        this.allowQuantity = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<InfractionType> CREATOR = new Parcelable.Creator<InfractionType>() {
        @Override
        public InfractionType createFromParcel(Parcel source) {
            return new InfractionType(source);
        }

        @Override
        public InfractionType[] newArray(int size) {
            return new InfractionType[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("title", title).append("allowQuantity", allowQuantity).toString();
    }

    @Override
    public String getTitle(Context context) {
        // Ignores the context and returns the stored title, which may be null.
        return this.getTitle();
    }

    @Override
    public String getDescription(Context context) {
        return this.getTitle();
    }

    @Override
    public Object getDrawable(Context context) {
        // A null drawable means this type is shown without an icon.
        return null;
    }
}
