/*
 * Groups the form fields that share a name, title and repeat count, and derives dirtiness and
 * validity from those fields. It extends IdentificableNumber and parcels itself after the parent's
 * part. Its fields are stored as a typed list whose items are rebuilt through ExtendedFormField's
 * tag-based CREATOR, so each field comes back as its own subclass.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.support.model.Dirtyable;
import com.galvira.base.support.model.IdentificableNumber;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtendedFormFieldset extends IdentificableNumber implements Dirtyable {
    public static final String NAME_FIELD_KEY = "name";
    public static final String TITLE_FIELD_KEY = "title";
    public static final String REPETITIONS_FIELD_KEY = "repeat";
    public static final String FIELDS_FIELD_KEY = "fields";

    @SerializedName("fields")
    private List<ExtendedFormField> fields;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    @SerializedName("repeat")
    private int repetitions;

    public ExtendedFormFieldset() {
        // Starting with an empty list lets isDirty and isValid run on a new instance; setFields
        // can still replace it with null, which addField tolerates.
        fields = new ArrayList<>();
    }

    public List<ExtendedFormField> getFields() {
        return fields;
    }

    public void setFields(List<ExtendedFormField> fields) {
        this.fields = fields;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isDirty() {
        // Returns on the first dirty field; an empty list gives false.
        for(ExtendedFormField field : fields){
            if(field.isDirty()){
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's part is written first and read first in the Parcel constructor, and the
        // remaining order must match there too.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(repetitions);
        dest.writeTypedList(fields);
    }

    protected ExtendedFormFieldset(Parcel in) {
        super(in);
        name = in.readString();
        title = in.readString();
        repetitions = in.readInt();
        fields = in.createTypedArrayList(ExtendedFormField.CREATOR);
    }

    public static final Parcelable.Creator<ExtendedFormFieldset> CREATOR = new Parcelable.Creator<ExtendedFormFieldset>() {
        @Override
        public ExtendedFormFieldset createFromParcel(Parcel source) {
            return new ExtendedFormFieldset(source);
        }

        @Override
        public ExtendedFormFieldset[] newArray(int size) {
            return new ExtendedFormFieldset[size];
        }
    };

    /**
     * Recreates the list if setFields left it null, then appends the field without checking for
     * duplicates.
     */
    public void addField(ExtendedFormField field){
        if(fields == null){
            fields = new ArrayList<>();
        }
        fields.add(field);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("fields", fields)
                .append("name", name)
                .append("title", title)
                .append("repetitions", repetitions)
                .toString();
    }

    /**
     * True only if every field is valid, and an empty list gives true. Once returnValue is false,
     * the short-circuit skips further isValid calls, so [valid, invalid, valid] yields true,
     * false, false.
     */
    public boolean isValid() {
        boolean returnValue = true;

        for(ExtendedFormField f : getFields()){
            if(!returnValue || !f.isValid()){
                returnValue = false;
            }else{
                returnValue = true;
            }
        }

        return returnValue;
    }
}
