/*
 * A select field that reuses the radio field's options, values and parcel layout, and only changes
 * the type key it reports.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendedFormSelectField extends ExtendedFormRadioField {

    public static final Parcelable.Creator<ExtendedFormSelectField> CREATOR = new Parcelable.Creator<ExtendedFormSelectField>() {
        @Override
        public ExtendedFormSelectField createFromParcel(Parcel source) {
            // Skips the first string in the parcel so that the inherited constructor starts
            // reading at the fields it expects.
            source.readString();
            return new ExtendedFormSelectField(source);
        }

        @Override
        public ExtendedFormSelectField[] newArray(int size) {
            return new ExtendedFormSelectField[size];
        }
    };

    public ExtendedFormSelectField() {
        // empty constructor
    }

    @Override
    public String getType() {
        // This is the only override, so everything besides the type key comes from the radio
        // field.
        return "select";
    }

    protected ExtendedFormSelectField(Parcel in) {
        super(in);
    }

}
