/*
 * Defines the common state of a dynamic form field, bound to JSON keys by Gson annotations, and
 * the Parcelable format its subclasses share. Each subclass supplies a type tag, a validity rule
 * and the parcel code for its value. On writing, a subclass writes the tag, then calls the base
 * writeToParcel for name, label, condition, required, order and options, then writes its value. On
 * reading, this class's CREATOR uses the tag to pick the subclass, whose constructor reads the
 * base part here before its own value.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.galvira.base.support.model.Dirtyable;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class ExtendedFormField<T> implements Dirtyable, Parcelable {
    public static final String TYPE_FIELD_KEY = "type";
    public static final String NAME_FIELD_KEY = "name";
    public static final String LABEL_FIELD_KEY = "label";
    public static final String VALUE_FIELD_KEY = "value";
    public static final String OPTIONS_FIELD_KEY = "options";
    public static final String REQUIRED_FIELD_KEY = "required";
    public static final String ORDER_FIELD_KEY = "order";
    public static final String CONDITIONS_FIELD_KEY = "conditions";

    /**
     * The JSON key is the plural conditions, but the value is held as a single String.
     */
    @SerializedName("conditions")
    protected String condition;

    @SerializedName("name")
    protected String name;

    @SerializedName("label")
    protected String label;

    @SerializedName("value")
    protected T value;

    @SerializedName("options")
    protected List<ExtendedFormOption> options;

    /**
     * Zero means optional; subclasses treat any other value as mandatory, and the check field
     * reads it as a minimum count of selections.
     */
    @SerializedName("required")
    protected int required = 0;

    @SerializedName("order")
    protected int order;

    public abstract String getType();
    public abstract boolean isValid();

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ExtendedFormOption> getOptions() {
        return options;
    }

    /**
     * Builds a Gson tree per option, with a new Gson each time; options must be non-null, since
     * the for-each dereferences the list.
     */
    public JsonArray getOptionsAsJsonArray(){
        JsonArray array = new JsonArray();
        for(ExtendedFormOption option : getOptions()){
            array.add(new Gson().toJsonTree(option));
        }

        return array;
    }

    public void setOptions(List<ExtendedFormOption> options) {
        this.options = options;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly,
        // because a Parcel is read back by position.
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(condition);
        dest.writeInt(required);
        dest.writeInt(order);
        dest.writeTypedList(getOptions());
    }

    /**
     * Expects the type tag to be consumed already, either by getConcreteClass or by a subclass
     * CREATOR, and leaves the value for the subclass to read.
     */
    protected ExtendedFormField(Parcel in) {
        setName(in.readString());
        setLabel(in.readString());
        setCondition(in.readString());
        setRequired(in.readInt());
        setOrder(in.readInt());
        setOptions(in.createTypedArrayList(ExtendedFormOption.CREATOR));
    }

    public ExtendedFormField() {
    }

    public static final Creator<ExtendedFormField> CREATOR = new Creator<ExtendedFormField>() {
        @Override
        public ExtendedFormField createFromParcel(Parcel in) {
            return getConcreteClass(in);
        }

        @Override
        public ExtendedFormField[] newArray(int size) {
            return new ExtendedFormField[size];
        }
    };

    /**
     * Reads the type tag and calls the matching subclass constructor, which continues from the
     * same parcel position; for a check field the stream is the tag check, then name, label,
     * condition, required, order, options, then the selection list. A tag with no case here, such
     * as coord, date_time or select, leaves field null, and a null tag throws NullPointerException
     * from the String switch.
     */
    private static ExtendedFormField getConcreteClass(Parcel source){
        ExtendedFormField field = null;
        switch (source.readString()){
            case ExtendedFormFieldType.INT:
                field = new ExtendedFormIntegerField(source);
                break;
            case ExtendedFormFieldType.RADIO:
                field = new ExtendedFormRadioField(source);
                break;
            case ExtendedFormFieldType.TEXT:
                field = new ExtendedFormTextField(source);
                break;
            case ExtendedFormFieldType.CHECK:
                field = new ExtendedFormCheckField(source);
                break;
            case ExtendedFormFieldType.DATE:
                field = new ExtendedFormDateField(source);
                break;
            case ExtendedFormFieldType.FLOAT:
                field = new ExtendedFormFloatField(source);
                break;
            case ExtendedFormFieldType.IMG:
                field = new ExtendedFormImgField(source);
                break;
            case ExtendedFormFieldType.READ_ONLY:
                field = new ExtendedFormReadOnlyField(source);
                break;
        }

        return field;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("condition", condition)
                .append("name", name)
                .append("label", label)
                .append("value", value)
                .append("options", options)
                .append("required", required)
                .append("order", order)
                .toString();
    }
}
