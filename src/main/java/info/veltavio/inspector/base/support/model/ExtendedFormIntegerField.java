/*
 * An integer form field that differs from ExtendedFormTextField only in reporting the int type
 * tag; value, validity and parceling come from the parent.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;

public class ExtendedFormIntegerField extends ExtendedFormTextField {
    @Override
    public String getType(){
        return ExtendedFormFieldType.INT;
    }

    public static final Creator<ExtendedFormIntegerField> CREATOR = new Creator<ExtendedFormIntegerField>() {
        @Override
        public ExtendedFormIntegerField createFromParcel(Parcel source) {
            // Skips the type tag so the parent constructor starts at the base fields.
            source.readString();
            return new ExtendedFormIntegerField(source);
        }

        @Override
        public ExtendedFormIntegerField[] newArray(int size) {
            return new ExtendedFormIntegerField[size];
        }
    };

    public ExtendedFormIntegerField() {
    }

    protected ExtendedFormIntegerField(Parcel in) {
        super(in);
    }
}
