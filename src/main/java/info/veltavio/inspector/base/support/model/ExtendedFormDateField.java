/*
 * A form field holding a Date, parceled as epoch milliseconds after the type tag and the base
 * fields.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ExtendedFormDateField extends ExtendedFormField<Date> {
    @Override
    public String getType(){
        return ExtendedFormFieldType.DATE;
    }

    @Override
    public boolean isDirty() {
        return getValue() != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType());
        super.writeToParcel(dest, flags);
        // -1 stands for no date and is turned back into null by the Parcel constructor.
        dest.writeLong(value != null ? value.getTime() : -1);
    }
    
    public ExtendedFormDateField() {
    }

    protected ExtendedFormDateField(Parcel in) {
        super(in);
        long tmpValue = in.readLong();
        this.value = tmpValue == -1 ? null : new Date(tmpValue);
    }

    public static final Parcelable.Creator<ExtendedFormDateField> CREATOR = new Parcelable.Creator<ExtendedFormDateField>() {
        @Override
        public ExtendedFormDateField createFromParcel(Parcel source) {
            // Skips the type tag so the constructor starts at the base fields.
            source.readString();
            return new ExtendedFormDateField(source);
        }

        @Override
        public ExtendedFormDateField[] newArray(int size) {
            return new ExtendedFormDateField[size];
        }
    };

    @Override
    public boolean isValid() {
        // When required is nonzero, any non-null date is accepted.
        return required == 0 ? true : value != null;
    }
}
