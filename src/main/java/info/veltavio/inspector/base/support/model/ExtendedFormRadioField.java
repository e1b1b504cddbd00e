/*
 * A single-choice form field whose value is the selected option id as a Long, using the same tag,
 * base and value parcel layout as the other field types.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;

public class ExtendedFormRadioField extends ExtendedFormField<Long> {
    @Override
    public String getType(){
        return ExtendedFormFieldType.RADIO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType());
        super.writeToParcel(dest, flags);
        // -1 encodes no selection and reads back as null in the Parcel constructor.
        dest.writeLong(value != null ? value : -1);
    }

    public ExtendedFormRadioField() {
    }

    protected ExtendedFormRadioField(Parcel in) {
        super(in);
        long tmpValue = in.readLong();
        this.value = tmpValue != -1 ? tmpValue : null;
    }

    public static final Creator<ExtendedFormRadioField> CREATOR = new Creator<ExtendedFormRadioField>() {
        @Override
        public ExtendedFormRadioField createFromParcel(Parcel source) {
            // Skips the type tag so the constructor starts at the base fields.
            source.readString();
            return new ExtendedFormRadioField(source);
        }

        @Override
        public ExtendedFormRadioField[] newArray(int size) {
            return new ExtendedFormRadioField[size];
        }
    };

    @Override
    public boolean isDirty() {
        return getValue() != null;
    }

    @Override
    public boolean isValid() {
        // When required is nonzero, any selection passes.
        return required == 0 ? true : value != null;
    }
}
