/*
 * A multiple-choice form field whose value is a list of selected option ids held as Long, parceled
 * after the type tag and the base fields.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFormCheckField extends ExtendedFormField<List<Long>> {
    @Override
    public String getType(){
        return ExtendedFormFieldType.CHECK;
    }

    @Override
    public boolean isDirty() {
        // Any non-null list counts as dirty, including an empty one.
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
        // Written last to match the constructor, which reads the base part before the list.
        dest.writeList(value);
    }

    public ExtendedFormCheckField() {
    }

    protected ExtendedFormCheckField(Parcel in) {
        super(in);
        // Starts from an empty list for readList to fill, so the value is never null after
        // unparceling.
        this.value = new ArrayList<>();
        in.readList(this.value, null);
    }

    public static final Parcelable.Creator<ExtendedFormCheckField> CREATOR = new Parcelable.Creator<ExtendedFormCheckField>() {
        @Override
        public ExtendedFormCheckField createFromParcel(Parcel source) {
            // Skip the type tag written first by writeToParcel.
            source.readString();
            return new ExtendedFormCheckField(source);
        }

        @Override
        public ExtendedFormCheckField[] newArray(int size) {
            return new ExtendedFormCheckField[size];
        }
    };


    @Override
    public boolean isValid(){
        // required acts as a minimum count: with required 2, [5, 7] is valid and [5] is not.
        return required == 0 ? true : (value != null && !value.isEmpty() && (value.size() >= required)) ;
    }
}
