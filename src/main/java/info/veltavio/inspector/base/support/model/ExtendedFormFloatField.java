/*
 * A numeric form field that differs from ExtendedFormTextField only in reporting the float type
 * tag; value, validity and parceling come from the parent.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;

public class ExtendedFormFloatField extends ExtendedFormTextField {
    @Override
    public String getType(){
        return ExtendedFormFieldType.FLOAT;
    }

    public static final Creator<ExtendedFormFloatField> CREATOR = new Creator<ExtendedFormFloatField>() {
        @Override
        public ExtendedFormFloatField createFromParcel(Parcel source) {
            // Skips the type tag so the parent constructor starts at the base fields.
            source.readString();
            return new ExtendedFormFloatField(source);
        }

        @Override
        public ExtendedFormFloatField[] newArray(int size) {
            return new ExtendedFormFloatField[size];
        }
    };

    public ExtendedFormFloatField() {
    }

    protected ExtendedFormFloatField(Parcel in) {
        super(in);
    }
}
