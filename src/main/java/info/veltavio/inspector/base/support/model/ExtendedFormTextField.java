package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

public class ExtendedFormTextField extends ExtendedFormField<String> {

    public static final Parcelable.Creator<ExtendedFormTextField> CREATOR = new Parcelable.Creator<ExtendedFormTextField>() {
        @Override
        public ExtendedFormTextField createFromParcel(Parcel source) {
            source.readString();
            return new ExtendedFormTextField(source);
        }

        @Override
        public ExtendedFormTextField[] newArray(int size) {
            return new ExtendedFormTextField[size];
        }
    };

    public ExtendedFormTextField() {
        // empty constructor
    }

    @Override
    public String getType() {
        return "text";
    }

    @Override
    public boolean isDirty() {
        // Any non-empty value, even whitespace only, counts as a change; null and "" do not.
        return StringUtils.isNotEmpty(getValue());
    }

    @Override
    public boolean isValid() {
        // Required is an int flag: 0 means optional, and any other number demands a non-empty
        // value.
        return getRequired() == 0 || StringUtils.isNotEmpty(getValue());
    }

    /**
     * Expects the base fields first and the value last, matching writeToParcel minus the leading
     * type string.
     */
    protected ExtendedFormTextField(Parcel in) {
        super(in);
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type string is written before everything else but never read back by the
        // constructor, so whatever reads the parcel must consume it first to pick the subclass.
        dest.writeString(getType());
        super.writeToParcel(dest, flags);
        dest.writeString(getValue());
    }
}
