/*
 * An image form field that reuses the text field's storage and parceling, changing only its type
 * tag and its validity rule.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;

import org.apache.commons.lang3.StringUtils;

public class ExtendedFormImgField extends ExtendedFormTextField {
    @Override
    public String getType(){
        return ExtendedFormFieldType.IMG;
    }

    public static final Creator<ExtendedFormImgField> CREATOR = new Creator<ExtendedFormImgField>() {
        @Override
        public ExtendedFormImgField createFromParcel(Parcel source) {
            source.readString();
            return new ExtendedFormImgField(source);
        }

        @Override
        public ExtendedFormImgField[] newArray(int size) {
            return new ExtendedFormImgField[size];
        }
    };

    @Override
    public boolean isValid(){
        // When required, the value must be non-null and longer than one character: "a" fails and
        // "ab" passes.
        return required == 0 ? true : (StringUtils.isNotEmpty(value) && value.length() > 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parent's parcel layout, so the Parcel constructor likewise only
        // calls super.
        super.writeToParcel(dest, flags);
    }

    public ExtendedFormImgField() {
    }

    protected ExtendedFormImgField(Parcel in) {
        super(in);
    }
}
