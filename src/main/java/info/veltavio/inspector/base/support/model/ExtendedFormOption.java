/*
 * Adds the label text in value to what IdentificableNumber holds; Gson fills value from the value
 * key. When parcelled, the parent writes and reads its part first and value follows, so the Parcel
 * constructor and writeToParcel must keep the same order.
 */
package info.veltavio.inspector.base.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.support.model.IdentificableNumber;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One option of a radio, select or check field: the id the form stores and the label it shows.
 */
public class ExtendedFormOption extends IdentificableNumber {

    public static final String VALUE_FIELD_KEY = "value";

    @SerializedName(VALUE_FIELD_KEY)
    private String value;

    public ExtendedFormOption() {
    }

    protected ExtendedFormOption(Parcel in) {
        super(in);
        // Reads value last because writeToParcel writes it after the parent's fields.
        this.value = in.readString();
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.value);
    }

    /**
     * Rebuilds an option through the Parcel constructor so options can be carried inside parcelled
     * lists and extras.
     */
    public static final Parcelable.Creator<ExtendedFormOption> CREATOR = new Parcelable.Creator<ExtendedFormOption>() {
        public ExtendedFormOption createFromParcel(Parcel source) {
            return new ExtendedFormOption(source);
        }

        public ExtendedFormOption[] newArray(int size) {
            return new ExtendedFormOption[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("value", getValue())
                .toString();
    }
}
