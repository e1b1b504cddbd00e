/*
 * A taxonomy term that is stored as a row of the ORMLite table record_taxonomy_item and filled
 * from JSON by Gson. It can be passed between components as a Parcelable and shown in lists
 * through Adaptable. Each JSON key is also used as the column name, so a server key and its
 * database column always share one string.
 */
package info.veltavio.inspector.base.support.model;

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

@DatabaseTable(tableName = "record_taxonomy_item")
public class RecordTaxonomyItem extends IdentificableNumber implements Adaptable {

    public static final String TERM_FIELD_KEY = "term";

    /**
     * The column name aliases the JSON key, so changing a key also renames the stored column.
     */
    public static final String TERM_COLUMN_NAME = TERM_FIELD_KEY;

    public static final String PARENT_ID_FIELD_KEY = "pid";

    public static final String PARENT_ID_COLUMN_NAME = PARENT_ID_FIELD_KEY;

    public static final String ORDINAL_FIELD_KEY = "ord";

    public static final String ORDINAL_COLUMN_NAME = ORDINAL_FIELD_KEY;

    public static final String TYPE_FIELD_KEY = "type";

    public static final String TYPE_COLUMN_NAME = TYPE_FIELD_KEY;

    public static final String EXTENSION_ID_FIELD_KEY = "eid";

    public static final String EXTENSION_ID_COLUMN_NAME = EXTENSION_ID_FIELD_KEY;

    /**
     * Unlike the form field creators, this one reads no leading type string and builds the item
     * directly from the parcel.
     */
    public static final Parcelable.Creator<RecordTaxonomyItem> CREATOR = new Parcelable.Creator<RecordTaxonomyItem>() {
        @Override
        public RecordTaxonomyItem createFromParcel(Parcel in) {
            return new RecordTaxonomyItem(in);
        }

        @Override
        public RecordTaxonomyItem[] newArray(int size) {
            return new RecordTaxonomyItem[size];
        }
    };

    @SerializedName(TERM_FIELD_KEY)
    @DatabaseField(columnName = TERM_COLUMN_NAME, canBeNull = false)
    private String term;

    @SerializedName(TYPE_FIELD_KEY)
    @DatabaseField(columnName = TYPE_COLUMN_NAME, canBeNull = false)
    private String type;

    /**
     * Must be non-null before writeToParcel, because writeInt unboxes it and a null throws
     * NullPointerException.
     */
    @SerializedName(ORDINAL_FIELD_KEY)
    @DatabaseField(columnName = ORDINAL_COLUMN_NAME, canBeNull = false)
    private Integer ordinal;

    /**
     * Must be non-null before writeToParcel, because writeLong unboxes it and a null throws
     * NullPointerException.
     */
    @SerializedName(PARENT_ID_FIELD_KEY)
    @DatabaseField(columnName = PARENT_ID_COLUMN_NAME, canBeNull = false)
    private Long parentId;

    /**
     * Must be non-null before writeToParcel, for the same unboxing reason as parentId.
     */
    @SerializedName(EXTENSION_ID_FIELD_KEY)
    @DatabaseField(columnName = EXTENSION_ID_COLUMN_NAME, canBeNull = false)
    private Long extensionId;

    public RecordTaxonomyItem() {
        // empty body
    }

    /**
     * The reads must mirror writeToParcel exactly: the superclass fields first, then term, type,
     * ordinal, parentId and extensionId. Any change in order shifts every later value.
     */
    protected RecordTaxonomyItem(Parcel in) {
        super(in);
        term = in.readString();
        type = in.readString();
        // readInt returns a primitive, which is autoboxed, so a rebuilt item never has a null
        // ordinal.
        ordinal = in.readInt();
        parentId = in.readLong();
        extensionId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass fields first, matching the order in which the Parcel constructor
        // reads them back.
        super.writeToParcel(dest, flags);
        dest.writeString(term);
        dest.writeString(type);
        dest.writeInt(ordinal);
        dest.writeLong(parentId);
        dest.writeLong(extensionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(Long extensionId) {
        this.extensionId = extensionId;
    }

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prefixes the short class name, and appendSuper nests the parent's
        // toString, giving a form like RecordTaxonomyItem[<parent>,term=...,ordinal=...].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("term", getTerm())
                .append("ordinal", getOrdinal())
                .append("type", getType())
                .append("parentId", getParentId())
                .append("extensionId", getExtensionId())
                .toString();
    }

    @Override
    public String getTitle(Context context) {
        // The title and the description both show the term, so list rows repeat the same text.
        return getTerm();
    }

    @Override
    public String getDescription(Context context) {
        return getTerm();
    }

    @Override
    public Object getDrawable(Context context) {
        // Returns null, so the item supplies no icon.
        return null;
    }
}
