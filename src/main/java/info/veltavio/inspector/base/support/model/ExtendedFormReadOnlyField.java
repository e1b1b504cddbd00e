/*
 * A text field that reports the "read_only" type, never counts as dirty and always passes
 * validation, while reusing the text field's parcel layout.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendedFormReadOnlyField extends ExtendedFormTextField {

    public static final Parcelable.Creator<ExtendedFormReadOnlyField> CREATOR = new Parcelable.Creator<ExtendedFormReadOnlyField>() {
        @Override
        public ExtendedFormReadOnlyField createFromParcel(Parcel source) {
            // Discards the leading type string, because the inherited Parcel constructor starts
            // reading at the base fields and does not consume it.
            source.readString();
            return new ExtendedFormReadOnlyField(source);
        }

        @Override
        public ExtendedFormReadOnlyField[] newArray(int size) {
            return new ExtendedFormReadOnlyField[size];
        }
    };

    public ExtendedFormReadOnlyField() {
        // empty constructor
    }

    @Override
    public String getType() {
        return "read_only";
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    protected ExtendedFormReadOnlyField(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates so the parcel holds the "read_only" tag (taken from getType by dynamic
        // dispatch), then the base fields, then the value.
        super.writeToParcel(dest, flags);
    }
}
